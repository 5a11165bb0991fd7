/*
 * Passes request bodies and responses through unchanged, with an empty signature and no extra
 * headers, for calls that need neither signing nor encryption.
 */
package com.branero.connections.implementation.webserviceclient.secutirymethods.implementations;

import com.branero.connections.commoninterfaces.webservice.SecuritryImplementation;
import com.branero.connections.implementation.webserviceclient.JsonResponseImpl;

import java.net.URI;

import org.apache.http.HttpRequest;

public class NoSecurity implements SecuritryImplementation {

	@Override
	public String processPostContent(String postContent) {
		return postContent;
	}

	@Override
	public String getSignature(URI url) {
		return "";
	}

	@Override
	public JsonResponseImpl processResponse(int responseCode,
			String responsecontent, String responseSignature, String signatureLen) {
		// The code and content are wrapped as received and no signature is checked, so this method
		// declares no exception.
		return new JsonResponseImpl(responseCode,responsecontent);
	}

	@Override
	public void addExtraHeaders(HttpRequest httpReq) {
	}
}
