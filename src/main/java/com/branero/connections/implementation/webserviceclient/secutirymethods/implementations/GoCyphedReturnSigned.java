/*
 * Encrypts each request body with an RSA cypher and checks that a 200 response is signed with
 * SHA-1 over a per-instance random secret. The secret is made once in the constructor and sent
 * inside every encrypted body. processPostContent stores the SHA-1 of secret plus body in the
 * signature field, and getSignature returns that field, so it must run before getSignature for
 * each request. processResponse hashes the secret plus the response content and throws if the
 * result differs from the server's signature.
 */
package com.branero.connections.implementation.webserviceclient.secutirymethods.implementations;

import com.branero.connections.commoninterfaces.log.Log;
import com.branero.connections.commoninterfaces.webservice.JsonResponse;
import com.branero.connections.commoninterfaces.webservice.SecuritryImplementation;
import com.branero.connections.commoninterfaces.webservice.exceptions.WebServiceSecurityException;
import com.branero.connections.implementation.securityalgorithms.RSACypher;
import com.branero.connections.implementation.securityalgorithms.RandomString;
import com.branero.connections.implementation.securityalgorithms.SHA1;
import com.branero.connections.implementation.util.JsonHelper;
import com.branero.connections.implementation.webserviceclient.JsonResponseImpl;

import java.net.URI;

import org.apache.http.HttpRequest;

public class GoCyphedReturnSigned implements SecuritryImplementation {
	
	/**
	 * Overwritten by every processPostContent call and null until the first one.
	 */
	private String signature;
	private RSACypher cypher;
	private String connectionSecret;
	
	private final static String DEBUG_TAG="GoCyphedReturnSigned";
	
	/**
	 * Length of the random connection secret, which is reused for every request and response on
	 * this instance.
	 */
	private final static int SECRET_LEN=2;
	
	public GoCyphedReturnSigned(RSACypher cypher){
		this.cypher=cypher;
		//create the connection secret
		this.connectionSecret=RandomString.createOfLen(SECRET_LEN);
	}

	@Override
	public String processPostContent(String postContent) {
		
		// The secret goes first, so both the signature and the encrypted text cover it; secret
		// "ab" and body "{}" give "ab{}".
		String toSend= this.connectionSecret+postContent;
		
		//sign
		signature=SHA1.calculate(toSend);
		Log.d(DEBUG_TAG, "Content before cyphe:"+postContent);
		//cyphe
		String content=this.cypher.cyphe(toSend);
		
		//json encode for comunications
		CyphedMessage message=new CyphedMessage(content);
		
		content=JsonHelper.toJson(message);
		
		return content;
	}

	@Override
	public String getSignature(URI url) {
		Log.d(DEBUG_TAG, "Sending signature:"+signature);
		return this.signature;
	}

	@Override
	public JsonResponse processResponse(int responseCode,
			String responsecontent, String responseSignature, String signatureLen)
			throws WebServiceSecurityException {
		//TODO ver como reacciona esto cuando hay un error
		if(responseCode==200){			
			//verify signature 
			String toCalculate= this.connectionSecret +responsecontent;
			String localCalulated=SHA1.calculate(toCalculate);
			if(!localCalulated.equals(responseSignature)){
				throw new WebServiceSecurityException("Bad response signature Content:"+responsecontent+" signature="+responseSignature);
			}
		}
		return new JsonResponseImpl(responseCode, responsecontent);
	}

	@Override
	public void addExtraHeaders(HttpRequest httpReq) {
		// Tells the server which scheme produced the body; the other implementations send LIUS or
		// RPS instead.
		httpReq.addHeader("SecurityType", "GCRS");	
	}

}
