/*
 * Shows a dialog that invites the user to update the app, and limits how often it appears. The
 * constructor sizes the window and wires two buttons: one only dismisses, the other dismisses and
 * opens the store URL from resources with ACTION_VIEW. mostrarAlerta runs a countdown stored in
 * preferences, but only once the current date has reached a fixed cutoff. Before that date it
 * returns false and leaves the counter untouched.
 */
package com.branero.plantillaBikes.vistas;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.branero.plantillaBikes.R;

import java.util.Date;

public class DialogoAlertaActualizacion extends Dialog {

	public static final String DEBUG_TAG = "DialogoAlertaActualizacion";
	protected static final String MOSTRAR_ALERTA_INICIAL = "alertaActualizacion";
	/**
	 * Length of the countdown cycle, so the dialog is offered once every ten calls to
	 * mostrarAlerta.
	 */
	private static final int NUMERO_APERTURAS_ALERTA = 10;


	public DialogoAlertaActualizacion(final Context context) {
		super(context);

		setContentView(R.layout.dialogo_alerta_actualizar);
		//Ajuste Tamaño
		ViewGroup.LayoutParams params = getWindow().getAttributes();
		float minimoDialogo=getContext().getResources().getDimensionPixelSize(R.dimen.minimoDialogo);
		float maximoDialogo=getContext().getResources().getDimensionPixelSize(R.dimen.maximoDialogo);
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		// If either the minimum or the maximum dimension is wider than the screen, the dialog
		// fills the width; otherwise it is fixed at the maximum. For example, a 480 px screen with
		// a 600 px maximum gets MATCH_PARENT.
		if (minimoDialogo>metrics.widthPixels || maximoDialogo>metrics.widthPixels)
		{
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		else
		{
			params.width = (int) maximoDialogo;
		}
		// getAttributes returns WindowManager.LayoutParams, so the cast holds, and the width
		// change takes effect only when the attributes are set back.
		getWindow().setAttributes((WindowManager.LayoutParams) params);
		setTitle(getContext().getResources().getString(R.string.tituloActualizacion));

		Button b = (Button) findViewById(R.id.dialogoMasTarde);
		b.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});

		final Button b1 = (Button) findViewById(R.id.dialogoActualizar);
		b1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dismiss();

				Intent intent = new Intent(Intent.ACTION_VIEW);
				String marketUrl=getContext().getString(R.string.marketURL);
				intent.setData(Uri.parse(marketUrl));


				getContext().startActivity(intent);
				
				
			}
		});
	}

	/**
	 * Método estático para decidir si se muestra el cuadro de diálogo
	 * @param context contexto para leer las preferencias
	 * @return true si hay que mostrar el diálogo
	 */
	public static boolean mostrarAlerta(Context context) {
		boolean resultado=false;

		//comprobar que la fecha es posterior al 15/06/2013
		Date d=new Date();
		Date fechaActualizacion = new Date(113,5,15);// años desde 1900, meses desde 0
		if(d.compareTo(fechaActualizacion)>=0)
		{    
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			int contador= prefs.getInt(MOSTRAR_ALERTA_INICIAL, 0);
			// Worked cycle: stored 0 shows the dialog and stores 9. The next nine calls read 9
			// down to 1, return false and store 8 down to 0. The call after that shows the dialog
			// again, so it appears on calls 1, 11, 21 and so on.
			if(contador == 0){
				contador = NUMERO_APERTURAS_ALERTA;
				resultado=true;
			}else {
				resultado=false;
			}

			// Runs in both branches, so every call after the cutoff moves the counter one step.
			contador--;

			SharedPreferences.Editor ed = prefs.edit();
			ed.putInt(MOSTRAR_ALERTA_INICIAL, contador);
			ed.commit();
		}
		return resultado;
	}

}
