/*
 * Checked exception raised when an annotated getter cannot be called without arguments or returns
 * the wrong type.
 */
package com.branero.ui.util.exceptions;

public class WronglyAnnotatedException extends Exception {
	
	public WronglyAnnotatedException(String message){
		super(message);
	}

}
