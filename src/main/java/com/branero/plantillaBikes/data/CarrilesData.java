/*
 * Loads the map settings and bike-lane geometry from the local database and keeps them for the
 * rest of the app. Loading reads the first Config row for the start view, the four map limits, the
 * contract and an optional activity period. It then counts the Tramos rows, creates one
 * TramoCarril per row and fills each from its matching puntos table, reporting progress as it
 * goes. The static getInstance methods keep one shared object. estoyFueraDeFechas and
 * getLatLngBounds answer from the state built during that load.
 */
package com.branero.plantillaBikes.data;

import android.database.Cursor;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.branero.plantillaBikes.SplashActivity;
import com.branero.plantillaBikes.jcdCaux.JcdCauxConnector;
import com.branero.connections.commoninterfaces.log.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CarrilesData {

    private static final String DEBUG_TAG = "CarrilesData";
    /**
     * Shared object built by the first getInstance call and tested by loaded(). Objects made
     * directly with the public constructors are not stored here.
     */
    private static CarrilesData instance = null;

    public JcdCauxConnector.Contract contract;
    public float limitNorth;
    public float limitSouth;
    public float limitEast;
    public float limitWest;
    public LatLng initialCenter;
    public int initialZoom;
    public TramoCarril[] tramos;
    /**
     * Set only when the Config table has a periodoActividad column; inicioActividad and
     * finActividad are filled only in that case.
     */
    private boolean pertiodoActividadLimitada = false;
    private Date inicioActividad;
    private Date finActividad;
    public LatLngBounds boundingBox;


    public CarrilesData() {
        // Progress listener that ignores every update, for loads that show no progress.
        init(new ProgressInterface() {
            @Override
            public void actualizaProgreso(int valor) {
                //No hacemos nada
            }
        });
    }


    public CarrilesData(ProgressInterface tareaCarga) {
        init(tareaCarga);
    }

    /**
     * Runs the whole load in order: Config, then the Tramos count, then the Tramos names, then one
     * puntos table per tramo. Progress goes from 0 to 100. With no tramos only 100 is reported and
     * tramos stays null.
     */
    private void init(ProgressInterface tareaCarga) {
        //Cargamos la configuracion inicial.
        DataBaseManager dbm = DataBaseManager.instance();
        Cursor rs = dbm.select("select * from Config");
        // Only the first Config row is used.
        rs.moveToFirst();
        float lon_i = rs.getFloat(rs.getColumnIndex("lon_i"));
        float lat_i = rs.getFloat(rs.getColumnIndex("lat_i"));
        initialCenter = new LatLng(lat_i, lon_i);
        initialZoom = rs.getInt(rs.getColumnIndex("zoom_i"));
        limitNorth = rs.getFloat(rs.getColumnIndex("north"));
        limitSouth = rs.getFloat(rs.getColumnIndex("south"));
        limitEast = rs.getFloat(rs.getColumnIndex("east"));
        limitWest = rs.getFloat(rs.getColumnIndex("west"));
        contract = JcdCauxConnector.Contract.fromDbId(rs.getInt(rs.getColumnIndex("contract")));
        int colPeriodoActividad = rs.getColumnIndex("periodoActividad");
        // Only the presence of the column matters, not its value. The inicio and fin columns must
        // then hold day/month strings such as 15/03.
        if (colPeriodoActividad != -1)
        {
            pertiodoActividadLimitada = true;
            String fecha_inicio = rs.getString(rs.getColumnIndex("inicio"));
            String fecha_fin = rs.getString(rs.getColumnIndex("fin"));

            SimpleDateFormat sdfDateFormat = new SimpleDateFormat("dd/MM");
            try {
                Date ahora = new Date();

                inicioActividad = sdfDateFormat.parse(fecha_inicio);
                finActividad = sdfDateFormat.parse(fecha_fin);

                //establecemos el year de las dos fechas
                inicioActividad.setYear(ahora.getYear());
                finActividad.setYear(ahora.getYear());
            } catch (ParseException e) {
                // A malformed date stops loading with an Error rather than a checked exception.
                throw new Error("Formato de los campos fecha inicio y fecha fin incorrectas");
            }
        }

        // A limit of exactly 0 in any direction is taken as unset and leaves boundingBox null, so
        // callers of getLatLngBounds must handle null.
        if(limitEast != 0 && limitNorth != 0 && limitSouth != 0 && limitWest != 0 ){
            LatLng southwest = new LatLng(limitSouth, limitWest);
            LatLng northeast = new LatLng(limitNorth, limitEast);
            boundingBox = new LatLngBounds(southwest, northeast);
        }else{
            boundingBox  = null;
        }
        
        rs.close();
        rs = dbm.select("select count() from Tramos");


        int nTramos = 0;
        // The count query yields one row, and the loop keeps its single value.
        while (rs.moveToNext()) {
            nTramos = rs.getInt(0);
            Log.d(DEBUG_TAG, "nTramos:" + nTramos);
        }
        rs.close();
        if (nTramos > 0) {
            tramos = new TramoCarril[nTramos];
            tareaCarga.actualizaProgreso(0);
            rs = dbm.select("select * from Tramos");
            int cont = 0;
            while (rs.moveToNext()) {
                rs.getInt(rs.getColumnIndex("id"));
                String nombre = rs.getString(rs.getColumnIndex("Nombre"));

                tramos[cont] = new TramoCarril(nombre);
                cont++;
            }
            rs.close();

            // Table names follow row order: the first tramo read from Tramos takes its points from
            // puntos1, the second from puntos2, and so on.
            cont = 1;
            for(TramoCarril act:tramos){
                String nombreTabla = "puntos" + cont;
                cont++;
                rs = dbm.select("select * from " + nombreTabla);
                while (rs.moveToNext()) {
                    Float y = rs.getFloat(rs.getColumnIndex("Lat"));
                    Float x = rs.getFloat(rs.getColumnIndex("Lon"));
                    // Lon is passed as x and Lat as y, the order TramoCarril.addPoint expects.
                    act.addPoint(x, y);
                }
                rs.close();
                // At this point cont - 1 tables are done. With 4 tramos, the first table gives 1 /
                // 0.04 = 25.
                tareaCarga.actualizaProgreso((int) ((cont - 1)/(nTramos/100d)));
            }

        }
        tareaCarga.actualizaProgreso(100);

    }

    public boolean estoyFueraDeFechas(Date ahora)
    {
        // Both ends are exclusive, so a date equal to inicio or fin counts as outside. Without a
        // limited period the answer is always false.
        return pertiodoActividadLimitada && !(ahora.after(inicioActividad) && ahora.before(finActividad));
    }

    /**
     * The task is used only if this call creates the object. Later calls return the existing
     * object and report no progress to the task they are given.
     */
    public static CarrilesData getInstance(SplashActivity.TareaCarga tareaCarga) {
        if (instance == null) {
            instance = new CarrilesData(tareaCarga);
        }
        return instance;
    }

    public static CarrilesData getInstance() {
        if (instance == null) {
            instance = new CarrilesData();
        }
        return instance;
    }

    /**
     * True once either getInstance method has built the shared object.
     */
    public static boolean loaded() {
        return instance != null;
    }

    public LatLngBounds getLatLngBounds() {
        return boundingBox;
    }
}
