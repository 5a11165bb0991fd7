package com.branero.connections.commoninterfaces.webservice;

import com.branero.connections.commoninterfaces.webservice.exceptions.WebServiceSecurityException;

import java.net.URI;

import org.apache.http.HttpRequest;

public interface SecuritryImplementation {

	void addExtraHeaders(HttpRequest request);

	/**
	 * Turns the raw status, body, signature and signature length into a JsonResponse, or throws
	 * WebServiceSecurityException.
	 */
	JsonResponse processResponse(int responseCode, String content, String responseSignature, String signatureLen) throws WebServiceSecurityException;

	String getSignature(URI uri);

	String processPostContent(String content);

}
