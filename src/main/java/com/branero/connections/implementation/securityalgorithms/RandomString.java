/*
 * Builds a string of len characters, each drawn uniformly by SecureRandom from the 62 digits and
 * ASCII letters.
 */
package com.branero.connections.implementation.securityalgorithms;

import java.security.SecureRandom;
import java.util.Random;

public class RandomString{

	private static final String validChars = "1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

	public static String createOfLen(int len){		
		// A negative len makes this constructor throw NegativeArraySizeException.
		StringBuffer sb = new StringBuffer(len);
		int max = validChars.length();
		Random r = new SecureRandom();
		r.nextInt(max);
		for(int i=0; i<len; i++)
		{
			sb.append(validChars.charAt(r.nextInt(max)));
		}

		return sb.toString(); 
	}
}
