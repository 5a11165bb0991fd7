package com.branero.connections.implementation.securityalgorithms;

import android.util.Base64;

import com.branero.connections.commoninterfaces.log.Log;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

/**
 * Holds a key pair of its own: the server encrypts with the public key (getKey, read as
 * RSACypher.loadKey reads a key) the way RSACypher.cyphe does, and decyphe reads that back.
 */
public class RSADecypher {

	private static final String DEBUG_TAG = "RSA";
	private KeyPair keyPair;

	public RSADecypher() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			keyPair = generator.generateKeyPair();
		} catch (GeneralSecurityException e) {
			throw new Error(e);
		}
	}

	/**
	 * The public key, X.509 encoded in base64.
	 */
	public String getKey() {
		return Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP);
	}

	/**
	 * Decrypts each key-sized block, then takes the text out of its "###len###text####" frame.
	 * Returns null when the message can not be read.
	 */
	public String decyphe(String cyphed) {
		try {
			byte[] data = Base64.decode(cyphed, Base64.DEFAULT);
			int blockSize = ((RSAPublicKey) keyPair.getPublic()).getModulus().bitLength() / 8;
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
			cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
			ByteArrayOutputStream plain = new ByteArrayOutputStream();
			for (int i = 0; i < data.length; i += blockSize) {
				plain.write(cipher.doFinal(data, i, Math.min(blockSize, data.length - i)));
			}
			String framed = plain.toString("UTF-8");
			int lenEnd = framed.indexOf("###", 3);
			int len = Integer.parseInt(framed.substring(3, lenEnd));
			return framed.substring(lenEnd + 3, lenEnd + 3 + len);
		} catch (Exception e) {
			Log.d(DEBUG_TAG, "Decyphe error " + e.getMessage());
			return null;
		}
	}
}
