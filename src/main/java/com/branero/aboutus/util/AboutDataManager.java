/*
 * Keeps the about data. update fetches JSON on a background thread, stores the raw text and a
 * timestamp in the default shared preferences, and reports the outcome on the main thread through
 * OnGetAboutDataListener. getCurrentAboutData reads the stored JSON and falls back to the bundled
 * about.json asset until an update has succeeded. init must be called before getInstance, which
 * otherwise throws an Error.
 */
package com.branero.aboutus.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.branero.aboutus.connections.AboutResponse;
import com.branero.connections.commoninterfaces.webservice.JsonResponse;
import com.branero.connections.commoninterfaces.webservice.WebserviceInjector;
import com.branero.connections.implementation.util.JsonHelper;
import com.branero.connections.implementation.util.MainThreadRunner;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AboutDataManager {

    /**
     * Default endpoint; the system property aboutus.updateUrl overrides it on each update.
     */
    private static final String UPDATE_URL = "https://www.appmaker.example/aboutapi/about.json";

    private static final String LAST_UPDATE_KEY = "AboutManagerLastUpdate";
    private static final String ABOUT_OBJECT_KEY = "AboutObject";
    /**
     * setLastUpdate writes with this pattern and getLastUpdate parses with it, so the stored
     * string round-trips; seconds are the finest resolution.
     */
    private static final String DATE_FORMAT = "dd.MM.yyyy HH:mm:ss";

    private static AboutDataManager instance;

	private Context mContext;
	private SharedPreferences mPrefs;

	private AboutDataManager(Context context){
		mContext = context;
		mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
	}
	
	
	/**
	 * Only the first call creates the instance; contexts passed to later calls are ignored.
	 */
	public static void init(Context context){
		if(instance==null){
			instance = new AboutDataManager(context);
		}
	}
	
    public static synchronized AboutDataManager getInstance() {
        if (instance == null) {
            throw new Error("Class must be initialized");
        }

        return instance;
    }

	
	
	public void update(final OnGetAboutDataListener listener){
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				final JsonResponse resp = WebserviceInjector.getInstance().doGet(System.getProperty("aboutus.updateUrl", UPDATE_URL));
                // Success needs both a 200 response and content that maps to AboutResponse. Any
                // other code, or a null mapping, falls through to the error callback.
                if(resp.getResponseCode()==200){
                    final AboutResponse response = resp.getObject(AboutResponse.class);

                    if (response != null) {
                        // Timestamp and raw JSON are committed before the listener runs, so
                        // getCurrentAboutData inside the callback already sees the new data.
                        setLastUpdate();
                        setCurrentUpdates(resp.getContent());

                        MainThreadRunner.runInMainThread(mContext,new Runnable() {
                            @Override
                            public void run() {
                            if (listener != null) {
                                listener.onUpdateDataObtained(response);
                            }
                            }
                        });
                        // Returning here keeps the error callback below from also firing.
                        return;

                    }
                }
				
				MainThreadRunner.runInMainThread(mContext,new Runnable() {
					
					@Override
					public void run() {
						if(listener!=null){
							listener.onUpdateDataError();
						}
					}
				});
				return;
					
			}
		});
		
		thread.start();
	}
	
	private void setLastUpdate(){
		mPrefs.edit()
		.putString(LAST_UPDATE_KEY, new SimpleDateFormat(DATE_FORMAT).format(new Date()))
		.commit();
	}
	
	/**
	 * Returns null when no update has succeeded yet or the stored text fails to parse.
	 */
	public Date getLastUpdate(){
		String value = mPrefs.getString(LAST_UPDATE_KEY, null);
		
		Date date = null;
		
		if(value!=null){
			try {
				date =  new SimpleDateFormat(DATE_FORMAT).parse(value);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}
	
	/**
	 * Stored preferences win over the asset; if both are missing, fromJson receives null and the
	 * outcome rests with JsonHelper.
	 */
	public AboutResponse getCurrentAboutData(){
		String value = mPrefs.getString(ABOUT_OBJECT_KEY, null);
		if(value==null){
			value = readFromAssets();
		}
		return JsonHelper.fromJson(value, AboutResponse.class);
	}

    /**
     * Lines are joined without separators, which leaves JSON intact; any failure is logged and
     * yields null.
     */
    private String readFromAssets(){

        StringBuilder buf=new StringBuilder();
        InputStream json= null;
        try {
            json = mContext.getAssets().open("about.json");

            BufferedReader in = new BufferedReader(new InputStreamReader(json, "UTF-8"));
            String str;

            while ((str=in.readLine()) != null) {
                buf.append(str);
            }

            in.close();
            return buf.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

	private void setCurrentUpdates(String json){
		mPrefs.edit()
		.putString(ABOUT_OBJECT_KEY, json)
		.commit();
	}
	
	/**
	 * Both callbacks run on the main thread, and at most one fires per update call.
	 */
	public static interface OnGetAboutDataListener{
		void onUpdateDataObtained(AboutResponse response);
		void onUpdateDataError();
	}
	
}
