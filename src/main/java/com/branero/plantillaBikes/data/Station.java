/*
 * Models one bike-sharing station, built either from a JSON station record or from a binary stream
 * written by serialize, and draws its map marker. Setting the bike count or the free-spot count
 * recomputes the matching display string and a Puntuacion score; a closed station gets -1 and "?"
 * instead. The favourite flag is stored in the favoritos shared preferences under fav plus the id,
 * and both constructors read it. getBitmap picks a coloured marker from the score for the current
 * user mode, draws the count on a copy and keeps the result in a static cache shared by all
 * stations.
 */
package com.branero.plantillaBikes.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.google.android.gms.maps.model.LatLng;
import com.branero.plantillaBikes.ApplicationContextProvider;
import com.branero.plantillaBikes.R;
import com.branero.plantillaBikes.cosasMapa.MarkerManager.ModoUsuario;
import com.branero.plantillaBikes.util.UsageStatisticsManager;
import com.branero.plantillaBikes.util.UsageStatisticsManager.GeneralActions;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Station implements Comparable<Station> {

    private static final String DEBUG_TAG = "Station";
    private boolean open;
    private int id;
    private String name;
    private double lon;
    private double lat;
    private int availableBikes;
    private int freeSpots;
    private int bikeStands;
    /**
     * Not part of the serialized form; both constructors load it from preferences instead.
     */
    private boolean favorita;
    private String availableBikesString;
    private String freeSpotsString;

    private Puntuacion andando;
    private Puntuacion enBici;

    /**
     * The ordinals are part of the bitmap cache keys.
     */
    public static enum Puntuacion {

        noDisponible, muyBueno, bueno, malo, muyMalo;
    }

    private static Bitmap marker_amarillo = null;
    private static Bitmap marker_gris = null;
    private static Bitmap marker_negro = null;
    private static Bitmap marker_rojo = null;
    private static Bitmap marker_verde = null;

    private static Bitmap marker_amarillo_fav = null;
    private static Bitmap marker_gris_fav = null;
    private static Bitmap marker_negro_fav = null;
    private static Bitmap marker_rojo_fav = null;
    private static Bitmap marker_verde_fav = null;
    /**
     * Rendered markers keyed by favourite flag, score ordinal and count. All stations share it,
     * since stations with the same three values draw identical bitmaps.
     */
    private static HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();



    static {
        // All ten markers are decoded once at class load, so the application context must already
        // be available when Station is first used.
        marker_amarillo = BitmapFactory.decodeResource(ApplicationContextProvider.getContext().getResources(),
                R.drawable.marker_amarillo);
        marker_gris = BitmapFactory.decodeResource(ApplicationContextProvider.getContext().getResources(),
                R.drawable.marker_gris);
        marker_negro = BitmapFactory.decodeResource(ApplicationContextProvider.getContext().getResources(),
                R.drawable.marker_negro);
        marker_rojo = BitmapFactory.decodeResource(ApplicationContextProvider.getContext().getResources(),
                R.drawable.marker_rojo);
        marker_verde = BitmapFactory.decodeResource(ApplicationContextProvider.getContext().getResources(),
                R.drawable.marker_verde);

        marker_amarillo_fav = BitmapFactory.decodeResource(ApplicationContextProvider.getContext().getResources(),
                R.drawable.marker_amarillo_fav);
        marker_gris_fav = BitmapFactory.decodeResource(ApplicationContextProvider.getContext().getResources(),
                R.drawable.marker_gris_fav);
        marker_negro_fav = BitmapFactory.decodeResource(ApplicationContextProvider.getContext().getResources(),
                R.drawable.marker_negro_fav);
        marker_rojo_fav = BitmapFactory.decodeResource(ApplicationContextProvider.getContext().getResources(),
                R.drawable.marker_rojo_fav);
        marker_verde_fav = BitmapFactory.decodeResource(ApplicationContextProvider.getContext().getResources(),
                R.drawable.marker_verde_fav);

    }

    public Station(DataInputStream is) throws IOException {
        deSerialize(is);
        // The favourite state is not in the stream, so it is read again here.
        SharedPreferences pref = ApplicationContextProvider.getContext().getSharedPreferences("favoritos", Context.MODE_PRIVATE);
        favorita = pref.getBoolean("fav" + id, false);
    }

    public Station(JSONObject station) throws JSONException {

        id = station.getInt("number");
        name = station.getString("address");

        JSONObject pos = station.getJSONObject("position");
        lon = pos.getDouble("lng");
        lat = pos.getDouble("lat");

        bikeStands = station.getInt("bike_stands");

        String status = station.getString("status");
        // Any status other than OPEN marks the station closed. This must be set before the counts
        // below so that scoring sees the right status.
        if (status != null && status.equals("OPEN")) {
            open = true;
        } else {
            open = false;
        }

        setAvailableBikes(station.getInt("available_bikes"));
        setFreeSpots(station.getInt("available_bike_stands"));

        SharedPreferences pref = ApplicationContextProvider.getContext().getSharedPreferences("favoritos", Context.MODE_PRIVATE);
        favorita = pref.getBoolean("fav" + id, false);

    }

    /**
     * Scores free spots as a whole-number percentage of bikeStands. For example, 3 free of 20
     * gives 15, which is malo. A result of 0 is muyMalo, under 20 is malo, under 30 is bueno, and
     * anything else is muyBueno. A closed station is noDisponible and its free-spot count is
     * overwritten. With bikeStands at 0 the double division gives NaN or infinity, which casts to
     * 0 or Integer.MAX_VALUE.
     */
    private void calculaPuntuacionEnBici() {
        if (!open) {
            enBici = Puntuacion.noDisponible;
            freeSpots = -1;
            freeSpotsString = "?";
        } else {

            int pc = (int) ((double) freeSpots / ((double) bikeStands / (double) 100));

            if (pc == 0) {
                enBici = Puntuacion.muyMalo;
            } else if (pc < 20) {
                enBici = Puntuacion.malo;
            } else if (pc < 30) {
                enBici = Puntuacion.bueno;
            } else {
                enBici = Puntuacion.muyBueno;
            }
        }
    }

    private void calculaPuntuacionAndando() {
        if (!open) {
            andando = Puntuacion.noDisponible;
            availableBikes = -1;
            availableBikesString = "?";
        } else {
            // Uses the same thresholds as the free-spot score. For example, 6 bikes of 20 stands
            // gives 30, which is muyBueno.
            int pc = (int) ((double) availableBikes / ((double) bikeStands / (double) 100));

            if (pc == 0) {
                andando = Puntuacion.muyMalo;
            } else if (pc < 20) {
                andando = Puntuacion.malo;
            } else if (pc < 30) {
                andando = Puntuacion.bueno;
            } else {
                andando = Puntuacion.muyBueno;
            }
        }
    }

    public int getId() {
        return id;
    }

    public String getStationName() {
        return this.name;

    }

    public String getAvailableBikesString() {
        return availableBikesString;

    }

    public String getFreeSpotsString() {
        return freeSpotsString;

    }

    public int getAvailableBikes() {
        return availableBikes;

    }

    public int getFreeSpots() {
        return freeSpots;

    }

    public boolean isFavorita() {
        return favorita;

    }

    public void setAvailableBikes(int availableBikes) {
        this.availableBikes = availableBikes;
        // Each setter rescores at once, because getBitmap reads the score and string fields
        // without recomputing them.
        this.availableBikesString = "" + availableBikes;
        calculaPuntuacionAndando();

    }

    public void setFreeSpots(int freeSpots) {
        this.freeSpots = freeSpots;
        this.freeSpotsString = "" + freeSpots;
        calculaPuntuacionEnBici();
    }

    /**
     * Only marking a station, not unmarking it, records a bookmark event. commit writes the
     * preference synchronously.
     */
    public void setFavorita(boolean fav) {
        if (fav) {
            UsageStatisticsManager.getInstance().addGeneralEvent(GeneralActions.BOOKMARKED);
        }
        favorita = fav;
        SharedPreferences pref = ApplicationContextProvider.getContext().getSharedPreferences("favoritos", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();
        ed.putBoolean("fav" + id, fav);
        ed.commit();
    }

    @Override
    public String toString() {
        String stringToReturn = "--------------\nStation Name: " + name + "\n";
        stringToReturn += "id: " + id + "\n";
        stringToReturn += "Location: Lat:" + lat + " lon:" + lon + "\n";
        stringToReturn += "Open: " + open + "\n";
        stringToReturn += "Available Bikes: " + availableBikes + "\n";
        stringToReturn += "Free Spots" + freeSpots;
        return stringToReturn;
    }

    public void serialize(DataOutputStream os) throws IOException {
        os.writeInt(id);
        // Uses the platform default charset, which deSerialize also uses when rebuilding the
        // string.
        byte[] buff = name.getBytes();
        // The length is written as a single byte, so names longer than 255 bytes end in an Error.
        os.write(buff.length);
        if (buff.length > 255) {
            throw new Error("Cagada!!");
        }
        os.write(name.getBytes());
        os.writeDouble(lon);
        os.writeDouble(lat);
        // Counts are stored as 16-bit shorts; a closed station stores -1 for both.
        os.writeShort(availableBikes);
        os.writeShort(freeSpots);
        os.writeShort(bikeStands);
        os.writeBoolean(open);
    }

    /**
     * Reads the fields in exactly the order serialize writes them. open is read before the counts
     * are applied, so the setters rescore with the correct status.
     */
    private void deSerialize(DataInputStream is) throws IOException {
        id = is.readInt();
        int nChars = is.read();
        byte[] buff = new byte[nChars];
        is.read(buff);

        name = new String(buff);

        lon = is.readDouble();
        lat = is.readDouble();

        int bikes = is.readShort();
        int spots = is.readShort();
        bikeStands = is.readShort();
        open = is.readBoolean();
        setAvailableBikes(bikes);
        setFreeSpots(spots);

    }

    @Override
    public int compareTo(Station another) {

        // Orders by latitude only, south to north; stations on the same latitude compare as equal.
        return (lat > another.lat) ? 1 : (lat < another.lat) ? -1 : 0;
    }

    /**
     * Compares identity and location fields only, ignoring counts, status and favourite state.
     */
    public boolean isTheSame(Station another) {
        return id == another.id && name.equals(another.name) && lat == another.lat && lon == another.lon && bikeStands == another.bikeStands;
    }

    public Puntuacion getPuntuacionAndando() {
        return andando;
    }

    public Puntuacion getPuntuacionEnBici() {
        return enBici;
    }

    public LatLng getLatLng() {
        return new LatLng(lat, lon);
    }

    /**
     * In ANDANDO mode the available bikes are drawn; in any other mode the free spots are drawn.
     * The text is white and bold, 40% of the marker height, centred horizontally with its baseline
     * at mid-height. The result is cached, so the next station with the same favourite flag, score
     * and count reuses it.
     */
    public Bitmap getBitmap(ModoUsuario modoActual) {
        Bitmap cached = getBitmapFromCache(modoActual);
        if (cached == null) {
            //Lo tenemos que coger de los recursos
            Bitmap inmutable = getDrawableResource(modoActual);
            //Lo hacemos mutable, en formato ARGB
            Bitmap ret = inmutable.copy(Bitmap.Config.ARGB_8888, true);

            Canvas c = new Canvas(ret);
            Paint textPaint = new Paint();
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setColor(0xFFFFFFFF);
            textPaint.setTextSize(c.getHeight() * 0.4f);
            String text;
            if (modoActual == ModoUsuario.ANDANDO) {
                text = this.getAvailableBikesString();
            } else {
                text = this.getFreeSpotsString();
            }
            c.drawText(text, c.getWidth() / 2, c.getHeight() / 2, textPaint);

            saveBitmapToCache(ret, modoActual);
            cached = ret;
        }

        return cached;
    }

    private Bitmap getBitmapFromCache(ModoUsuario modo) {
        int valor;
        int puntuacion;
        if (modo == ModoUsuario.ANDANDO) {
            valor = availableBikes;
            puntuacion = andando.ordinal();
        } else {
            valor = freeSpots;
            puntuacion = enBici.ordinal();
        }

        // For example, a station that is not a favourite, with score bueno (ordinal 2) and 15
        // bikes, uses the key false215. Ordinals are single digits, so the score and count do not
        // run together.
        String key = String.format("%s%d%d", isFavorita() + "", puntuacion, valor);
        return bitmapCache.get(key);
    }

    private void saveBitmapToCache(Bitmap toSave, ModoUsuario modo) {
        int valor;
        int puntuacion;
        if (modo == ModoUsuario.ANDANDO) {
            valor = availableBikes;
            puntuacion = andando.ordinal();
        } else {
            valor = freeSpots;
            puntuacion = enBici.ordinal();
        }

        // Must build the same key as getBitmapFromCache, or cached markers would never be found.
        String key = String.format("%s%d%d", isFavorita() + "", puntuacion, valor);
        bitmapCache.put(key, toSave);

    }

    private Bitmap getDrawableResource(ModoUsuario modoActual) {
        // Favourite stations use the _fav marker set. The mode decides whether the walking or the
        // cycling score chooses the colour.
        if (isFavorita()) {
            //Recogemos el drawable para una u otra puntuacion segun el modo
            return (modoActual == ModoUsuario.ANDANDO) ? drawableFavoritoForPuntuacion(andando) : drawableFavoritoForPuntuacion(enBici);

        } else {

            //Recogemos el drawable para una u otra puntuacion segun el modo
            return (modoActual == ModoUsuario.ANDANDO) ? drawableForPuntuacion(andando) : drawableForPuntuacion(enBici);
        }
    }

    /**
     * muyBueno is green, bueno yellow, malo red, muyMalo black and noDisponible grey.
     */
    private Bitmap drawableForPuntuacion(Puntuacion p) {
        Bitmap result = null;
        switch (p) {
            case bueno:
                result = marker_amarillo;
                break;
            case malo:
                result = marker_rojo;
                break;
            case muyBueno:
                result = marker_verde;
                break;
            case muyMalo:
                result = marker_negro;
                break;
            case noDisponible:
                result = marker_gris;
                break;
        }
        return result;
    }

    /**
     * Same colour mapping as drawableForPuntuacion, using the favourite markers.
     */
    private Bitmap drawableFavoritoForPuntuacion(Puntuacion p) {
        Bitmap result = null;
        switch (p) {
            case bueno:
                result = marker_amarillo_fav;
                break;
            case malo:
                result = marker_rojo_fav;
                break;
            case muyBueno:
                result = marker_verde_fav;
                break;
            case muyMalo:
                result = marker_negro_fav;
                break;
            case noDisponible:
                result = marker_gris_fav;
                break;
        }
        return result;
    }
}
