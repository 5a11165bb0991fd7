/*
 * Signs requests and checks responses for a registered phone with SHA-1 over the first ten
 * characters of the phone secret plus the IMEI, while bodies stay in plain text.
 * processPostContent stores the body, and getSignature hashes it with the URL path and then clears
 * it, so the two must run in that order for each request. addExtraHeaders sends the user and phone
 * ids. processResponse rebuilds a response whose signature does not match with code 303.
 */
package com.branero.connections.implementation.webserviceclient.secutirymethods.implementations;

import com.branero.connections.commoninterfaces.log.Log;
import com.branero.connections.commoninterfaces.webservice.SecuritryImplementation;
import com.branero.connections.commoninterfaces.webservice.exceptions.WebServiceSecurityException;
import com.branero.connections.implementation.securityalgorithms.SHA1;
import com.branero.connections.implementation.webserviceclient.JsonResponseImpl;

import java.net.URI;

import org.apache.http.HttpRequest;

public class RegistredPhone implements SecuritryImplementation {
	
	private String secret;
	private String imei;
	private int phoneId;
	private int userId;
	
	private String contentToSend="";
	
	private final static String DEBUG_TAG="RegistredPhone";
	
	/**
	 * The phone secret must be at least this long, or substring throws
	 * StringIndexOutOfBoundsException in both getSignature and processResponse.
	 */
	private final static int LEN_OF_SECRET_USED_TO_SIGN=10;
	
	
	
	public RegistredPhone(String imei,String phoneSecret,int phoneId,int userId){
		this.imei=imei;
		this.secret=phoneSecret;
		this.phoneId=phoneId;
		this.userId=userId;
	}
	
	
	@Override
	public String processPostContent(String postContent) {
		
		this.contentToSend=postContent;
		
		return postContent;
	}

	@Override
	public String getSignature(URI url) {
		
		// Example: secret "0123456789XYZ", IMEI "351", body "{}" and path "/api/x" hash
		// "0123456789351{}/api/x".
		String beforeHash=this.secret.substring(0,LEN_OF_SECRET_USED_TO_SIGN)+this.imei + this.contentToSend + url.getPath();
		
		String signature=SHA1.calculate(beforeHash);
		Log.d(DEBUG_TAG, "Sending signature: "+signature);
		
		this.contentToSend="";
		
		return signature;
	}

	@Override
	public JsonResponseImpl processResponse(int responseCode,
			String responsecontent, String responseSignature, String signatureLen)
			throws WebServiceSecurityException {
		
		
		int sigLen=responsecontent.length();;
		
		if(signatureLen!=null && signatureLen.length()>0){
			try{
				sigLen=Integer.parseInt(signatureLen);
			}catch(java.lang.NumberFormatException ex){
				sigLen=responsecontent.length();
			}
		}
		
		String contentToCalculate="";
		if(sigLen>0 && responsecontent.length()>0){
			// Math.min caps the slice at the content length, so content "abc" with signatureLen
			// "10" hashes the whole "abc".
			contentToCalculate=responsecontent.substring(0,Math.min(sigLen, responsecontent.length()));
		}
		
		
		// Code 200 with signatureLen "10" appends "20010"; a null header appends "null" because
		// the raw string is used.
		String beforeHash=this.secret.substring(0,LEN_OF_SECRET_USED_TO_SIGN)+this.imei + contentToCalculate+responseCode+signatureLen;
		String localCalculated=SHA1.calculate(beforeHash);
		
		JsonResponseImpl impl;
		// A mismatch shows only through the changed response code, because no exception is thrown
		// here.
		if(!localCalculated.equals(responseSignature)){
			Log.d(DEBUG_TAG, "Response signature not match");
			//make the response content bad (change response code) 
			impl= new JsonResponseImpl( 303, responsecontent);
		}else{
			//correct
			impl= new JsonResponseImpl(responseCode, responsecontent);
		}
		
		return impl;
	}

	@Override
	public void addExtraHeaders(HttpRequest httpReq) {
		Log.d(DEBUG_TAG, "User id: "+this.userId+" phoneId: "+this.phoneId);
		httpReq.addHeader("USERID", ""+this.userId);
		httpReq.addHeader("PHONEID", ""+this.phoneId);
		httpReq.addHeader("SecurityType", "RPS");
	}

}
