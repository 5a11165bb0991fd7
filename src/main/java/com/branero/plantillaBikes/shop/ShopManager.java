/*
 * Keeps one shared manager that binds to the in-app billing service, learns whether the no_adds
 * item is owned, and tells each registered AdsBuyStatusListener to show or hide ads. Construction
 * binds the service and starts a 10 second timeout. Once connected, it queries owned items and
 * retries every 5 seconds on failure. buyNoAds starts a purchase whose result must be passed to
 * buyActivityResult. The static ads and datosCorrectos flags survive destroy, while the listener
 * list, locked on itself, is dropped when the last listener leaves.
 */
package com.branero.plantillaBikes.shop;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.branero.plantillaBikes.ApplicationContextProvider;
import com.branero.connections.commoninterfaces.log.Log;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopManager {

	private static final String DEBUG_TAG="ShopManager";
	
	/**
	 * Null until the service connects and again after a disconnect; buyNoAds only logs while it is
	 * null.
	 */
	IInAppBillingService mService=null;
	ServiceConnection mServiceConn=null;
	Vector<AdsBuyStatusListener> listeners=null;
	ComprobadorConexionCorrecta handler=null;
	/**
	 * Starts true and is only ever set to false, once a query or a purchase shows no_adds is
	 * owned.
	 */
	private static boolean ads=true;
	/**
	 * False until a purchase query or a purchase succeeds; until then new listeners get hideAd and
	 * the timeout can show ads.
	 */
	private static boolean datosCorrectos=false;
	
	public static final int BUY_REQUEST_CODE=1001;
	
	private static ShopManager instance=null;
	
	/**
	 * Creating the instance is what binds the billing service, so the first call starts the
	 * connection.
	 */
	public static ShopManager getInstance(){
		if(instance==null){
			instance=new ShopManager();
		}
		return instance;
	}
	
	/**
	 * Unbinds, cancels the pending timeout and clears the singleton, so the next getInstance binds
	 * afresh.
	 */
	public void destroy(){
		Log.d(DEBUG_TAG,"Destruyendo shopManager");
		if(mServiceConn!=null){
			ApplicationContextProvider.getContext().unbindService(mServiceConn);
		}
		if(handler!=null){
			handler.removeCallbacksAndMessages(null);
		}
		listeners=null;
		instance=null;
	}
	
	public ShopManager(){
		init();
	}
	
	private void init(){
		Log.d(DEBUG_TAG,"Iniciando shopManager");
		listeners=new Vector<AdsBuyStatusListener>();
		
	        handler=  new ComprobadorConexionCorrecta();
	        // After 10 seconds, if no query has succeeded yet, listeners are told to show ads.
	        handler.sendMessageDelayed(new Message() , 10000); //10 segundos y si no se ha conectado, error
		
	        
	       mServiceConn = new ServiceConnection() {

	      		@Override
	      		public void onServiceDisconnected(ComponentName name) {
	      			Log.d(DEBUG_TAG,"Servicio desconectado!!");
	      			mService = null;
	      		}

	      		@Override
	      		public void onServiceConnected(ComponentName name,
	      			IBinder service) {
	      			Log.d(DEBUG_TAG,"onServiceConnected");
	      			mService = IInAppBillingService.Stub.asInterface(service);
	      			
	      			if(mService==null){
	      				Log.d(DEBUG_TAG,"El servicio es nulo!!!!");
	      			}else{
	      				compruebaCompra();
	      			}
	      		}
	      	};

	      	ApplicationContextProvider.getContext().bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),mServiceConn, Context.BIND_AUTO_CREATE);
		
	}
	
	/**
	 * The new listener gets the current state at once: hideAd before any valid data, afterwards
	 * showAd or hideAd following ads.
	 */
	public void addAdStatusListener(AdsBuyStatusListener toAdd){
		synchronized(listeners){
			if(!datosCorrectos){
				//Por defecto no mostramos nada
				toAdd.hideAd();
			}else{
				if(ads){
					toAdd.showAd();
				}else{
					toAdd.hideAd();
				}
			}
			listeners.add(toAdd);
		}
	}
	
	/**
	 * Removing the last listener destroys the manager, so the next getInstance rebuilds and
	 * rebinds it.
	 */
	public void removeAdStatusListener(AdsBuyStatusListener toAdd){
		synchronized(listeners){
			listeners.remove(toAdd);
			if(listeners.size()==0){
				destroy();
			}
		}
	}
	
	private class RecompruebaCompras extends Handler{
		@Override
		public void handleMessage(Message msg) {
			compruebaCompra();
		}
	};
	
	private class ComprobadorConexionCorrecta extends Handler{
		@Override
		public void handleMessage(Message msg) {
			if(!datosCorrectos){
				Log.d(DEBUG_TAG,"forzando publi por error (el servicio no se conecta)");
				publicaPonerPubli();
			}
		}
	};
	
	private void publicaQuitarPubli() {
		Log.d(DEBUG_TAG,"mandar quitar publi");
		synchronized(listeners){
			for(AdsBuyStatusListener l:listeners){
				l.hideAd();
			}
		}
	}
	
	private void publicaPonerPubli(){
		Log.d(DEBUG_TAG,"Mandar poner publi");
		synchronized (listeners) {
			for(AdsBuyStatusListener l:listeners){
				l.showAd();
			}
		}
		
	}
	
	/**
	 * Asks billing API version 3 for a buy intent for the inapp item no_adds and launches it under
	 * BUY_REQUEST_CODE; failures are only logged.
	 */
	public void buyNoAds(Activity padre){
	
		
		Log.d(DEBUG_TAG,"Comprando");
		
		if(mService==null){
			Log.d(DEBUG_TAG, "Servicio nulo");
		}else{
		Bundle buyIntentBundle;
		try {
			buyIntentBundle = mService.getBuyIntent(3, ApplicationContextProvider.getContext().getPackageName(),
					"no_adds", "inapp", "YOUR_DEVELOPER_PAYLOAD");
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			padre.startIntentSenderForResult(pendingIntent.getIntentSender(), BUY_REQUEST_CODE, new Intent(),Integer.valueOf(0), Integer.valueOf(0),
					Integer.valueOf(0));
		} catch (RemoteException e) {
			e.printStackTrace();
			Log.d(DEBUG_TAG, "Excepcion 1");
		} catch (IntentSender.SendIntentException e) {
			e.printStackTrace();
			Log.d(DEBUG_TAG, "Excepcion 2");
		} catch (Exception e){
			e.printStackTrace();
			Log.d(DEBUG_TAG, "Excepcion 3");
		}
		}
	}
	
	/**
	 * Este metodo debe ser llamado desde el onActivityResult() cuando el resultado sea de comprar items
	 * @param resultCode codigo de resultado devuelto en onActivityResult
	 * @param data intent con los datos de la compra
	 */
	public void buyActivityResult(int resultCode,Intent data){
		
		String purchaseData=data!=null ? data.getStringExtra("INAPP_PURCHASE_DATA") : null;
		
		if (resultCode == Activity.RESULT_OK ) {
		
			try {
				JSONObject jo = new JSONObject(purchaseData);
				String sku = jo.getString("productId");
				String developerPayload=jo.getString("developerPayload");
				Log.d(DEBUG_TAG,"Se ha comprado el item:"+sku);
				Log.d(DEBUG_TAG,"developerPayload:"+developerPayload);
				// Only the no_adds item changes state; setting datosCorrectos as well makes
				// listeners added later get hideAd.
				if(sku.equals("no_adds")){
					datosCorrectos=true;
					ads=false;
					publicaQuitarPubli();
				}
			}
			catch (JSONException e) {
				Log.d(DEBUG_TAG,"Error en la compra !!!!!");
				e.printStackTrace();
			}
		}
		
	}
	
	public static boolean hasAds(){
		return ads;
	}
	
	
	
	/**
	 * A null mService throws inside the try and is retried like a failed query. With response 0 it
	 * scans the owned items, where any no_adds entry turns ads off, then notifies listeners and
	 * marks the data valid for later listeners.
	 */
	private void compruebaCompra(){
		
		try {
			
			// A null continuation token asks for the first page of owned items.
			Bundle ownedItems = mService.getPurchases(3, ApplicationContextProvider.getContext().getPackageName(), "inapp", null);
			
			
			
			int response = ownedItems.getInt("RESPONSE_CODE");
			if (response == 0) {
				Log.d(DEBUG_TAG,"respuesta de compras correcta");
				ArrayList<String> ownedSkus =
				ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				for (int i = 0; i < ownedSkus.size(); ++i) {
					if(ownedSkus!=null && ownedSkus.size()>i){
						String sku = ownedSkus.get(i);
						Log.d(DEBUG_TAG,"sku: "+sku);
						if(sku.equals("no_adds")){
							Log.d(DEBUG_TAG,"Ha comprado!!!");
							ads=false;
						}
					}
				}
				if(ads){
					publicaPonerPubli();
				}else{
					publicaQuitarPubli();
				}

				Log.d(DEBUG_TAG,"datosValidados");
				datosCorrectos=true;
			} else{
				// Any nonzero response schedules another query in 5 seconds, repeating until one
				// returns 0.
				Log.d(DEBUG_TAG,"Respuesta de compras incorrecta programando otra peticion");
				RecompruebaCompras handler=new RecompruebaCompras();
				handler.sendMessageDelayed(new Message(), 5000); //5 segundos y volver a probar comprobar compra
				
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.d(DEBUG_TAG,"Excepcion en la comprobacion de compra , progamando otra peticion");
			RecompruebaCompras handler=new RecompruebaCompras();
			handler.sendMessageDelayed(new Message(), 5000); //5 segundos y volver a probar comprobar compra
		}
	}
	
}
