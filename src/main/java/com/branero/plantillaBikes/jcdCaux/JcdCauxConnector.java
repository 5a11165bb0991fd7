/*
 * Downloads the bike stations of one contract from a JSON web endpoint and hands each one, as a
 * Station, to a StationRecivedAdvisor. The Contract enum gives both the name put in the request
 * URL and a numeric id that fromDbId maps back to the contract. completeInfo reads the whole
 * response and parses it as a JSON array. It then calls the advisor once per element, in array
 * order, on the calling thread. Any URL, network or JSON failure ends as a ParseException.
 */
package com.branero.plantillaBikes.jcdCaux;

import android.util.SparseArray;

import com.branero.plantillaBikes.data.Station;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JcdCauxConnector {

	private static final String apiKey = "YOUR_API_KEY";
	
	/**
	 * Each constant carries a numeric dbId and the text sent as the contract parameter; toString
	 * returns that text, so CergyPontoise goes into the URL as Cergy-Pontoise and Lyon as Lyon.
	 */
	public enum Contract{
		
		Creteil(0),
		Marseille(1),
		Besancon(2),
		Dublin(25),
		Rouen(3),
		BruxellesCapitale(4,"Bruxelles-Capitale"),
		CergyPontoise(5,"Cergy-Pontoise"),
		Lyon(6),
		Toyama(7),
		Santander(8),
		Goteborg(9),
		Nantes(10),
		Namur(11),
		Amiens(12),
		Paris(13),
		Ljubljana(14),
		Valence(15),
		Stockholm(16),
		Nancy(17),
		Seville(18),
		Mulhouse(19),
		Luxembourg(20),
		Toulouse(21),
		Vilnius(22),
		Lillestrom(23),
		Kazan(24),
		;
		/**
		 * Declared before the static block so it exists when the block fills it; two constants
		 * sharing a dbId would leave only the later one mapped.
		 */
		static SparseArray<Contract> resolver = new SparseArray<Contract>( values().length  );

		public int dbId;
		public String value;
		
		static
		{
			for ( Contract c : Contract.values() )
			{
			 resolver.put( c.dbId, c );
			}
		}
		
		
		
		Contract(int dbId, String id){
			this.dbId=dbId;
			this.value=id;
		}
		
		Contract(int dbId){
			this.dbId=dbId;
			this.value=name();
		}
		
		@Override
		public String toString(){
			return value;
		}
		
		/**
		 * Returns null for an id that no constant uses, such as 26.
		 */
		public static Contract fromDbId(int id){
			return resolver.get(id);
		}
	}
	
	
	public static void completeInfo(Contract contract,StationRecivedAdvisor advisor) throws ParseException{
		System.err.println("Pideiendo:"+contract);
		// The base URL can be replaced through the bikes.stationsUrl system property; the contract
		// text and the key are appended after it.
		String sUrl = System.getProperty("bikes.stationsUrl", "https://api.jcdecaux.com/vls/v1/stations?contract=");
		sUrl+=contract;
		sUrl+="&apiKey=";
		sUrl+=JcdCauxConnector.apiKey;
		
		// MalformedURLException is handled before IOException, its superclass, because the reverse
		// order would not compile.
		try{
		URL url = new URL(sUrl);
		
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		urlConnection.setRequestMethod("GET");
		urlConnection.setRequestProperty("accept", "application/json");
		urlConnection.connect();
		InputStream in = urlConnection.getInputStream();
		BufferedInputStream bis = new BufferedInputStream(in);
		byte[] buf=new byte[512];
		int totalJson=0;
		// Starts at 1 so the loop runs at least once; read returns -1 at end of stream, which ends
		// it.
		int readed=1;
		// The bytes are decoded once, whole, so a character split between two reads stays intact
		ByteArrayOutputStream jsonBytes=new ByteArrayOutputStream();
		while(0<readed){
			readed=bis.read(buf);
			if(readed>0){
				totalJson+=readed;
				jsonBytes.write(buf,0,readed);
			}
		}
		in.close();
		
		
		String jsonStr=jsonBytes.toString("UTF-8");
		try{
			JSONArray stations = new JSONArray(jsonStr);
		
			for(int i=0; i<stations.length(); i++){
				// getJSONObject throws for a non-object element, so the stations before it have
				// already reached the advisor.
				JSONObject station = stations.getJSONObject(i);
				Station st=new Station(station);
				advisor.newStationParsed(st);
			}
		} 
		catch (JSONException e) {
			// Muestra el fragmento del JSON alrededor de la posicion del error
			String errorStr=e.getMessage();
			String aBuscar=" at character ";
			String aBuscar2=" of";
			int ini=errorStr.indexOf(aBuscar);
			// For a message ending "at character 120 of ...", this prints characters 90 to 150,
			// kept inside the string's bounds.
			int fin=errorStr.indexOf(aBuscar2, ini+aBuscar.length());
			if(ini>=0 && fin>=0){
				int intPos=Integer.parseInt(errorStr.substring(ini+aBuscar.length(),fin));		
				int margen=30;
				int desde=Math.max(0, intPos-margen);
				int hasta=Math.max(desde, Math.min(jsonStr.length(), intPos+margen));
				
					System.err.println("String erronea: " +jsonStr.subSequence(desde, hasta));
			}
			System.err.println("Error:"+e.getMessage());
			throw new ParseException();
		}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw new ParseException();
		} catch (IOException e) {
			e.printStackTrace();
			throw new ParseException();
		}
	}
	
	
}
