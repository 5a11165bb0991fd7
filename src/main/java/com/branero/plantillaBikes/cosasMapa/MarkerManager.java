/*
 * Shows bike-share stations as map markers and keeps their data current. Station data sits in a
 * static list and an id-keyed map shared by every instance. A DownloadManager task fills them on a
 * background thread from a cache file or the station service, and its progress callbacks add or
 * redraw markers on the UI thread. setMapAndProgress must run first: it binds the map and buttons
 * and starts a timer whose ticks reach refresh through a Handler. Each marker's title holds its
 * station id, which is how visibility, icons and info windows find the station again.
 */
package com.branero.plantillaBikes.cosasMapa;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.branero.plantillaBikes.ApplicationContextProvider;
import com.branero.plantillaBikes.R;
import com.branero.plantillaBikes.data.CarrilesData;
import com.branero.plantillaBikes.data.Station;
import com.branero.plantillaBikes.jcdCaux.JcdCauxConnector;
import com.branero.plantillaBikes.jcdCaux.ParseException;
import com.branero.plantillaBikes.jcdCaux.StationRecivedAdvisor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * setMapAndProgress registers this as the map's info-window adapter and click listener, so
 * balloons are built and clicked through here.
 */
public class MarkerManager implements GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener {
	private Vector<Marker> markers = new Vector<Marker>();
	private GoogleMap mapView;
	private ModoUsuario modoActual = ModoUsuario.ANDANDO;
	private VisibilidadMarkers visivilidadMarkers = VisibilidadMarkers.TODOS;
	private ImageButton bAct;
	private LinearLayout pBar;
	/**
	 * Set and cleared by the task's pre and post callbacks; refresh starts no second download
	 * while it is true.
	 */
	boolean loading = false;
	/**
	 * Turned false in onDestroy; the task's UI callbacks check it so late results do not touch the
	 * released map or views.
	 */
	boolean valido = true;

	/**
	 * 60000 ms: the first automatic refresh comes one minute after setMapAndProgress, then one
	 * each minute.
	 */
	private static final long periodoUpdateMs =1000*60;
	private Timer theTimer;
	private tareaPeriodica tarea;
	private myHandler theHandler;
	
	
	/**
	 * Data older than 180000 ms, three minutes, counts as stale in datosObsoletos.
	 */
	private static final int TIEMPO_VALIDEZ = 1000 * 60 * 3;
	
	
	/**
	 * These two must hold the same stations; replace() builds a new map from the list to keep them
	 * in step, and swaps it in whole, so the UI thread never looks up a half-built map.
	 */
	private static Vector<Station> stationsListCache=new Vector<Station>(); 
	/**
	 * Volatile so the map that replace swaps in on the background thread is seen by lookups on the
	 * UI thread.
	 */
	private static volatile SparseArray<Station> stationsMap = new SparseArray<Station>(); 

	
	/**
	 * Time of the last successful download, or the time read back from the cache header.
	 */
	public long lastLoadTime;
	private Marker selectedMarker;

	
	
	public enum ModoUsuario{ANDANDO,ENBICI};
	
	public enum VisibilidadMarkers{TODOS,FAVORITOS, NINGUNO};
	
	private Station selectedStation = null;
	
	
	private enum ModoActualizar{ACTUALIZANDO,LISTO};



	
	
	
	
	public MarkerManager(){
		
		
		// A Handler built without a Looper binds to the calling thread, so this must run on a
		// Looper thread, and timer ticks then call refresh there.
		theHandler = new myHandler();
		
	}

	
	
	
	public void setMapAndProgress(GoogleMap g, ImageButton ib, LinearLayout ll){
		mapView=g;
		bAct=ib;
		pBar=ll;
		g.setInfoWindowAdapter(this);
		g.setOnInfoWindowClickListener(this);
		
		
		// The static list survives onDestroy, so a new map reuses it without downloading; only an
		// empty list starts a full load.
		if(stationsListCache.size()<=0){
			DownloadManager downloadManager=new DownloadManager();
			downloadManager.execute();
		}
		else{
			Collections.sort(stationsListCache);
			addAllMarkers(stationsListCache);
			setBotonActualizar(ModoActualizar.LISTO);
		}

		
		theTimer = new Timer();
		tarea= new tareaPeriodica();
		theTimer.schedule(tarea, periodoUpdateMs,periodoUpdateMs);
		
		
		
		

		valido=true;
	}
	
	
	
	/**
	 * Redraws one marker per station, then reapplies the current filter so the new markers respect
	 * it.
	 */
	private void addAllMarkers(Vector<Station> toAdd){
		removeAll();

		for(Station s:toAdd){
			MarkerOptions op = fromStation(s);
			Marker m=mapView.addMarker(op);
			markers.add(m);
		}
		setMarkersVisivility(visivilidadMarkers);
		
	}
	

	
	private void addOnlyOne(Station s){
		MarkerOptions op = fromStation(s);
		Marker m=mapView.addMarker(op);
		markers.add(m);
		setMarkersVisivility(visivilidadMarkers);
		
	}
	
	
	private MarkerOptions fromStation(Station s){
		MarkerOptions op = new MarkerOptions();
		op.position(s.getLatLng());
		// Every later lookup parses this id back with Integer.parseInt to find the station.
		op.title(""+s.getId());
		op.icon(BitmapDescriptorFactory.fromBitmap(s.getBitmap(modoActual)));
		return op;
		
	}
	
	private void removeAll(){
		for(Marker m:markers) m.remove();
		markers.clear();
	}
	
	public void setMarkersVisivility(VisibilidadMarkers actual){
		visivilidadMarkers=actual;
		Station s;
		int cont=0;
		switch(visivilidadMarkers){
		case FAVORITOS:
			for(Marker m:markers){
				s=stationsMap.get(Integer.parseInt(m.getTitle()));
				if(s.isFavorita()) m.setVisible(true);
				else m.setVisible(false);
				cont++;
			}
			break;
		case NINGUNO:
			for(Marker m:markers) m.setVisible(false);
			break;
		default:
			for(Marker m:markers) m.setVisible(true);
			break;
		
		}
		
	}
	
	public VisibilidadMarkers getMarkersVisivility(){
		return visivilidadMarkers;
	}
	
	
	
	
	
	
	/**
	 * Icons are rebuilt before the field changes; markers created later get the mode through
	 * fromStation.
	 */
	public void setModoActual(ModoUsuario modoActual) {
		Station s;
		for(Marker m:markers){
			s=stationsMap.get(Integer.parseInt(m.getTitle()));
			m.setIcon(BitmapDescriptorFactory.fromBitmap(s.getBitmap(modoActual)));
		}
		this.modoActual = modoActual;
	}
	
	public ModoUsuario getModoActual(){
		return modoActual;
	}

	
	
	/**
	 * Also called by the timer handler; the true argument makes the task only compare fresh data
	 * with what is held.
	 */
	public void refresh() {
		if(!loading){
			// The list keeps its stations until the download replaces them, so a failed refresh
			// leaves list, map and markers in step.
			setBotonActualizar(ModoActualizar.ACTUALIZANDO);
			DownloadManager downloadManager =new DownloadManager();
			downloadManager.execute(true);
		}
		
	}
	
	
	/**
	 * Example: loaded at 1,000,000 ms, this reports stale from 1,180,001 ms on.
	 */
	public boolean datosObsoletos(){
		return ((System.currentTimeMillis()-lastLoadTime)>TIEMPO_VALIDEZ);
	}
	
	
	private void setBotonActualizar(ModoActualizar modo){
		switch(modo){
		case ACTUALIZANDO:
			bAct.setVisibility(View.GONE);
			pBar.setVisibility(View.VISIBLE);
			break;
			
		case LISTO:
			bAct.setVisibility(View.VISIBLE);
			pBar.setVisibility(View.GONE);
			break;
		
		}
	}
	
	
	
	/**
	 * Stops the timer and drops the map and selection; the static station list and map stay for
	 * the next instance.
	 */
	public void onDestroy(){

		valido=false;
		
		if(theTimer!=null){
			tarea.cancel();
			theTimer.cancel();
			tarea=null;
			theTimer=null;
		}
		
		
		

		mapView = null;
		selectedStation =null;
		
		markers.clear();
	}




	/**
	 * Records the station and marker for onInfoWindowClick and closeBallon, then fills the balloon
	 * with the name, counts and a favourite icon.
	 */
	@Override
	public View getInfoContents(Marker marker) {
		Station s;		
	
		s=stationsMap.get(Integer.parseInt(marker.getTitle()));
		selectedStation = s;
		selectedMarker = marker;
		
		Context context = ApplicationContextProvider.getContext();
		View v = View.inflate(context, R.layout.ballon,null);
		v.getBackground().setColorFilter(context.getResources().getColor(R.color.mascaraPrincipal), PorterDuff.Mode.MULTIPLY);

		

		TextView titulo = (TextView)v.findViewById(R.id.TituloGlobo);
		titulo.setText(s.getStationName());
		
		TextView avaliable = (TextView)v.findViewById(R.id.NumberAvaliable);
		avaliable.setText(s.getAvailableBikesString());
		
		TextView free = (TextView)v.findViewById(R.id.NumberFree);
		free.setText(s.getFreeSpotsString());
		
		ImageButton bFavoritos =  (ImageButton)v.findViewById(R.id.imageButtonFavoritos);
		if(selectedStation.isFavorita()){
			bFavoritos.setImageDrawable(ApplicationContextProvider.getContext().getResources().getDrawable(R.drawable.fav));
		}
		else{
			bFavoritos.setImageDrawable(ApplicationContextProvider.getContext().getResources().getDrawable(R.drawable.no_fav));
		}
		
		
		return v;
	}




	/**
	 * Returning a view here makes the map draw this layout as the whole window, frame included.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		return getInfoContents(marker);
	}




	/**
	 * Toggles the favourite flag of the station recorded when the window opened, redraws its icon,
	 * and hides then reshows the window so the adapter rebuilds it with the new star.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		selectedStation.setFavorita(!selectedStation.isFavorita());	
		
		marker.setIcon(BitmapDescriptorFactory.fromBitmap(selectedStation.getBitmap(modoActual)));
		marker.hideInfoWindow();
		marker.showInfoWindow();
	}




	/**
	 * closeBallon dereferences selectedMarker, so callers should check this first.
	 */
	public boolean canCloseBallon() {
		return ((selectedStation!=null)&&(selectedMarker!=null)&&(selectedMarker.isInfoWindowShown()));
	}




	public void closeBallon() {
		selectedMarker.hideInfoWindow();
		selectedStation=null;
		selectedMarker=null;
		
	}
	


	/**
	 * Runs with no argument for a first load, from the cache file or else the network, and with
	 * true for a refresh.
	 */
	public class DownloadManager extends AsyncTask<Boolean, Station, String> implements StationRecivedAdvisor {
		private static final String DEBUG_TAG = "DownlodManager";

		
		
		
		
		File fileCacheStations;


		public  DownloadManager(){
			super();
			fileCacheStations = new File(ApplicationContextProvider.getContext().getCacheDir() + "/estaciones.bin");
		}


		@Override
		protected String doInBackground(Boolean... onlyRefresh) {
			
			
			// Only an explicit true means refresh; a null or empty argument list takes the load
			// path.
			if(onlyRefresh!=null && onlyRefresh.length==1 && onlyRefresh[0]){
				compare();
			}
			else{
				
				if(fileCacheStations.exists()){
					// Anything escaping loadFromCache marks the file unreadable: both collections
					// are emptied and the file deleted, and compare then downloads fresh data.
					try {
						loadFromCache();
					} catch (Exception e) {
						
						//cache incorrecta
						stationsListCache.clear();
						stationsMap.clear();
						
						try{
							if(fileCacheStations.exists())
							fileCacheStations.delete();
						}
						catch(Exception e2){ }
					}
					
					compare();
					
				}else firstLoad();
				

				
					

			}

			return null;
		}




		@Override
		public void newStationParsed(Station act) {
			stationsListCache.add(act);
			stationsMap.put(act.getId(), act);
			publishProgress(act);
		}







		@Override
		protected void onProgressUpdate(Station...values) {
			super.onProgressUpdate(values);
			if(valido){
				if((values!=null)&&(values.length>0)){
					Station current=values[0];
					addOnlyOne(current);
				}else
					addAllMarkers(stationsListCache);

			}
		}

		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading=true;
		}
		
		
		@Override
		protected void onPostExecute(String result) {
			loading = false;
			if(valido){
				setBotonActualizar(ModoActualizar.LISTO);
				super.onPostExecute(result);
			}
		}
		
		
		
		/**
		 * Layout matches saveCache: a long load time, a short count, then each station. IO errors
		 * are only printed, leaving the stations read so far.
		 */
		private void loadFromCache(){
			try {
				FileInputStream in;
				
				in = new FileInputStream(fileCacheStations);
				DataInputStream din = new DataInputStream(in);
				
				
				lastLoadTime = din.readLong();
				Station act;
				
				short nStations=din.readShort();
				
				for(int i=0;i<nStations;i++){
					act=new Station(din);
					this.newStationParsed(act);
				}
				din.close();
				
				
				

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		
		
		
		/**
		 * Stations appear one by one as they arrive, then are sorted, redrawn all at once and
		 * saved.
		 */
		private void firstLoad(){
			try {
				JcdCauxConnector.completeInfo(CarrilesData.getInstance().contract, this);
			} catch (ParseException e) {
				// A failed download is neither stamped as fresh nor saved to the cache.
				e.printStackTrace();
				return;
			}
			
			lastLoadTime = System.currentTimeMillis();
			Collections.sort(stationsListCache);
			this.publishProgress();
			saveCache(stationsListCache);
		}




		/**
		 * Downloads into a separate vector, so the shown stations are untouched if the download
		 * fails. When sizes match and each id maps to a station that isTheSame, the held stations
		 * get the new counts; every successful path installs the new list through replace.
		 */
		private void compare(){
			final Vector<Station> newStations =new Vector<Station>();

			try {

				JcdCauxConnector.completeInfo(CarrilesData.getInstance().contract, new StationRecivedAdvisor() {
						@Override
						public void newStationParsed(Station act) {
							newStations.add(act);
						}
				});
				
			} catch (ParseException e) {
				e.printStackTrace();
				return;
			}
			
			lastLoadTime = System.currentTimeMillis();

			if(newStations.size()==stationsMap.size()){

				Station old;
				
				for(Station nueva:newStations){
					old=stationsMap.get(nueva.getId());

					
					if((old==null)||(!old.isTheSame(nueva))){
						replace(newStations);
						return ;
					}else{
						old.setAvailableBikes(nueva.getAvailableBikes());
						old.setFreeSpots(nueva.getFreeSpots());
					}
					
				}
				
				replace(newStations);
				

			}else
				replace(newStations);
		}
		
		
		
		/**
		 * Sorts the list, builds a fresh id map from it, swaps both in, asks the UI thread for a
		 * full redraw, then writes the cache.
		 */
		private void replace(Vector<Station> newStations){
			Collections.sort(newStations);
			stationsListCache = newStations;
			SparseArray<Station> nuevoMapa = new SparseArray<Station>();

			for(Station st:stationsListCache){
				nuevoMapa.put(st.getId(), st);
			}
			stationsMap = nuevoMapa;
			publishProgress();
			
			saveCache(newStations);
			
			
			
		}
		
		
		private void saveCache(Vector<Station> newStations){
			FileOutputStream out;
			try {
				fileCacheStations.createNewFile();
				out = new FileOutputStream(fileCacheStations);
				DataOutputStream dos = new DataOutputStream(out);
				
				dos.writeLong(lastLoadTime);
				// The count is written as a short, so the format holds up to 32767 stations.
				dos.writeShort(newStations.size());
				
				for(Station act:newStations){
					act.serialize(dos);
				}
				dos.close();
				
				
				

			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		
		
		
	}
	
	
	
	/**
	 * Runs on the Timer's own thread, so it only posts a message, and the handler calls refresh on
	 * its thread.
	 */
	private class tareaPeriodica extends TimerTask{

		@Override
		public void run() {
			theHandler.sendEmptyMessage(0);
		}
		
	}
	
	
	private class myHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			refresh();
		}
		
		
	}
	
	

}
