/*
 * Runs the bike map screen. On creation it first checks that CarrilesData is loaded; if not, it
 * opens SplashActivity and closes itself. With data present it places the camera, either from
 * saved state or from the data's initial center. It then wires the toolbar buttons to a static
 * MarkerManager and, when lane segments exist, to a CarrilesManager overlay. On a fresh start it
 * shows the startup dialogs three seconds later. It registers with ShopManager as an
 * AdsBuyStatusListener, so showAd and hideAd toggle the banner. onDestroy unregisters it and stops
 * the timers and dialogs.
 */
package com.branero.plantillaBikes;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.branero.aboutus.activities.AboutUsActivity;
import com.branero.plantillaBikes.cosasMapa.CarrilesManager;
import com.branero.plantillaBikes.cosasMapa.MarkerManager;
import com.branero.plantillaBikes.cosasMapa.MarkerManager.ModoUsuario;
import com.branero.plantillaBikes.cosasMapa.MarkerManager.VisibilidadMarkers;
import com.branero.plantillaBikes.data.CarrilesData;
import com.branero.connections.commoninterfaces.log.Log;
import com.branero.plantillaBikes.shop.AdsBuyStatusListener;
import com.branero.plantillaBikes.shop.DialogoAlertaInicial;
import com.branero.plantillaBikes.shop.ShopManager;
import com.branero.plantillaBikes.vistas.DialogoAlertaActualizacion;
import com.branero.plantillaBikes.vistas.DialogoAlertaAnuncio;
import com.branero.plantillaBikes.vistas.DragTimer;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Esta es la clase principal. Maneja todas las vistas del mapa. Principalmente de clases auxiliares
 * 
 */
public class MapActivity extends FragmentActivity implements AdsBuyStatusListener{

	private static final String DEBUG_TAG = "MapActivity";
	/**
	 * Static, so it outlives this activity. It is built only when still null, at the end of
	 * onCreate, and each new instance rebinds it, keeping the marker visibility and user mode
	 * across recreation. The click listeners read it, but they can only run after onCreate has
	 * assigned it.
	 */
	public static MarkerManager markerManager = null;
	private ImageButton bAndando;
	private ImageButton bEnBici;
	private AyudaActivity dialogoAyuda;
	/**
	 * Starts false to match the overlay being created disabled. The lanes button flips it and
	 * keeps the overlay and the icon in step.
	 */
	private boolean estadoCarriles = false;

	private GoogleMap mapView;

    // capa con los carriles
    CarrilesManager carrilesOverlay;

    private DialogoAlertaAnuncio dialogoAnuncio;

    // temporizador de los diálogos de inicio, cancelado en onDestroy
    private Timer timerDialogos;

    // temporizador transparente
    DragTimer dragTimer;
    
    /**
     * Writes the camera zoom and target under the keys that onCreate reads back when the bundle is
     * non-null.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        savedInstanceState.putFloat("mapZoom", mapView.getCameraPosition().zoom);
        savedInstanceState.putDouble("lat", mapView.getCameraPosition().target.latitude);
        savedInstanceState.putDouble("lon", mapView.getCameraPosition().target.longitude);
        super.onSaveInstanceState(savedInstanceState);
    }
    
    public static final String PREFERENCIAS_INICIO = "PreferenciasInicio";
    public static final String ANUNCIO_METRO = "AnuncioMetro";
    public static final String MOSTRAR_DIALOGO_COMPRA = "aletraCompra";
   	/**
   	 * Static, so the purchase-dialog countdown in showAd advances at most once per process,
   	 * however many times the activity is recreated or the ad is shown.
   	 */
   	private static boolean mostradoDialodo = false;
    private DialogoAlertaInicial dialogoInicial = null;
    /**
     * Value the stored counter is reset to each time the purchase dialog is shown; see the trace
     * in showAd.
     */
    public static final int N_APERTURAS_PARA_DIALOGO = 12;
    
    
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_layout);
		
		
		// Registered before the data check, so even the redirect path has a listener that
		// onDestroy removes.
		ShopManager.getInstance().addAdStatusListener(this);

		// nos aseguramos de que se han cargado los datos. Si no lanzamos la actividad de carga
        if (!CarrilesData.loaded()) {
        	Log.d(DEBUG_TAG, "datos no cargados");
        	
        	Intent intent = new Intent(this, SplashActivity.class);
        	startActivity(intent); 
        	finish();
        } else {

    		// seguimos con la carga normal
            
            SupportMapFragment smf = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            
    		mapView = smf.getMap();
            
    		// The built-in zoom controls and my-location button are turned off. Centering is done
    		// by the layout's centrarMiPosicion button, which needs the location layer enabled so
    		// that getMyLocation can return a fix.
    		mapView.setMyLocationEnabled(true);
    		
    		mapView.getUiSettings().setZoomControlsEnabled(false);
    		mapView.getUiSettings().setMyLocationButtonEnabled(false);
    		

    		// recuperamos el estadoi anterior
    		if (savedInstanceState != null)
    		{
    			super.onRestoreInstanceState(savedInstanceState);
    			
    		    // getFloat and getDouble return 0 for a missing key, so an incomplete bundle puts
    		    // the camera at 0,0 with zoom 0.
    		    float zoom = savedInstanceState.getFloat("mapZoom");
    		    
    		    double lon = savedInstanceState.getDouble("lon");
    		    double lat = savedInstanceState.getDouble("lat");
    		    
    		    mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat,lon), zoom)); 
    		    		
    		} else {
    			// Fresh start: the camera opens at the center and zoom given by the loaded data.
    			CarrilesData currentData = CarrilesData.getInstance();
    			mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(currentData.initialCenter, currentData.initialZoom));
    			
    			// si no hay estado previo realizar la comprobación de diálogos con un tempo
    	          
    			Handler hand = new Handler() {
    	            @Override
    	            public void handleMessage(Message msg) {
    	            	comprobacionDialogos();
    	            	super.handleMessage(msg);
    	            }
    	          };
    	        
    	          TimerTask r = new TimerTask() {

    	            @Override
    	            public void run() {
    	              hand.sendEmptyMessage(0);
    	            }
    	          };

    	          timerDialogos = new Timer();
    	          // Fires once, 3000 ms after creation, unless onDestroy cancels the timer first.
    	          timerDialogos.schedule(r, 3000);
    		}
    		
    		
    		
            dragTimer = (DragTimer)findViewById(R.id.timer);

            // Lane data is optional. The overlay exists only when tramos is non-null, and the same
            // test below hides the lanes button, so carrilesOverlay is never used while null.
            if (CarrilesData.getInstance().tramos != null) {
                //capa con los carriles bici
                carrilesOverlay = new CarrilesManager(mapView, CarrilesData.getInstance().tramos);
                carrilesOverlay.setEnabled(false);
            }


            //centrar mapa en enu posición.
    		ImageButton centrar = (ImageButton) findViewById(R.id.centrarMiPosicion);
    		centrar.setOnClickListener(new OnClickListener() {
    			public void onClick(View v) {
    				// Null until the map has a location fix, which leads to the gpsNoFijado toast
    				// instead of any camera move.
    				Location myLocation = mapView.getMyLocation();
    				if (myLocation != null) {
    					LatLng pos = new LatLng(myLocation.getLatitude(),myLocation.getLongitude());
            			// determinamos si la ubicación actual está o no controlada por el mapa.
            			// Si no está mostramos un aviso
            			LatLngBounds bounds = CarrilesData.getInstance().getLatLngBounds();
            			// With no bounds there is nothing to check against, so the camera centers
            			// on the fix at zoom 15 either way. With bounds, a fix outside them only
            			// shows the fueraDelMapa toast.
            			if ( bounds != null) {
            				if (bounds.contains(pos)) {
                                mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(pos,15));
                 			} else {
            					Toast.makeText(MapActivity.this, R.string.fueraDelMapa, Toast.LENGTH_SHORT).show();
                 			}        				
            			} else {
                            mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(pos,15));
            			}

        			} else {
        				Toast.makeText(MapActivity.this, R.string.gpsNoFijado, Toast.LENGTH_SHORT).show();
        			}
    			}


    		});

            // mostrar / ocultar carriles bici
    		ImageButton carriles = (ImageButton) findViewById(R.id.bMostrarCarriles);
            if (CarrilesData.getInstance().tramos != null) {
                carriles.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        estadoCarriles = !estadoCarriles;
                        carrilesOverlay.setEnabled(estadoCarriles);
                        if (estadoCarriles) {
                            ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.carril_bici_activo));
                        } else {
                            ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.carril_bici_inactivo));
                        }
                    }
                });
            } else {
                // si no hay carriles, ocultamos el botón
                carriles.setVisibility(View.GONE);
            }

            // cambiar modo de muestra de marcadores
    		ImageButton estaciones = (ImageButton) findViewById(R.id.bEstadoMarcadores);
    		estaciones.setOnClickListener(new OnClickListener() {
    			public void onClick(View v) {
    				// calculamos el nuevo modo de visibilidad.
    				switch (markerManager.getMarkersVisivility()) {
					case NINGUNO:
						markerManager.setMarkersVisivility(VisibilidadMarkers.TODOS);
						break;
					case FAVORITOS:
						markerManager.setMarkersVisivility(VisibilidadMarkers.NINGUNO);
						break;
					case TODOS:
						markerManager.setMarkersVisivility(VisibilidadMarkers.FAVORITOS);
						break;
					default:
						break;
					}
    				setImagenBotonMarcadores((ImageButton) v);
    			}
    		});

    		// dialogo de fecha
            if (CarrilesData.getInstance().estoyFueraDeFechas(new Date())) {
    			new AlertDialog.Builder(this)
    			.setTitle(R.string.tituloDialogoFueraPlazo)
    			.setMessage(R.string.textDialogoFueraPlazo)
    			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {
    					dialog.dismiss();
    				}
    			}).show();
    		}

    		// modo estoy andando o en bici
    		bAndando = (ImageButton) findViewById(R.id.modoAndando);
    		bAndando.setOnClickListener(new OnClickListener() {
    			public void onClick(View v) {
    				// establecemos el modo
    				markerManager.setModoActual(ModoUsuario.ANDANDO);
    				// The mode is read back from the manager rather than passing ANDANDO, so the
    				// buttons show whatever the manager actually holds.
    				setBotonActivoAndandoBici(bAndando, bEnBici, markerManager.getModoActual());
    			}
    		});

    		bEnBici = (ImageButton) findViewById(R.id.modoBici);
    		bEnBici.setOnClickListener(new OnClickListener() {
    			public void onClick(View v) {
    				// establecemos el modo
    				markerManager.setModoActual(ModoUsuario.ENBICI);

    				setBotonActivoAndandoBici(bAndando, bEnBici, markerManager.getModoActual());
    			}
    		});
    		// Activar temporizador

            ImageButton crono = (ImageButton) findViewById(R.id.activarCrono);
            crono.setOnClickListener(new OnClickListener() {

            	public void onClick(View v) {
            		dragTimer.timePressed();
            	}
            });

            // Actualizar horarios
            ImageButton actualizar = (ImageButton) findViewById(R.id.bActualizar);
            actualizar.setOnClickListener(new OnClickListener() {
            	public void onClick(View v) {
            			// The same view is handed to the manager below as its refresh button,
            			// together with the progress layout.
            			markerManager.refresh();
            	}
            });

            // Pantalla de aviso de GGA
            ImageView iv = (ImageView) findViewById(R.id.bannerGga);
			// Opens the ggaUrl string resource in any app that handles ACTION_VIEW. When
			// startActivity throws, the exception is caught and the click has no effect.
			iv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.ggaUrl)));
					try {
						startActivity(myIntent);
					} catch (Exception e) {
					}
				}
			});
			
			// ayuda
	        ImageButton ib = (ImageButton) findViewById(R.id.bAyuda);

			ib.setOnClickListener(new OnClickListener() {

				public void onClick(View arg0) {
					// A new help dialog is built on every tap, and it replaces the reference the
					// startup check may have stored.
					dialogoAyuda = new AyudaActivity(MapActivity.this, false);
					dialogoAyuda.show();
				}
			});
			
			ImageButton bAct = (ImageButton) findViewById(R.id.bActualizar);
			
			LinearLayout pBar = (LinearLayout) findViewById(R.id.progresoActualizar);
			
			// Only the first creation in a process builds the manager. Every instance then hands
			// it this activity's new map, refresh button and progress bar, because the previous
			// ones belonged to a destroyed activity.
			if (markerManager == null)
				markerManager = new MarkerManager();
			markerManager.setMapAndProgress(mapView, bAct, pBar);
			// Run after the views are bound so the tint covers the bars from the layout.
			enmascararInterfaz();

    		// The button looks are set from the manager's retained state, so a recreated screen
    		// matches the mode and visibility chosen before.
    		this.setBotonActivoAndandoBici(bAndando, bEnBici, markerManager.getModoActual());
    		this.setImagenBotonMarcadores(estaciones);

        }
	}
	
	/**
	 * The image is preset to the all-markers drawable, so a visibility value outside the three
	 * cases still shows an icon.
	 */
	private void setImagenBotonMarcadores(ImageButton ib)
	{
		Drawable d = this.getResources().getDrawable(R.drawable.marcadores_activos);
		switch (markerManager.getMarkersVisivility()) {
		case NINGUNO:
			d = this.getResources().getDrawable(R.drawable.no_marcadores);
			break;
		case FAVORITOS:
			d = this.getResources().getDrawable(R.drawable.solo_favoritos);
			break;
		case TODOS:
			d = this.getResources().getDrawable(R.drawable.marcadores_activos);
			break;
		default:
			break;
		}
		ib.setImageDrawable(d);
	}
	
    /**
     * 
     * Pone los botones de cambio de modo en el estado activo que corresponda
     * y teniendo en cuenta la rotación de la pantalla. 
     * 
     * 
     * @param andando imagen del botón andando
     * @param bici imagen del botón en bici
     * @param modoUsuario modo actual
     */
	private void setBotonActivoAndandoBici(ImageButton andando, ImageButton bici, ModoUsuario modoUsuario)
	{
		// When rotation is 0 the left and right (izq/der) drawables are used. Any other value
		// keeps the upper and lower (sup/inf) ones.
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int rotation = display.getOrientation();
		Drawable dModoAndando = this.getResources().getDrawable(R.drawable.sel_botoncentral_sup);
		Drawable dModoEnBici = this.getResources().getDrawable(R.drawable.sel_botoncentral_inf);
		Drawable dModoAndandoMarc = this.getResources().getDrawable(R.drawable.sel_botoncentral_sup_marc);
		Drawable dModoEnBiciMarc = this.getResources().getDrawable(R.drawable.sel_botoncentral_inf_marc);
		if (rotation == 0)
		{
			dModoAndando = this.getResources().getDrawable(R.drawable.sel_botoncentral_izq);
			dModoEnBici = this.getResources().getDrawable(R.drawable.sel_botoncentral_der);
			dModoAndandoMarc = this.getResources().getDrawable(R.drawable.sel_botoncentral_izq_marc);
			dModoEnBiciMarc = this.getResources().getDrawable(R.drawable.sel_botoncentral_der_marc);
		}
		
		
		// The active mode's button gets the _marc drawable, tinted with mascaraPrincipal, while
		// the other button gets the plain one. A mode other than these two leaves both backgrounds
		// as they were.
		switch(modoUsuario)
		{
		case ANDANDO:
			andando.setBackgroundDrawable(dModoAndandoMarc);
			andando.getBackground().setColorFilter(getResources().getColor(R.color.mascaraPrincipal), Mode.MULTIPLY);

			bici.setBackgroundDrawable(dModoEnBici);
			break;
		case ENBICI:
			andando.setBackgroundDrawable(dModoAndando);
			bici.setBackgroundDrawable(dModoEnBiciMarc);
			bici.getBackground().setColorFilter(getResources().getColor(R.color.mascaraPrincipal), Mode.MULTIPLY);
			break;
		}
	}

    @Override
    protected void onDestroy() {
        if (dragTimer != null)
            dragTimer.onDestroy();
        if (markerManager != null)
            markerManager.onDestroy();
        // A map destroyed before its startup check runs shows no startup dialogs.
        if (timerDialogos != null)
            timerDialogos.cancel();

        if (dialogoInicial != null) {
        	dialogoInicial.dismiss();
        	dialogoInicial = null;
        }
        
        ShopManager.getInstance().removeAdStatusListener(this);
        super.onDestroy();
    }

    @TargetApi(5)
    @Override
    public void onBackPressed() {
        // Back first closes an open marker balloon. Only when there is none does it leave the
        // screen.
        if (markerManager.canCloseBallon())
            markerManager.closeBallon();
        else
            super.onBackPressed();
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.main_menu, menu);
		// The buy item is removed when ShopManager reports no ads. hideAd invalidates the menu so
		// this check runs again.
		if (!ShopManager.hasAds())
			menu.removeItem(R.id.menu_comprar);
        
	    return super.onCreateOptionsMenu(menu);
	}

	/* Handles item selections */
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the two items handled here. Any other item is passed to the superclass,
        // and its answer is returned.
        boolean retVal = true;

        switch (item.getItemId()) {
        case R.id.menu_comprar:
			ShopManager.getInstance().buyNoAds(this);
			break;
        case R.id.about:
        	Intent about = new Intent(MapActivity.this, AboutUsActivity.class);
			startActivity(about);
            break;
        default:
            retVal = super.onOptionsItemSelected(item);
            break;
        }
        
        return retVal;
    }

 
    /**
     * Kept as a field because it is rebuilt on each startup check, and the help dialog gets it as
     * its dismiss listener.
     */
    private DialogInterface.OnDismissListener dismissAyuda;
    
	/**
	 * Shows at most one startup dialog directly, in priority order: help if it is due, otherwise
	 * the ad alert, otherwise the update alert. Dismissing the help dialog then shows the ad alert
	 * if DialogoAlertaAnuncio still says it is due, so the help and the ad alert can appear one
	 * after the other.
	 */
	private void comprobacionDialogos() {
		
        dismissAyuda = new DialogInterface.OnDismissListener() {
			
			public void onDismiss(DialogInterface dialog) {

	        	if (DialogoAlertaAnuncio.mostrarAlerta(MapActivity.this))
	        	{
	    	        dialogoAnuncio = new DialogoAlertaAnuncio(MapActivity.this);
		        	dialogoAnuncio.show();
	        	}				
			}
		};
		
        DialogInterface.OnDismissListener dismissAnuncio = new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
		    	if (AyudaActivity.mostrarAyudaInicio(MapActivity.this))
		    	{
			        dialogoAyuda =new AyudaActivity(MapActivity.this, true);
			        dialogoAyuda.show();
			        dialogoAyuda.setOnDismissListener(dismissAyuda);
		    	}
			}
        };
        
    	if (AyudaActivity.mostrarAyudaInicio(this))
    	{
	        dialogoAyuda= new AyudaActivity(this, true);
	        dialogoAyuda.show();
	        // The listener is attached after show. It takes effect when the dialog is dismissed,
	        // which starts the ad-alert check.
	        dialogoAyuda.setOnDismissListener(dismissAyuda);
    	}
    	else if (DialogoAlertaAnuncio.mostrarAlerta(this))
    	{
	        dialogoAnuncio = new DialogoAlertaAnuncio(this);
	        dialogoAnuncio.show();
    	}
    	else if (DialogoAlertaActualizacion.mostrarAlerta(this))
    	{
	        new DialogoAlertaActualizacion(this).show();
    	}
	}
    
   
    /**
     * Multiplies mascaraPrincipal into the backgrounds of the bars and the banner. Each view is
     * null-checked, so a layout without one of them skips it. The banner's background is checked
     * too, since that layout may have none.
     */
    @SuppressWarnings("deprecation")
	private void enmascararInterfaz()
    {
		LinearLayout ll = (LinearLayout)findViewById(R.id.actionBarSuperior);
		if (ll != null)
			ll.getBackground().setColorFilter(getResources().getColor(R.color.mascaraPrincipal), Mode.MULTIPLY);
		LinearLayout ll1= (LinearLayout)findViewById(R.id.actionBarInf);
		if (ll1 != null)
			ll1.getBackground().setColorFilter(getResources().getColor(R.color.mascaraPrincipal), Mode.MULTIPLY);
		LinearLayout ll2= (LinearLayout)findViewById(R.id.barraVertical);
		if (ll2 != null)
			ll2.getBackground().setColorFilter(getResources().getColor(R.color.mascaraPrincipal), Mode.MULTIPLY);
		View v= findViewById(R.id.bannerLayout );
		if (v != null && v.getBackground() != null)
			v.getBackground().setColorFilter(getResources().getColor(R.color.mascaraPrincipal), Mode.MULTIPLY);		

    }

	/**
	 * Called through AdsBuyStatusListener. It shows the banner container and the MMAdView, then
	 * sets the ad unit id from resources before requesting an ad. The click handler of the GGA
	 * banner is bound again here.
	 */
	public void showAd() {
		Log.d(DEBUG_TAG, "Mostrando banner");

        View adContainte = findViewById(R.id.bannerLayout);
        adContainte.setVisibility(View.VISIBLE);
        MMAdView ad = (MMAdView) findViewById(R.id.ad);
        ad.setVisibility(View.VISIBLE);
        MMRequest request = new MMRequest();

        ad.setApid(getResources().getString(R.string.ads_Unit_id));
        ad.setMMRequest(request);
        ad.getAd();

        ImageView iv = (ImageView) findViewById(R.id.bannerGga);
		iv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.ggaUrl)));
				try {
					startActivity(myIntent);
				} catch (Exception e) {
				}
			}
		});
		
		
        
        if (!mostradoDialodo)
        {
        	mostradoDialodo = true;
        	SharedPreferences settings = getSharedPreferences("estado", Context.MODE_PRIVATE);
        	int contador = settings.getInt(MOSTRAR_DIALOGO_COMPRA, 0);
        	
        	Log.d(DEBUG_TAG, "Contador anuncio " + contador);
        	
        	// Worked trace: the stored value starts at 0, so the dialog shows, the counter resets
        	// to 12, and 11 is saved. Later processes save 10, 9, and so on down to 0. The next
        	// one shows the dialog again. After the first time, the dialog therefore appears on
        	// every 12th process that reaches showAd.
        	if(contador<=0)
        	{
        		dialogoInicial = new DialogoAlertaInicial(this, this);
        		dialogoInicial.show();
        		contador = N_APERTURAS_PARA_DIALOGO;
        	}
			
			contador--;
			
			SharedPreferences.Editor editor = settings.edit();
        	editor.putInt(MOSTRAR_DIALOGO_COMPRA, contador);
        	// commit writes synchronously, so the decremented count is stored before the method
        	// returns.
        	editor.commit();
        	
        }
	}

	/**
	 * Called through AdsBuyStatusListener. Both the banner container and the ad view are set to
	 * GONE, so they take no layout space.
	 */
	public void hideAd() {
		Log.d(DEBUG_TAG, "Ocultando banner");

        View adContainte = findViewById(R.id.bannerLayout);
        adContainte.setVisibility(View.GONE);
        MMAdView ad = (MMAdView) findViewById(R.id.ad);
        ad.setVisibility(View.GONE);
        // The buy item leaves the menu once a purchase is known.
        invalidateOptionsMenu();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1001 goes to ShopManager's purchase handling. Results for any other
		// code get only the superclass handling.
		if (requestCode == 1001)
			ShopManager.getInstance().buyActivityResult(resultCode, data); 
	}
	
}
