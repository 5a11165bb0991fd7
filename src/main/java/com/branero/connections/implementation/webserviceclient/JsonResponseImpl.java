/*
 * Holds the outcome of one web-service call: either an HTTP status with its body, or a local
 * exception marked by code -1 with an empty body. getObject deserializes the body. getWsException
 * turns either outcome into a WebServiceException, built from the local exception's message and
 * stack trace, or else parsed from the server's error body.
 */
package com.branero.connections.implementation.webserviceclient;

import com.branero.connections.commoninterfaces.webservice.JsonResponse;
import com.branero.connections.implementation.util.JsonHelper;
import com.branero.connections.implementation.webserviceclient.enums.ErrorCodesEnum;

public class JsonResponseImpl implements JsonResponse{
	private int responseCode;
	private String content;
	private Exception e;
	
	public final static int EXCEPTION_CODE=-1;
	/**
	 * The code used for the no-network response. Like EXCEPTION_CODE it is negative, so it cannot
	 * be mistaken for an HTTP status.
	 */
	public final static int NO_NETWORK_CODE=-2;
	
	public JsonResponseImpl(int responseCode, String content) {
		this.responseCode = responseCode;
		this.content = content;
	}
	
	public JsonResponseImpl(Exception e){
		responseCode=EXCEPTION_CODE;
		content="";
		this.e=e;
	}
	
	@Override
	public String getContent(){
		return content;
	}
	
	@Override
	public int getResponseCode(){
		return responseCode;
	}
	
	@Override
	public Exception getException() {
		return e;
	}

	@Override
	public <T> T getObject(Class<T> classX) {
		return JsonHelper.fromJson(content,classX);
	}
	
	@Override
	public WebServiceException getWsException(){
		WebServiceException out;
		if(e!=null){
			out=new WebServiceException();
			out.setCause("LOCAL EXCEPTION");
			out.setExtraInfo(e.getMessage());
			out.setErrorCode(ErrorCodesEnum.LOCAL_EXCEPTION);
			
			StringBuilder sb=new StringBuilder();
			
			for(StackTraceElement s : e.getStackTrace()){
				sb.append(s.toString()+"\n");
			}
			out.setTrace(sb.toString());
			
		}else{
			out=getObject(WebServiceException.class);
			// When the helper yields null, a generic server error is built and the raw body is
			// kept as its trace, so the server's reply is not lost.
			if(out==null){
				out=new WebServiceException();
				out.setCause("UNHANDLED EXCEPTION!!");
				out.setExtraInfo("");
				out.setErrorCode(ErrorCodesEnum.SERVER_UNHANDLED_EXCEPTION);
				
				out.setTrace(content);
			}
		}
		
		return out;
	}

}
