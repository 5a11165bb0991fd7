/*
 * Static, synchronized holder for the single Webservice. Call Inject exactly once and then
 * getInstance; a second Inject or an early getInstance throws an Error.
 */
package com.branero.connections.commoninterfaces.webservice;

public class WebserviceInjector {

	private static Webservice injected = null;
	
	public static synchronized void Inject(Webservice nManager){
		if (injected != null) throw new Error("Already injected. Can not be injected twice.");
		injected = nManager;
	}
	
	public static synchronized Webservice getInstance(){
		if (injected == null) throw new Error("Class not injected before");
		return injected;
	}

	public static synchronized boolean isInjected() {
		return (injected != null);
	}

	
}
