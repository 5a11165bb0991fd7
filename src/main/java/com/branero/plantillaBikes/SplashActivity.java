package com.branero.plantillaBikes;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branero.plantillaBikes.data.CarrilesData;
import com.branero.plantillaBikes.data.DataBaseManager;
import com.branero.plantillaBikes.data.ProgressInterface;
import com.branero.plantillaBikes.vistas.ProgressBarTuneada;

/**
 * Loads CarrilesData in the background, then opens MapActivity. If the data is already loaded, it
 * opens MapActivity immediately.
 */
public class SplashActivity extends Activity{

	private static final String DEBUG_TAG = "SplashActivity";

	ProgressBarTuneada esfera;
	TextView textView;
	// true once the load has failed: back then leaves the splash
	boolean cargaFallida = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        textView = (TextView) findViewById(R.id.progressInfo);
        textView.setText(getResources().getString(R.string.Loading));

        esfera = (ProgressBarTuneada) findViewById(R.id.splash_esfera);
        

        // nos aseguramos de que se han cargado los datos
        if (!CarrilesData.loaded()) {
        	Log.d(DEBUG_TAG, "datos no cargados");
	        TareaCarga tarea = new TareaCarga();
	        tarea.execute();
        } else {
        	Intent intent = new Intent(this, MapActivity.class);
        	startActivity(intent); 
        	finish();
        }
	}

	
	/**
	 * Passed to CarrilesData.getInstance as the ProgressInterface, so the loader can report
	 * progress through actualizaProgreso.
	 */
	public class TareaCarga extends AsyncTask<Void, Void, Void> implements ProgressInterface{

		private static final String DEBUG_TAG = "TareaCarga";
		/**
		 * Set to false on a load error. onPostExecute then shows the error instead of opening the
		 * map, and back leaves the splash.
		 */
		boolean correcto = true;
        /** The system calls this to perform work in a worker thread and
          * delivers it the parameters given to AsyncTask.execute() */
        protected Void doInBackground(Void... nada) {
        	copiarMapa();
        	try {
				CarrilesData.getInstance(this);
			} catch (Exception e) {
				Log.e(DEBUG_TAG, "Error cargando los datos", e);
				correcto = false;
				// This redraws the sphere with the last reported progress.
				publishProgress();
			}
         	
            return null;
        } 
        
        private void copiarMapa(){
        	// The first open builds the database from the script in assets.
        	DataBaseManager.instance().getReadableDatabase();
        }
        
        /** A callback method the system calls on the UI thread
          * when the worker thread completes. */
        @Override
        protected void onPostExecute(Void result) {
        	if (correcto)
        	{
        		// Actualizamos la esfera antes de cargarla
	        	esfera.setProgress(100);
	        	textView.setText(getResources().getString(R.string.Finish));
	            final RelativeLayout rl = (RelativeLayout) findViewById(R.id.RelativeLayout1);
	            final ImageView iv = (ImageView) findViewById(R.id.finCarga);
	            
	            // ta2 slides the finish image in from the right, and ta slides the sphere out to
	            // the left by the same distance. For example, with a 480 px layout and a 200 px
	            // sphere, both move 340 px over 500 ms.
	            TranslateAnimation ta2 = new TranslateAnimation(rl.getWidth()/2 + esfera.getWidth()/2,0, 0, 0);
	            ta2.setDuration(500);
	            ta2.setFillAfter(true);
	            TranslateAnimation ta = new TranslateAnimation(0,-rl.getWidth()/2 - esfera.getWidth()/2,0,0);
	            ta.setDuration(500);
	            ta.setFillAfter(true);
	            // MapActivity is started only when the finish image's animation ends.
	            ta2.setAnimationListener(new AnimationListener(){
	
					public void onAnimationEnd(Animation animation) {
			    		// lanzamos el mapa
			    		Intent intent = new Intent(SplashActivity.this, MapActivity.class);
			        	startActivity(intent); 
			        	finish();
					}
	
					public void onAnimationRepeat(Animation animation) {
						
					}
	
					public void onAnimationStart(Animation animation) {
						
					}
					
				});
	            
	        	esfera.startAnimation(ta);
	        	iv.setVisibility(View.VISIBLE);
	        	iv.startAnimation(ta2);
	         	
	            super.onPostExecute(result);

        	}
        	else
        	{
        		textView.setText(getResources().getString(R.string.errorCarga));
        		cargaFallida = true;
        	}
        }

        /** A callback method the system calls on the UI thread
          * before worker thread starts. */
        @Override
        protected void onPreExecute() {
        	super.onPreExecute();
        }
        
        /**
         * Written on the worker thread and read on the UI thread. publishProgress carries no
         * values, so this field holds the number.
         */
        private int actualProgress = 0;

        @Override
        protected void onProgressUpdate(Void... values) {
        	super.onProgressUpdate();
        	esfera.setProgress(actualProgress);
        }
        
		/**
		 * Called by the loader from doInBackground, on the worker thread.
		 */
		public void actualizaProgreso(int valor) {
			actualProgress = valor;
			publishProgress();
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		//no dejamos que se cree un menu contextual en esta activity
	}

	/**
	 * Back is ignored so the load cannot be abandoned halfway; after a failed load it leaves.
	 */
	@Override
	public void onBackPressed() {
		//el botón atrás no hace nada durante la carga
		if (cargaFallida)
			super.onBackPressed();
	}
	
}
