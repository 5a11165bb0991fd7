/*
 * Holds one process-wide Android Context in a static field. Other code fetches it through
 * getContext, which throws an Error until init has run. Each init overload can also set up
 * MainThreadRunner with a Handler tied to the calling thread's Looper, so init must run on the
 * thread that should receive listener callbacks.
 */
package com.branero.connections.implementation;

import android.content.Context;
import android.os.Handler;

import com.branero.connections.implementation.util.MainThreadRunner;

public class ConnectionsContextProvider {
	private static Context contntext =null;
	
	public static void init(Context ctx){
		contntext = ctx;
		MainThreadRunner.init(new Handler());
	}
	
	/**
	 * When the flag is false, MainThreadRunner is not touched, so it keeps whatever setup it
	 * already had.
	 */
	public static void init(Context ctx, boolean listenersInThisThread){
		contntext = ctx;
		if(listenersInThisThread){
			MainThreadRunner.init(new Handler());
		}
	}
	
	public static boolean isInit(){
		return contntext!=null;
	}
	
	public static Context getContext(){
		if(contntext==null){
			throw new Error("ConnectionsContextProvider not initialized call init(Context ctx) before use");
		}
		return contntext;
	}
}
