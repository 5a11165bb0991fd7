/*
 * Result of a web service call: the raw content, the status code, any web service error or
 * exception, and typed content.
 */
package com.branero.connections.commoninterfaces.webservice;

import com.branero.connections.commoninterfaces.objects.WebServiceError;

public interface JsonResponse {

	String getContent();

	WebServiceError getWsException();

	int getResponseCode();

	<T> T getObject(final Class<T> clazz);

	Exception getException();

}
