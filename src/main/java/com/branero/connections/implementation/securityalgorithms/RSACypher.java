/*
 * Encrypts text with an RSA public key fetched from a web service. loadServerPblicKey runs an HTTP
 * GET through WebserviceInjector, and on status 200 it decodes the body as a Base64 X.509 key into
 * the publicKey field. cyphe then frames the text, encrypts it chunk by chunk and returns Base64.
 * cyphe needs a successful load first and returns null without one; a failed load keeps any key
 * already stored.
 */
package com.branero.connections.implementation.securityalgorithms;

import android.util.Base64;

import com.branero.connections.commoninterfaces.log.Log;
import com.branero.connections.commoninterfaces.webservice.JsonResponse;
import com.branero.connections.commoninterfaces.webservice.WebserviceInjector;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

public class RSACypher {

	private PublicKey publicKey = null;

	/**
	 * Shared default endpoint used by the no-argument loader.
	 */
	private static String serverUrl = "https://keyserver.example/KeyServer/Api.svc/getKey";
	private static final String DEBUG_TAG = "RSA";
	
	public boolean loadServerPblicKey(){
		return loadServerPblicKey(serverUrl);
	}

	public boolean loadServerPblicKey(String url){
		JsonResponse res =  WebserviceInjector.getInstance().doGet(url);

		// Any other status returns false without touching the stored key.
		if(res.getResponseCode() == HttpURLConnection.HTTP_OK){
			return loadKey(res.getContent());
		}
		return false;
	}

	/**
	 * Returns false for null content or for a body that is not Base64 of an X.509 RSA key, and
	 * replaces the field only on success; the IllegalArgumentException branch covers input that
	 * Base64.decode rejects.
	 */
	private boolean loadKey(String key){
		
		boolean ret = false;
		String publicKey = null;
		
		if(key != null){
			publicKey = key;
		}else{
			return ret;
		}

		try {
		    X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT));
		    KeyFactory kf = KeyFactory.getInstance("RSA");
		    this.publicKey = kf.generatePublic(spec);
		    ret = true;
		} catch (InvalidKeySpecException e) {
		    Log.d(DEBUG_TAG, "Invalid key");
		    e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
		    Log.d(DEBUG_TAG, "No such algorithm");
		    e.printStackTrace();
		} catch (IllegalArgumentException e) {
		    Log.d(DEBUG_TAG, "IllegalArgumentException");
		    e.printStackTrace();
		}
		
		return ret;
	}

	/**
	 * Wraps the text as ###, its length in UTF-16 chars, ###, the text and ####, e.g. hola becomes
	 * ###4###hola####; null input throws NullPointerException once a key is loaded, and any crypto
	 * exception yields null.
	 */
	public String cyphe(String toCiphe){
		String ret = null;
		
		if(publicKey == null){
			Log.d(DEBUG_TAG, "publicKey not found");
		}else {
			StringBuilder sb = new StringBuilder();
			sb.append("###");
			sb.append(toCiphe.length());
			sb.append("###");
			sb.append(toCiphe);
			sb.append("####");

			try {
				byte[] plain = sb.toString().getBytes("UTF-8");
				Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
				cipher.init(Cipher.ENCRYPT_MODE, publicKey);
				// NO_WRAP keeps the Base64 output on a single line.
				return Base64.encodeToString(performMultoblockCyphe(cipher, plain), Base64.NO_WRAP);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			} catch (ShortBufferException e) {
				e.printStackTrace();
			}
			
			Log.d(DEBUG_TAG, "Cyphe error");
		}
		
		return ret;
	}

	@SuppressWarnings("unused")
	private byte[] performMultoblockCyphe_antiguo(Cipher cipher, byte[] plain) throws IllegalBlockSizeException, BadPaddingException, ShortBufferException{
		
		final int inputSize = plain.length;
		final int blockSize = cipher.getBlockSize();
		final int outputSize = cipher.getOutputSize(blockSize);
		int sizeActual = inputSize;
		int actual = 0;
		int nTimes = sizeActual / blockSize;
		if (sizeActual % blockSize > 0) {
			nTimes++;
		}

		byte[] encryptedBytes = new byte[nTimes * outputSize];
		int start = 0;
		int len = inputSize < blockSize ? inputSize : blockSize;

		while (start + len <= (plain.length)) {

			cipher.doFinal(plain, start, len, encryptedBytes, actual);

			start += len;
			actual+=outputSize;
			
			int restante = (plain.length - start) - 1;

			if(restante <= 0){
				break;
			}
			
			if(restante < blockSize){
				len = restante;
			}
		}
		
		return encryptedBytes;
	}
	
	/**
	 * Splits plain into ceil(length / blockSize) chunks and encrypts each with its own doFinal,
	 * joining the results; with a block size of 100, 250 bytes go in as 100, 100 and 50. doFinal
	 * resets the cipher after each chunk, so one init serves every block.
	 */
	private byte[] performMultoblockCyphe(Cipher cipher, byte[] plain) throws IllegalBlockSizeException, BadPaddingException, ShortBufferException{
		
		final int inputSize = plain.length;
		final int blockSize = cipher.getBlockSize();
		final int outputSize = cipher.getOutputSize(blockSize);
		
		int sizeActual = inputSize;
		int nTimes = sizeActual / blockSize;
		if (sizeActual % blockSize > 0) {
			nTimes++;
		}
		
		// The capacity is only a size hint; the stream grows if the cipher returns more.
		ByteArrayOutputStream bs= new ByteArrayOutputStream(nTimes*outputSize);

		for (int i = 0; i < nTimes; i++){
			
			int inputOffset = i*blockSize;
			byte[] tmp = new byte[blockSize];
			
			//copy plain to tmp
			int j=0;
			for (j=0;j < blockSize && j+inputOffset < plain.length; j++) {
				tmp[j] = plain[inputOffset + j];
			}
			
			// Only the first j bytes of tmp are encrypted, so the last, shorter chunk is not
			// padded out to blockSize with zeros.
			byte[] res = cipher.doFinal(tmp, 0, j);
			bs.write(res, 0, res.length);
		}
		
		return bs.toByteArray();
	}
}
