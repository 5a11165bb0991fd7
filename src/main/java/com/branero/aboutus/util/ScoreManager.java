/*
 * Singleton that persists one integer score in the default shared preferences; init must run
 * before getInstance, which otherwise throws an Error.
 */
package com.branero.aboutus.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ScoreManager {
	
	private static final String SCORE_KEY = "ScoreKey";

    private static ScoreManager instance;

	private ScoreManager() {
		
	}

    /**
     * Only the first call builds the instance and binds its preferences; contexts passed to later
     * calls are ignored.
     */
    public static synchronized void init(Context context){
        if(instance==null) {
            ScoreManager manager = new ScoreManager();
            manager.prefs = PreferenceManager.getDefaultSharedPreferences(context);
            instance = manager;
        }
    }

    public static ScoreManager getInstance(){
        if(instance==null){
            throw new Error("Class must be initialized first");
        }
        return instance;
    }
	
	private SharedPreferences prefs;
	
	public void setScore(int score){
		prefs.edit().putInt(SCORE_KEY, score).commit();
	}
	
	/**
	 * Returns 0 until a score has been stored.
	 */
	public int getScore(){
		return prefs.getInt(SCORE_KEY, 0);
	}

}
