/*
 * Provides a small stopwatch view whose start time is kept under "startTimer" in default
 * preferences, with -1 meaning no running timer. A java.util.Timer fires every second on a
 * background thread. Each tick posts a message to a Handler, which computes the elapsed time and
 * writes it to the text view. The view starts hidden; the constructor shows it and resumes
 * counting if a saved start is less than two hours old. Tapping the text starts the timer or
 * toggles the reset and close buttons. Reset restarts from now, close hides the view and clears
 * the saved start, and onDestroy only cancels the ticking.
 */
package com.branero.plantillaBikes.vistas;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branero.plantillaBikes.R;
import com.branero.connections.commoninterfaces.log.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class DragTimer extends LinearLayout {

	///Constantes
	private static final String DEBUG_TAG = "DragTimer";
	/**
	 * Tick period of one second, matching the HH:mm:ss resolution of the display.
	 */
	private static final long periodoUpdateMs = 1000;
	//
	///Variables normales
	private long startTime;
	private Timer theTimer;
	private tareaPeriodica tarea;
    ///Componentes Interfaz
    LinearLayout contenedorBotones;
    ImageButton reset;
    ImageButton close;
    TextView textoContador;
	/**
	 * Created in the constructor, so it binds to that thread's Looper and handleMessage runs where
	 * the views can be touched.
	 */
	private myHandler theHandler;
	private SimpleDateFormat dateFormatGmt;

	public DragTimer(Context context,AttributeSet attrs) {
		super(context, attrs);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(View.inflate(context, R.layout.drag_timer,null),params);

        contenedorBotones = (LinearLayout) findViewById(R.id.layoutBotones);
        reset=(ImageButton) findViewById(R.id.bReset);
		close=(ImageButton) findViewById(R.id.bClose);

		textoContador=(TextView) findViewById(R.id.textoContador);
		
		setVisibility(GONE);
		contenedorBotones.setVisibility(GONE);

        reset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                contenedorBotones.setVisibility(GONE);
				restartTimer();
			}            
        });

		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				contenedorBotones.setVisibility(GONE);
				setVisibility(GONE);
				stopTimer();
			}
		});

		final TextView tv = (TextView) findViewById(R.id.textoContador);
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				timePressed();
			}
		});    
		
		theHandler = new myHandler();
		// Formatting in UTC makes an elapsed-milliseconds Date print as a plain duration with no
		// local offset; for example, 3,725,000 ms shows as 01:02:05.
		dateFormatGmt = new SimpleDateFormat("HH:mm:ss");
		dateFormatGmt.setTimeZone(TimeZone.getTimeZone("UTC"));

		// Reanuda el timer guardado si se inició hace menos de dos horas
		long timerPref = PreferenceManager.getDefaultSharedPreferences(this.getContext()).getLong("startTimer", -1);
		// Two hours is 7,200,000 ms; a start saved 7,199,999 ms ago resumes, while one saved
		// exactly two hours ago does not.
		if (timerPref != -1 && System.currentTimeMillis() - timerPref < 2*60*60*1000 ) {
			// startTimer reads the same preference again and reuses the saved start, so the
			// display continues from the original tap.
			startTimer();
			setVisibility(VISIBLE);
		}
		enmascarar();
    }	
	
	/**
	 * arranca el timer usando el inicio guardado si lo hay y es de hace menos de dos horas.
	 * Inicia el update del textview cada segundo
	 */
    private void startTimer() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getContext());
		long prefsStart = prefs.getLong("startTimer", -1);

		// Reusing a saved start less than two hours old keeps the display counting from the
		// original tap rather than from now; an older one is not resumed.
		if (prefsStart != -1 && System.currentTimeMillis() - prefsStart < 2*60*60*1000)
			startTime = prefsStart;
		else {
			startTime = System.currentTimeMillis();
			SharedPreferences.Editor ed = prefs.edit();
			ed.putLong("startTimer", startTime);
			ed.commit();
		}

		// A new Timer is created on each start, because a cancelled Timer cannot be scheduled
		// again.
		theTimer = new Timer();
		tarea = new tareaPeriodica();
		theTimer.schedule(tarea, 0,periodoUpdateMs);
    }
       
    /**
     * para el timer si lo hay y arranca uno nuevo.
     * Inicia el update del textview cada segundo
     */
    private void restartTimer() {
    	// Cancels any running task first, so two timers never post ticks at the same time; the -1
    	// that stopTimer writes is overwritten just below.
    	stopTimer();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getContext());
		startTime = System.currentTimeMillis();
		SharedPreferences.Editor ed = prefs.edit();
		ed.putLong("startTimer", startTime);
		ed.commit();

		theTimer = new Timer();
		tarea = new tareaPeriodica();
		theTimer.schedule(tarea, 0, periodoUpdateMs);
    }
    
    /**
     * para el timer si lo hay y limpiamos el contador
     */
    private void stopTimer() {
    	// Clears the display at once, since no further tick will arrive to update it.
    	textoContador.setText("00:00:00");

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getContext());
		SharedPreferences.Editor ed = prefs.edit();
		ed.putLong("startTimer", -1);
		ed.commit();

		// The null check makes repeated stops harmless; nulling both fields marks that no timer is
		// running.
		if (theTimer != null)
        {
        	tarea.cancel();
        	theTimer.cancel();
			tarea = null;
        	theTimer = null;
        }
    }

	/**
	 * Unlike stopTimer, this keeps the saved start, so a view built later within two hours resumes
	 * counting.
	 */
	public void onDestroy(){
		if (theTimer != null)
		{
			tarea.cancel();
			theTimer.cancel();
			tarea = null;
			theTimer = null;
		}
	}
    
    /**
     * If the view is hidden, the tap shows it and starts the timer. If it is visible, the tap
     * toggles the button row.
     */
    public void timePressed(){
    	if(getVisibility()==GONE){
    		setVisibility(VISIBLE);
            startTimer();
    	}else if(contenedorBotones.getVisibility()==GONE){
    		contenedorBotones.setVisibility(VISIBLE);
    	}else{
    		contenedorBotones.setVisibility(GONE);
    	}
    }

	private void enmascarar() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.dragTimerLayout);
		// MULTIPLY tints the existing background drawable with the main mask color instead of
		// replacing it.
		ll.getBackground().setColorFilter(getResources().getColor(R.color.mascaraPrincipal), PorterDuff.Mode.MULTIPLY);
	}

	private class myHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			long now = System.currentTimeMillis();
			// startTime is elapsed milliseconds from the start; turned into a Date at epoch plus
			// that amount and formatted in UTC, it reads as hours, minutes and seconds.
			now -= startTime;
			Date d = new Date(now);
			textoContador.setText(dateFormatGmt.format(d)); //update the text view                    
			super.handleMessage(msg);
		}   
	}
	
    private class tareaPeriodica extends TimerTask 
    {
        public void run() 
        {        	
    		Log.d(DEBUG_TAG, "Tic!! ");

			// run executes on the Timer's thread, which must not touch views, so it only sends an
			// empty message for the Handler to process.
			theHandler.sendEmptyMessage(0);
        }
    };
}
