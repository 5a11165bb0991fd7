/*
 * Details of a failed web service call: code, extra info, trace and cause.
 */
package com.branero.connections.commoninterfaces.objects;

public interface WebServiceError {

	int getErrorCode();

	String getExtraInfo();

	String getTrace();

	String getCause();

}
