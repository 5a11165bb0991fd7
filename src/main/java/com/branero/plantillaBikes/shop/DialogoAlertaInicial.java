/*
 * Dialog that offers to remove ads by purchase. The buy button starts ShopManager's purchase flow
 * with the stored activity and then closes the dialog; the other button only closes it. Its width
 * is set once, at construction, from two dimension resources and the screen width.
 */
package com.branero.plantillaBikes.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.branero.plantillaBikes.R;

public class DialogoAlertaInicial extends Dialog {

	public static final String DEBUG_TAG = "DialogoAlertaInicial";
	
	/**
	 * Activity that launches the purchase, so its onActivityResult receives the outcome.
	 */
	private Activity padre;
	
	public DialogoAlertaInicial(Context context,Activity padre) {
		super(context);
		setContentView(R.layout.dialogo_alerta_inicial);
		
		this.padre=padre;
		
		
		ViewGroup.LayoutParams params=getWindow().getAttributes();
		float minimoDialogo=getContext().getResources().getDimensionPixelSize(R.dimen.minimoDialogo);
		float maximoDialogo=getContext().getResources().getDimensionPixelSize(R.dimen.maximoDialogo);
		
		
		DisplayMetrics metrics=getContext().getResources().getDisplayMetrics();
		// If either size exceeds the screen width the dialog fills the width; otherwise it takes
		// the maximum, e.g. a 1080 px screen and a 600 px maximum give 600 px.
		if(minimoDialogo>metrics.widthPixels || maximoDialogo>metrics.widthPixels){
			params.width=ViewGroup.LayoutParams.MATCH_PARENT;
		}else{
			params.width=(int) maximoDialogo;
		}
		(getWindow()).setAttributes((android.view.WindowManager.LayoutParams) params);
		setTitle(getContext().getResources().getString(R.string.quitarAnuncios));
		
		Button b=(Button) findViewById(R.id.dialogoComprar);
		b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ShopManager.getInstance().buyNoAds(padre);
				dismiss();
			}
		});
		
Button b2=(Button) findViewById(R.id.dialogoNoComprar);
		b2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		
	}
}
