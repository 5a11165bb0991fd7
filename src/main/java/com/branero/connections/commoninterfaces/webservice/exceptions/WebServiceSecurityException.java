/*
 * Checked exception that carries only a text message, handed unchanged to Exception.
 */
package com.branero.connections.commoninterfaces.webservice.exceptions;

/**
 * a exception of security
 * 
 */
public class WebServiceSecurityException extends Exception {

	public WebServiceSecurityException(String text) {
		super(text);
	}

}
