package com.branero.connections.implementation.webserviceclient;

import com.branero.connections.commoninterfaces.log.Log;
import com.branero.connections.commoninterfaces.webservice.Headers;
import com.branero.connections.commoninterfaces.webservice.JsonResponse;
import com.branero.connections.commoninterfaces.webservice.SecuritryImplementation;
import com.branero.connections.commoninterfaces.webservice.Webservice;
import com.branero.connections.implementation.httpclient.GGADefaultHttpClient;
import com.branero.connections.implementation.util.CoreNetworkInfo;
import com.branero.connections.implementation.util.JsonHelper;
import com.branero.connections.implementation.util.NetUtils;
import com.branero.connections.implementation.webserviceclient.secutirymethods.implementations.NoSecurity;

import java.io.UnsupportedEncodingException;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class WebServiceImpl implements Webservice {
	/**
	 * The timeout handed to the HTTP client; the name gives it in milliseconds.
	 */
	private static final int MS_TIMEOUT = 10000;

	private static final String DEBUG_TAG = "WebService";
	
	/**
	 * Set on every request after all other headers. A second addFixedHeaders call replaces the
	 * first set rather than merging with it, and null removes it.
	 */
	private Headers fixedHeaders=null;
	
	@Override
	public void addFixedHeaders(Headers toadd){
		fixedHeaders=toadd;
	}
	
	@Override
	public JsonResponse doGet(String url){
		// Overloads without a Headers argument pass a new HeadersImpl because doRequest calls
		// size() on extraHeaders without a null check.
		return doRequest(Method.GET, url, null,new HeadersImpl(),new NoSecurity());
	}
	
	@Override
	public JsonResponse doPost(String url,Object bodyObject){
		return doRequest(Method.POST, url, bodyObject,new HeadersImpl(),new NoSecurity());
	}
	
	@Override
	public JsonResponse doDelete(String url){
		return doRequest(Method.DELETE, url, null,new HeadersImpl(),new NoSecurity());
	}
	
	@Override
	public JsonResponse doPut(String url,Object bodyObject){
		return doRequest(Method.PUT, url, bodyObject,new HeadersImpl(),new NoSecurity());
	}
	
	@Override
	public JsonResponse doGet(String url,Headers extraHeaders){
		return doRequest(Method.GET, url, null,extraHeaders,new NoSecurity());
	}
	
	@Override
	public JsonResponse doPost(String url,Object bodyContent,Headers extraHeaders){
		return doRequest(Method.POST, url, bodyContent,extraHeaders,new NoSecurity());
	}
	
	@Override
	public JsonResponse doDelete(String url,Headers extraHeaders){
		return doRequest(Method.DELETE, url, null,extraHeaders,new NoSecurity());
	}
	
	@Override
	public JsonResponse doPut(String url,Object bodyContent,Headers extraHeaders){
		return doRequest(Method.PUT, url, bodyContent,extraHeaders,new NoSecurity());
	}
	
	@Override
	public JsonResponse doSecureGet(String url,SecuritryImplementation secImpl){
		return doRequest(Method.GET, url, null,new HeadersImpl(),secImpl);
	}
	
	@Override
	public JsonResponse doSecureGet(String url,Headers extraHeaders,SecuritryImplementation secImpl){
		return doRequest(Method.GET, url, null,extraHeaders,secImpl);
	}
	
	@Override
	public JsonResponse doSecureDelete(String url,SecuritryImplementation secImpl){
		return doRequest(Method.DELETE, url, null,new HeadersImpl(),secImpl);
	}
	
	@Override
	public JsonResponse doSecureDelete(String url,Headers extraHeaders,SecuritryImplementation secImpl){
		return doRequest(Method.DELETE, url, null,extraHeaders,secImpl);
	}
	
	@Override
	public JsonResponse doSecurePost(String url,Object bodyContent,SecuritryImplementation secImpl){
		return doRequest(Method.POST, url, bodyContent,new HeadersImpl(),secImpl);
	}
	
	@Override
	public JsonResponse doSecurePost(String url,Object bodyContent,Headers extraHeaders,SecuritryImplementation secImpl){
		return doRequest(Method.POST, url, bodyContent,extraHeaders,secImpl);
	}
	
	@Override
	public JsonResponse doSecurePut(String url,Object bodyContent,SecuritryImplementation secImpl){
		return doRequest(Method.PUT, url, bodyContent,new HeadersImpl(),secImpl);
	}
	
	@Override
	public JsonResponse doSecurePut(String url,Object bodyContent,Headers extraHeaders,SecuritryImplementation secImpl){
		return doRequest(Method.PUT, url, bodyContent,extraHeaders,secImpl);
	}

	
	private enum Method{
		GET,POST,DELETE,PUT
	}
	
	/**
	 * Without a network it returns code -2 with "No network" as the content. Any exception inside
	 * the try, while building, sending or processing, becomes a JsonResponseImpl with code -1.
	 * Only a response built by secImpl.processResponse carries the server's status.
	 */
	private JsonResponse doRequest(Method m,String urlString,Object postContent,Headers extraHeaders,SecuritryImplementation secImpl){
		
		JsonResponse response;

		if(!isNetworkAvailable()){
			response=new JsonResponseImpl(JsonResponseImpl.NO_NETWORK_CODE,"No network");
		}else{

			try{
				// A new client is built on each call, so nothing the client holds is shared
				// between requests.
				HttpClient httpclient = new GGADefaultHttpClient(MS_TIMEOUT,false,false);
				HttpUriRequest request=null;
				
				Log.d(DEBUG_TAG,"StartRequest: "+urlString);
				// A malformed URL throws URISyntaxException here, and the outer catch turns it
				// into an exception response.
				URI uri = new URI(urlString);
				
				if(m==Method.POST){
					HttpPost httpReqP=new HttpPost(uri);
					prepareAndAddEntity(postContent, secImpl, httpReqP);
					request=httpReqP;
				}else if(m==Method.PUT){
					HttpPut httpReqP=new HttpPut(uri);
					prepareAndAddEntity(postContent, secImpl, httpReqP);
					request=httpReqP;
				}else if(m==Method.GET){
					request=new HttpGet(uri);
				}else if(m==Method.DELETE){
					request=new HttpDelete(uri);
				}
				// The order matters because setHeader replaces an earlier header of the same name.
				// secImpl's headers can override Accept and SIGNATURE, the caller's headers
				// override those, and the fixed headers win over all of them.
				request.setHeader("Accept", "application/json");
				request.setHeader("SIGNATURE", secImpl.getSignature(uri));
				
				secImpl.addExtraHeaders(request);
				
				for(int i=0;i<extraHeaders.size();i++){
					request.setHeader(extraHeaders.getName(i), extraHeaders.getValue(i));
				}
				
				if(fixedHeaders!=null){
					for(int i=0;i<fixedHeaders.size();i++){
						request.setHeader(fixedHeaders.getName(i),fixedHeaders.getValue(i));
					}
				}
				
				HttpResponse httpResponse = httpclient.execute(request);
				int responseCode=httpResponse.getStatusLine().getStatusCode();
				
				Log.d(DEBUG_TAG,"ResponseCode "+responseCode);
	
				String responsecontent = "";
				// A failure to read the body, such as a null entity, is logged and leaves the
				// content as "", so the status still reaches processResponse.
				try{
				 responsecontent= NetUtils.getStringFromInputStream(httpResponse.getEntity().getContent());
				}catch(Exception e){
					Log.d(DEBUG_TAG,"Error reading content "+e.getLocalizedMessage());
				}
				Log.d(DEBUG_TAG,"Content: "+responsecontent);
	
				String responseSignature="";
				// Only the first value of SIGNATURE and of SL is used, and a missing header gives
				// "".
				Header[] signatureHeaders = httpResponse.getHeaders("SIGNATURE");
				if(signatureHeaders!=null&&signatureHeaders.length>0){
					responseSignature=signatureHeaders[0].getValue();
				}
				
				String signatureLen="";
				Header[] signatureLenHeaders = httpResponse.getHeaders("SL");
				if(signatureLenHeaders!=null&&signatureLenHeaders.length>0){
					signatureLen=signatureLenHeaders[0].getValue();
				}
				
				response=secImpl.processResponse(responseCode, responsecontent, responseSignature,signatureLen);
			}catch(Exception e){
				e.printStackTrace();
				response=new JsonResponseImpl(e);
			}
		}

		return response;
	}

	/**
	 * Sets the JSON content type and serializes the body, a JSONObject through its own toString
	 * and anything else through JsonHelper. secImpl transforms the string, which is attached as a
	 * UTF-8 entity. The log shows the transformed text, not the raw JSON.
	 */
	private static void prepareAndAddEntity(Object postContent, SecuritryImplementation secImpl,
			HttpEntityEnclosingRequestBase httpReqP) throws UnsupportedEncodingException {
		httpReqP.setHeader("Content-Type", "application/json");
		String jsonStringContent;
		
		if(postContent instanceof JSONObject){
			jsonStringContent=((JSONObject) postContent).toString();
		}else{
			jsonStringContent=JsonHelper.toJson(postContent);
		}
		String procesedContent=secImpl.processPostContent(jsonStringContent);
		Log.d(DEBUG_TAG,"Sending: "+procesedContent );
		StringEntity se = new StringEntity(procesedContent,"UTF-8");
		httpReqP.setEntity(se);
	}
	
	private static boolean isNetworkAvailable(){
	    return CoreNetworkInfo.isConnected();
	}

}
