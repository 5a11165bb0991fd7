/*
 * A serializable error record that Jackson fills from a server's error JSON, or that
 * JsonResponseImpl fills for local failures. Getter auto-detection is off, so Jackson binds only
 * the four annotated fields, and it ignores any unknown keys.
 */
package com.branero.connections.implementation.webserviceclient;

import com.branero.connections.commoninterfaces.objects.WebServiceError;
import com.branero.connections.implementation.webserviceclient.enums.ErrorCodesEnum;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonAutoDetect(getterVisibility=JsonAutoDetect.Visibility.NONE)
public class WebServiceException implements Serializable,WebServiceError{

	@JsonProperty(value="errorCode")
	private ErrorCodesEnum errorCode;
	
	@JsonProperty(value="cause")
	private String cause;
	
	@JsonProperty(value="extraInfo")
	private String extraInfo;
	
	@JsonProperty(value="trace")
	private String trace;

	@Override
	public int getErrorCode() {
		// The int code is the enum's ordinal, so reordering ErrorCodesEnum changes the numbers
		// callers see. This throws NullPointerException when no code has been set.
		return errorCode.ordinal();
	}

	@Override
	public String getCause() {
		return cause;
	}
	
	@Override
	public String getExtraInfo() {
		return extraInfo;
	}
	
	@Override
	public String getTrace() {
		return trace;
	}

	public ErrorCodesEnum getErrorCodeEnum() {
		return errorCode;
	}

	public void setErrorCode(ErrorCodesEnum errorCode) {
		this.errorCode = errorCode;
	}

	public void setTrace(String trace) {
		this.trace = trace;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}
	
}
