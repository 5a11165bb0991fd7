/*
 * Signs requests and checks responses for a logged-in user with SHA-1 over a session secret, while
 * bodies stay in plain text. processPostContent stores the body, and getSignature hashes the
 * secret, that body and the URL path, then clears the stored body. The two calls must therefore
 * run in that order for each request; a getSignature call without a new body signs an empty one.
 * addExtraHeaders sends the user id, and processResponse checks the server's signature.
 */
package com.branero.connections.implementation.webserviceclient.secutirymethods.implementations;

import com.branero.connections.commoninterfaces.log.Log;
import com.branero.connections.commoninterfaces.webservice.JsonResponse;
import com.branero.connections.commoninterfaces.webservice.SecuritryImplementation;
import com.branero.connections.commoninterfaces.webservice.exceptions.WebServiceSecurityException;
import com.branero.connections.implementation.securityalgorithms.SHA1;
import com.branero.connections.implementation.webserviceclient.JsonResponseImpl;

import java.net.URI;

import org.apache.http.HttpRequest;

public class LogedInUserSignature implements SecuritryImplementation {

	private int userId;
	private String sessionSecret;
	private String contentToSend="";
	
	private final static String DEBUG_TAG="LogedInUserSignature";
	
	public LogedInUserSignature(int userId,String sessionSecret){
		
		this.userId=userId;
		this.sessionSecret=sessionSecret;
	}

	@Override
	public String processPostContent(String postContent) {
		this.contentToSend=postContent;
		
		return postContent;
	}

	@Override
	public String getSignature(URI url) {
		
		String signature=SHA1.calculate(this.sessionSecret+this.contentToSend+url.getPath());
		
		Log.d(DEBUG_TAG,"Sending signature: "+signature);
		
		this.contentToSend="";
		
		return signature;
	}

	@Override
	public JsonResponse processResponse(int responseCode,
			String responsecontent, String responseSignature, String signatureLen)
			throws WebServiceSecurityException {
		
		// By default the whole response content is hashed; a numeric signatureLen header narrows
		// this to that many leading characters, and a non-numeric one falls back to the full
		// length.
		int sigLen=responsecontent.length();;
		
		if(signatureLen!=null && signatureLen.length()>0){
			try{
				sigLen=Integer.parseInt(signatureLen);
			}catch(java.lang.NumberFormatException ex){
				sigLen=responsecontent.length();
			}
		}
		
		String contentToCalculate="";
		// Empty content or a zero length hashes no content; for example, content "abcdef" with
		// signatureLen "3" hashes "abc".
		if(sigLen>0 && responsecontent.length()>0){
			contentToCalculate=responsecontent.substring(0,sigLen);
		}
		
		// The raw signatureLen string is appended rather than the parsed number, so a null header
		// adds "null"; secret S, content "abcdef", code 200 and signatureLen "3" hash
		// S+"abc"+"2003".
		String localCalculated=SHA1.calculate(this.sessionSecret+contentToCalculate+responseCode+signatureLen);
		
		JsonResponseImpl impl;
		// A mismatch does not throw: the response is rebuilt with code 303 and its original
		// content, so it no longer reads as 200.
		if(!localCalculated.equals(responseSignature)){
			Log.d(DEBUG_TAG,"Response signature not match");
			//make the response content bad (change response code) 
			impl= new JsonResponseImpl(303, responsecontent);
		}else{
			//correct
			impl= new JsonResponseImpl(responseCode, responsecontent);
		}
		
		return impl;
	}

	@Override
	public void addExtraHeaders(HttpRequest httpReq) {
		Log.d(DEBUG_TAG, "User id:"+userId);
		
		httpReq.addHeader("USERID", ""+this.userId);
		httpReq.addHeader("SecurityType", "LIUS");		
	}

}
