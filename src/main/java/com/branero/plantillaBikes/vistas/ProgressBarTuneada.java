/*
 * Draws progress as a bicycle: a frame bitmap plus two wheel outlines whose arcs grow from 0° to
 * 360° as progress goes from 0 to max. onDraw does not call super, so the stock progress drawable
 * is never painted. All positions scale with the view size.
 */
package com.branero.plantillaBikes.vistas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.branero.plantillaBikes.R;

public class ProgressBarTuneada extends ProgressBar {

	String DEBUG_TAG="ProgressBar_EsferaMetro";	
	private final int anguloI = 0;
	Bitmap bCuadro, bGuardabarros;
	Rect full;
	RectF ruedaD, ruedaT;
	Paint p;

	public ProgressBarTuneada(Context context, AttributeSet attrs) {
		super(context, attrs);

		bCuadro = BitmapFactory.decodeResource(getResources(), R.drawable.cuadro);
		full = new Rect();
		ruedaD = new RectF();
		ruedaT = new RectF();
		p = new Paint();
		p.setColor(Color.WHITE);
		p.setStrokeWidth(8);
		p.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas)
	{
		int ancho = this.getWidth();	// Obtener dimensiones
		int alto = this.getHeight();
		// For example, with width 500, height 200 and progress 50 of 100: radius 80, offset 67.1,
		// axle at 77. Each wheel then draws a 180° half circle centred at y ≈ 144.
		float progreso = (float) getProgress()/getMax();// Obtener progreso relativo
		float offset  =  0.671f * alto * 0.5f;		
		float anguloF = progreso * 360;
		int radio = (int) (0.16 * ancho);
		int alturaEje = (int) ((0.671 * alto) * 0.578);
		float posR = 0.80f;
		
		// The frame fills the full width, in a band 0.578 of the height tall that starts at the
		// offset.
		full.set(0, (int) offset, ancho, (int) (offset + (0.578 * alto)));
		canvas.drawBitmap(bCuadro, null, full, null); 
		
		posR = 0.80f;  // posicion relativa rueda trasera
		ruedaT.set((ancho*posR) - radio, alturaEje + offset - radio , (ancho*posR) + radio , alturaEje + offset + radio );  

		posR = 0.186f; // posicion relativa rueda delantera
		ruedaD.set((ancho*posR) - radio, alturaEje + offset - radio , (ancho*posR) + radio , alturaEje + offset + radio );  
		
		// The sweep is drawn clockwise from the 3 o'clock position because anguloI is 0; the
		// outline style with width 8 draws only the rim.
		canvas.drawArc(ruedaD, anguloI, (anguloF - anguloI), false, p); // Dibuja rueda delantera
		canvas.drawArc(ruedaT, anguloI, (anguloF - anguloI), false, p); // Dibuja rueda trasera

	}
}
