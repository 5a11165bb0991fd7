/*
 * cyphe adds each key char to the text char at the same position, repeating the key along the
 * text, and decype takes the absolute difference instead.
 */
package com.branero.connections.implementation.securityalgorithms;

public class VigenereCypher {

	public static String cyphe(String toCiphe, String key){
		char[] charKey = key.toCharArray();
		char[] cypherByffer = toCiphe.toCharArray();
		
		// The outer loop steps by the key length and j indexes the key, so a 5-char text with key
		// ab uses key chars a, b, a, b, a.
		for (int i = 0; i < cypherByffer.length; i+=charKey.length) {
			for (int j = 0; j+i < cypherByffer.length && j<charKey.length; j++) {
				// The char sum is computed as an int and reduced modulo Character.MAX_VALUE before
				// the cast back to char.
				cypherByffer[i + j] = (char) ((cypherByffer[i + j] + charKey[j])%(Character.MAX_VALUE));
			}
		}
		
		return new String(cypherByffer);
	}

	public static String decype(String toDecyphe, String key){
		char[] charKey = key.toCharArray();
		char[] cypherByffer = toDecyphe.toCharArray();
		
		for (int i = 0; i < cypherByffer.length; i+=charKey.length) {
			for (int j = 0; j+i < cypherByffer.length && j<charKey.length; j++) {
				cypherByffer[i + j] = (char) (Math.abs(cypherByffer[i + j] - charKey[j])%(Character.MAX_VALUE));
			}
		}
		
		return new String(cypherByffer);
	}

}
