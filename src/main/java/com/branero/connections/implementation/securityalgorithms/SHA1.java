/*
 * Hashes the UTF-8 bytes of a string with SHA-1. calculateAndGetBytes returns the raw 20-byte
 * digest, and calculate Base64-encodes it on one line; both return null if the digest or encoding
 * is unavailable.
 */
package com.branero.connections.implementation.securityalgorithms;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1 {
	
	private static final String DEBUG_TAG = "SHA1";
	
	public static String calculate(String text){
		String ret = null;
		
		byte[] hashed = calculateAndGetBytes(text);
		
		// hashed is null only when calculateAndGetBytes caught an exception.
		if(hashed != null){
			ret = Base64.encodeToString(hashed, Base64.NO_WRAP);
		}
		
		return ret;
	}

	public static byte[] calculateAndGetBytes(String text) {
		byte[] ret = null;
		
		try {
			byte[] toHash = text.getBytes("UTF-8");
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.update(toHash, 0, toHash.length);
			ret = md.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return ret;
	}

}
