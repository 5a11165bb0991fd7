/*
 * Adapts the platform HttpURLConnection to the Apache HttpClient interface. Only
 * execute(HttpUriRequest) works, for GET, DELETE, POST and PUT; the other interface methods throw
 * NotImplementedError. When file logging is on, execute builds a text record of the request, then
 * dispatches to executeGet or executePost. Those methods open a connection, copy the headers,
 * write any body and wrap the connection in MyCustomHttpResponse, MyCustomStatusLine and
 * MyCustomHttpEntity. The status code and header map are read when the response is wrapped, while
 * the body stream is only fetched when the entity's getContent is called.
 */
package com.branero.connections.implementation.httpclient;

import com.branero.connections.commoninterfaces.log.Log;
import com.branero.connections.implementation.debug.FileLoger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/*
 * This class is only a conversor from a httpurlconnection to the HttpClient interface
 */
public class GGADefaultHttpClient implements HttpClient {

	/*
	 * Initialize 
	 */
	public GGADefaultHttpClient(int msTimeout) {
		// Used only as the connect timeout, in milliseconds, for each connection this instance
		// opens.
		this.timeout = msTimeout;
		//to enable the log use this 2 line
		CONSOLE_LOGGER= true;
		FILE_LOGGER=true;
	}
	
	/*
	 * Initialize
	 */
	public GGADefaultHttpClient(int msTimeout,boolean loggerInFile,boolean logInConsole) {
		this.timeout = msTimeout;
		// The flags belong to the instance, so two clients can log differently.
		FILE_LOGGER=loggerInFile;
		CONSOLE_LOGGER= logInConsole;
	}

	@Override
	public HttpResponse execute(HttpUriRequest req) throws IOException,	ClientProtocolException {
		// Stays null when file logging is off; each later use is guarded by the same flag.
		StringBuilder debugInfo = null;
		if(FILE_LOGGER){
			debugInfo = new StringBuilder();
			// The request is logged before sending because fillRequestDebugInfo may read the POST
			// body and put in a buffered copy, which executePost then sends.
			fillRequestDebugInfo(debugInfo,req);
		}
		
		try {
			HttpResponse resp ;
			// POST and PUT carry a body, and both implement HttpEntityEnclosingRequest, so they go
			// through executePost.
			if(req instanceof HttpPost || req instanceof HttpPut){
				resp= executePost((HttpEntityEnclosingRequest) req);
			}else if(req instanceof HttpGet||req instanceof HttpDelete ){
				resp= executeGet(req);
			}else{
				// Any other request type, such as HEAD, is rejected with an Error rather than an
				// IOException, so the catch below does not log it.
				throw new NotImplementedError();
			}
			if(FILE_LOGGER){
				// Reading the response here buffers json or xml bodies, so the caller still gets a
				// readable entity afterward.
				fillReponseDebugInfo(debugInfo, resp);
				FileLoger.writeString(debugInfo.toString());
			}	
			return resp;
		} catch (IOException e) {
			// Only the request part of the record is written, followed by the stack trace; the
			// same exception is then rethrown unchanged.
			if (FILE_LOGGER) {
				debugInfo.append("Conextion exception!!!!!--> " + e.getMessage() +" \n");
				StringWriter errors = new StringWriter();
				e.printStackTrace(new PrintWriter(errors));
				debugInfo.append(errors.toString()+" \n");
				FileLoger.writeString(debugInfo.toString());
			}
			throw e;
		}
	}
	
	

	@Override
	public HttpResponse execute(HttpUriRequest arg0, HttpContext arg1)throws IOException, ClientProtocolException {
			// Only the single-argument execute is supported; this overload and the ones below
			// always throw.
			throw new NotImplementedError();
	}

	@Override
	public HttpResponse execute(HttpHost arg0, HttpRequest arg1)throws IOException, ClientProtocolException {
			throw new NotImplementedError();
	}

	@Override
	public <T> T execute(HttpUriRequest arg0, ResponseHandler<? extends T> arg1)throws IOException, ClientProtocolException {
			throw new NotImplementedError();
	}

	@Override
	public HttpResponse execute(HttpHost arg0, HttpRequest arg1, HttpContext arg2)throws IOException, ClientProtocolException {
			throw new NotImplementedError();
	}

	@Override
	public <T> T execute(HttpUriRequest arg0, ResponseHandler<? extends T> arg1, HttpContext arg2)throws IOException, ClientProtocolException {
			throw new NotImplementedError();
	}

	@Override
	public <T> T execute(HttpHost arg0, HttpRequest arg1,ResponseHandler<? extends T> arg2) throws IOException,	ClientProtocolException {
			throw new NotImplementedError();
	}

	@Override
	public <T> T execute(HttpHost arg0, HttpRequest arg1,ResponseHandler<? extends T> arg2, HttpContext arg3)throws IOException, ClientProtocolException {
			throw new NotImplementedError();
	}

	@Override
	public ClientConnectionManager getConnectionManager() {
			throw new NotImplementedError();
	}

	@Override
	public HttpParams getParams() {
		throw new NotImplementedError();
	}
	
	private static final String DEBUG_TAG = "custom DefaultHttpClient";
	/**
	 * Connect timeout in milliseconds, applied in executeGet and executePost.
	 */
	private int timeout;
	/**
	 * Controls whether the request and response record is written through FileLoger.
	 */
	private boolean FILE_LOGGER = false;
	/**
	 * Also read by MyCustomStatusLine through the enclosing instance.
	 */
	private boolean CONSOLE_LOGGER = false;
	
	/**
	 * This method is for debug porpouse only, puts the body of the response on a string builder
	 * and replaces the response entity with a buffered copy of the body
	 * @param debugInfo
	 * @param response
	 */
	@SuppressWarnings("boxing")
	private void fillReponseDebugInfo( StringBuilder debugInfo,HttpResponse response) {
	
		
		debugInfo.append("---RESPONSE:\n");
		debugInfo.append("-Code:" + response.getStatusLine().getStatusCode() + "\n");
		
		// The cast holds for responses built by executeGet and executePost. The content type is
		// taken from the status line because the entity's getContentType throws.
		MyCustomStatusLine line = (MyCustomStatusLine) response.getStatusLine();
		
		debugInfo.append("-Response body: \n");
		
		String contentType = line.getContentType();
		// Example: a type of "application/json; charset=utf-8" matches through contains, while
		// "text/html" gets the not-available note and its stream is left unread.
		if (contentType != null && (contentType.contains("application/json") || contentType.contains("application/xml"))) {
			//add json or xml content to the debug info and keep it readable in the response
			HttpEntity entity;
			try {
				entity = response.getEntity();
				InputStream is;
				is = entity.getContent();

				// The whole body is read into memory, at most 1024 bytes per read; a 2500-byte
				// body might arrive as 1024, 1024 and 452 bytes before -1.
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				
				int nRead;
				byte[] data = new byte[1024];

				while ((nRead = is.read(data, 0, data.length)) != -1) {
					buffer.write(data, 0, nRead);
				}
				buffer.flush();
				
				byte[] streamContent = buffer.toByteArray();
				// Closing the connection stream here is why the entity has to be replaced below.
				is.close();
				
				// The bytes are decoded with the platform default charset for the log only; the
				// bytes kept for the caller are unchanged.
				debugInfo.append(new String(streamContent));
				
				ByteArrayInputStream bis = new ByteArrayInputStream(streamContent);
				
				debugInfo.append("\n");
				
				debugInfo.append("---End body---\n");
				
				// The caller now reads the buffered bytes, and consumeContent on this entity
				// closes only the buffer, not the connection.
				response.setEntity(new MyCustomHttpEntity(bis));

			} catch (IllegalStateException e) {
				debugInfo.append("NO CONTENT error:" + e.getMessage());
				e.printStackTrace();
				StringWriter errors = new StringWriter();
				e.printStackTrace(new PrintWriter(errors));
				debugInfo.append(errors.toString()+" \n");
			} catch (IOException e) {
				debugInfo.append("NO CONTENT error:" + e.getMessage());
				StringWriter errors = new StringWriter();
				e.printStackTrace(new PrintWriter(errors));
				debugInfo.append(errors.toString()+" \n");
			}
		} else {
			debugInfo.append("Not avaliable , response body debug only compatible with json or xml \n");
		}

		debugInfo.append("--end connection ---------------------------------:\n");

	}
	
	/**
	 * This method is for debug porpouse only,taes the interesting parts of a call and puts them in a string builder
	 * @param debugInfo
	 * @param req
	 */
	private void fillRequestDebugInfo(StringBuilder debugInfo, HttpUriRequest req) {
		// Each record starts with a timestamp, the URI and every request header, one per line.
		debugInfo.append(new Date() + "\n");
		debugInfo.append("--------  connection ---------------\n");
		debugInfo.append("--Url: " + req.getURI() + "\n");
		debugInfo.append("\n");
		debugInfo.append("--HEADERS:\n");
		for (Header h : req.getAllHeaders()) {
			debugInfo.append(h.getName() + " = " + h.getValue() + "\n");
		}
		// Only POST bodies are logged; PUT and DELETE fall to the else branch and are recorded as
		// UNKNOW.
		if (req instanceof HttpPost ) {
			HttpPost post = (HttpPost) req;
			debugInfo.append("--Method: POST \n");
			debugInfo.append("--BodyContent:\n");
			InputStream in;
			// This reads and closes the entity stream that executePost reads again, so an entity
			// that can't give a fresh stream on each getContent call is replaced by the bytes read.
			try {
				HttpEntity entity = post.getEntity();
				in = entity.getContent();
				int nRead;
				byte[] buff = new byte[128];
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				
				// The loop stops on a read of 0 or -1, and each chunk goes both into the record
				// and into a copy of the body.
				while (((nRead = in.read(buff)) > 0)) {
					// Each chunk is decoded on its own, so a multi-byte character split at a
					// 128-byte boundary shows wrongly in the log text only.
					debugInfo.append(new String(buff, 0, nRead));
					body.write(buff, 0, nRead);
				}
				debugInfo.append("\n--EndContent--\n");
				in.close();
				if (!entity.isRepeatable()) {
					post.setEntity(new ByteArrayEntity(body.toByteArray()));
				}
			} catch (IllegalStateException e) {
				debugInfo.append("ERROR: " + e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				debugInfo.append("ERROR: " + e.getMessage());
				e.printStackTrace();
			}

		} else {
			if(req instanceof HttpGet){
				debugInfo.append("--Method: GET \n");
			}else{
				debugInfo.append("--Method: UNKNOW \n");
			}
		}
	}
	
	
	private HttpResponse executeGet(HttpRequest get) throws IOException {
		// The cast to HttpRequestBase holds for HttpGet and HttpDelete, the only types that
		// execute sends here.
		URL url = ((HttpRequestBase) get).getURI().toURL();
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(timeout);

		if(get instanceof HttpGet){
			connection.setRequestMethod("GET");//set method
		}else if(get instanceof HttpDelete){
			connection.setRequestMethod("DELETE");//set method
		}else {
			throw new NotImplementedError();
		}
		
		// Sets the default socket factory and host name verifier on HTTPS connections; plain HTTP
		// connections skip this.
		if(connection instanceof HttpsURLConnection){
			useDefaultCertificateChecks((HttpsURLConnection) connection);
		}
		
		// Headers are copied with setRequestProperty, so if a header name appears twice only the
		// last value is kept.
		for (Header h : get.getAllHeaders()) {
			connection.setRequestProperty(h.getName(), h.getValue());
		}

		// getResponseCode sends the request and waits for the status, so with console logging the
		// request goes out here instead of in MyCustomStatusLine.
		if(CONSOLE_LOGGER){
			Log.d(DEBUG_TAG, "ResponseCode:" + connection.getResponseCode());
		}
		
		
		// The header map and status line are read now; the body is not read until getContent is
		// called on the entity.
		MyCustomHttpResponse resp = new MyCustomHttpResponse(connection);
		resp.setStatusLine(new MyCustomStatusLine(connection));
		resp.setEntity(new MyCustomHttpEntity(connection));
		return resp;
	}

	private HttpResponse executePost(HttpEntityEnclosingRequest postOrPut)throws ClientProtocolException, IOException {

		URL url = ((HttpRequestBase) postOrPut).getURI().toURL();
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		// Same connect timeout as for GET and DELETE.
		connection.setConnectTimeout(timeout);
		
		if(postOrPut instanceof HttpPost){
			connection.setRequestMethod("POST");//set method
		}else if(postOrPut instanceof HttpPut){
			connection.setRequestMethod("PUT");//set method
		}else {
			throw new NotImplementedError();

		}
		
		if(connection instanceof HttpsURLConnection){
			useDefaultCertificateChecks((HttpsURLConnection) connection);
		}

		for (Header h : postOrPut.getAllHeaders()) {
			connection.setRequestProperty(h.getName(), h.getValue());
		}

		// setDoOutput has to come before getOutputStream. Opening the output stream starts the
		// request, so the method and headers must already be set.
		connection.setDoInput(true);
		connection.setDoOutput(true);

		DataOutputStream wr = new DataOutputStream(connection.getOutputStream());

		InputStream in = postOrPut.getEntity().getContent();
		int nRead;

		byte[] buff = new byte[128];
		// The body is copied in chunks of at most 128 bytes; a 300-byte body might go out as 128,
		// 128 and 44 bytes, each logged when console logging is on.
		while (((nRead = in.read(buff)) > 0)) {
			if(CONSOLE_LOGGER){
				Log.d(DEBUG_TAG, "Send: " + nRead + "Bytes");
			}
			wr.write(buff, 0, nRead);
		}

		wr.flush();
		// Closing the output ends the request body before the status is read.
		wr.close();
		in.close();

		if(CONSOLE_LOGGER){
			Log.d(DEBUG_TAG, "ResponseCode:" + connection.getResponseCode());
		}
		
		MyCustomHttpResponse resp = new MyCustomHttpResponse(connection);
		resp.setStatusLine(new MyCustomStatusLine(connection));
		resp.setEntity(new MyCustomHttpEntity(connection));
		return resp;
	}

	/**
	 * Takes the process-wide defaults as they are at call time, so a default changed later does
	 * not affect this connection.
	 */
	private void useDefaultCertificateChecks(HttpsURLConnection connection){
		if(CONSOLE_LOGGER){
			Log.d(DEBUG_TAG, "Using platform certificate and host name validation");
		}
		// Use the platform's default certificate chain and host name validation
		connection.setSSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
		connection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());


	}
	
	
	/**
	 * Status code, content type and length are taken from the connection in the constructor;
	 * calling getResponseCode there completes the request if it has not finished yet.
	 */
	public class MyCustomStatusLine implements StatusLine {

			private int statusCode;
			private String contentType;
			/**
			 * Content length as reported by the connection, which is -1 when the server sends
			 * none.
			 */
			private int len;

			public String getContentType(){
				return contentType;
			}
			public MyCustomStatusLine(HttpURLConnection connection) throws IOException {
				statusCode = connection.getResponseCode();
				if(CONSOLE_LOGGER){
					Log.d(DEBUG_TAG, "Status code:" + statusCode);
				}
				// Kept here because fillReponseDebugInfo reads the content type from the status
				// line.
				contentType = connection.getContentType();
				len = connection.getContentLength();
			}
			
			
			public MyCustomStatusLine(MyCustomStatusLine line, byte[] data) {
				
			}
			@Override
			public ProtocolVersion getProtocolVersion() {
				throw new NotImplementedError();
			}

			@Override
			public String getReasonPhrase() {
				throw new NotImplementedError();
			}

			@Override
			public int getStatusCode() {
				return statusCode;
			}
	}
	/**
	 * Body wrapper that reads either from a buffered byte stream or lazily from a connection; each
	 * constructor sets one of the two fields.
	 */
	public class MyCustomHttpEntity implements HttpEntity {
		
		private InputStream is = null;
		private HttpURLConnection connection = null;
		public MyCustomHttpEntity(ByteArrayInputStream bis) {
			is = bis;
		}
		public MyCustomHttpEntity(HttpURLConnection connection) {
			this.connection = connection;
		}
		@Override
		public void consumeContent() throws IOException {
			// A buffered stream is closed; a connection-backed entity closes its connection.
			if(is!=null){
				is.close();
			}else if(connection!=null){
				connection.disconnect();
			}
		}

		@Override
		public InputStream getContent() throws IOException, IllegalStateException {
			InputStream is;
			if (this.is != null) {
					is = this.is;
			} else if(connection!=null){
				try{
					is = connection.getInputStream();
				}catch(Exception e){
					is=connection.getErrorStream();
				}
			}
			else{
				// Reached when both fields are null, for example when the entity was built from a
				// null buffered stream.
				throw new IOException();
			}
			return is;	
		}
		@Override
		public Header getContentEncoding() {
			throw new NotImplementedError();
		}

		@Override
		public long getContentLength() {
			throw new NotImplementedError();
		}

		@Override
		public Header getContentType() {
			throw new NotImplementedError();
		}

		@Override
		public boolean isChunked() {
			throw new NotImplementedError();
		}

		@Override
		public boolean isRepeatable() {
			throw new NotImplementedError();
		}

		/**
		 * True for any connection-backed entity. A buffered one is true only while unread bytes
		 * remain, so it becomes false once all 2500 bytes of a 2500-byte body are read.
		 */
		@Override
		public boolean isStreaming() {
			boolean stream=false;
			try {
				// A connection-backed entity reads from its live connection.
				if(connection!=null || is.available()>0) stream = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
			return stream;
		}

		@Override
		public void writeTo(OutputStream outstream) throws IOException {
			 throw new NotImplementedError();
		}
	}
	
	/**
	 * Fixed name and value pair that getHeaders returns; getElements throws.
	 */
	public class MyCustomHeader implements Header {
		
		private String name = null;
		private String value = null;
		
		public MyCustomHeader(String name, String value) {
			this.name = name;
			this.value=value;
		}

		@Override
		public HeaderElement[] getElements() throws ParseException {
			throw new NotImplementedError();
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String getValue() {
			return value;
		}
	}
 
	
	/**
	 * Response whose headers come from the connection's header map, taken at construction. The
	 * status line and entity are set afterward by executeGet or executePost. getHeaders is the
	 * only header lookup that works.
	 */
	public class MyCustomHttpResponse implements HttpResponse{
		

		private HttpEntity entity;
		private StatusLine statusLine;
		private int responeCode;
		/**
		 * HttpURLConnection may put a null key here for the status line; the lookup copes because
		 * equalsIgnoreCase(null) is false.
		 */
		private Map<String,List<String>> headers;
		
		public MyCustomHttpResponse(HttpURLConnection connection) {
			 headers = connection.getHeaderFields();
		}

		
		
		@Override
		public boolean containsHeader(String arg0) {
			throw new NotImplementedError();
		}

		@Override
		public HttpEntity getEntity() {
			return entity;
		}

		@Override
		public Locale getLocale() {
			throw new NotImplementedError();
		}

		@Override
		public ProtocolVersion getProtocolVersion() {
			throw new NotImplementedError();
		}

		@Override
		public StatusLine getStatusLine() {
			return statusLine;
		}

		@Override
		public void setEntity(HttpEntity entity) {
			this.entity=entity;
		}

		@Override
		public void setLocale(Locale arg0) {
			throw new NotImplementedError();
		}

		@Override
		public void setReasonPhrase(String arg0) throws IllegalStateException {
			throw new NotImplementedError();
		}

		@Override
		public void setStatusCode(int code) throws IllegalStateException {
			this.responeCode = code;
			
		}

		@Override
		public void setStatusLine(StatusLine statusLine) {
			this.statusLine=statusLine;
			
		}

		@Override
		public void setStatusLine(ProtocolVersion arg0, int arg1) {
			throw new NotImplementedError();
		}

		@Override
		public void setStatusLine(ProtocolVersion arg0, int arg1, String arg2) {
			throw new NotImplementedError();
		}

		@Override
		public void addHeader(Header arg0) {
			throw new NotImplementedError();
			
		}

		@Override
		public void addHeader(String arg0, String arg1) {
			throw new NotImplementedError();
			
		}

		@Override
		public Header[] getAllHeaders() {
			throw new NotImplementedError();
		}

		@Override
		public Header getFirstHeader(String arg0) {
			throw new NotImplementedError();
		}

		/**
		 * Returns null, not an empty array, when the map is missing or has no such header. If two
		 * keys differ only by case, the last one iterated wins.
		 */
		@Override
		public Header[] getHeaders(String headerName) {
			Header[] ret = null;
			if(headers==null){
				Log.d(DEBUG_TAG, "La conexion no tiene headers");
			}else{
				List<String> all = null;
				// Names are matched ignoring case, so asking for "SIGNATURE" also finds a
				// "Signature" key.
				for (Map.Entry<String, List<String>> e : headers.entrySet()) {
					if (headerName.equalsIgnoreCase(e.getKey())) {
						all = e.getValue();
					}
				}
				if(all==null || all.size()==0){
					return ret;
				}
				
				ret = new Header[all.size()];
				for (int i = 0; i < all.size(); i++) {
					// Each header gets the name as it was asked for, not as the server spelled it:
					// asking for "content-type" on a "Content-Type" key with two values gives two
					// headers named "content-type".
					ret[i] = new MyCustomHeader(headerName,all.get(i));
				}
			}
			return ret;
		}

		@Override
		public Header getLastHeader(String arg0) {
			throw new NotImplementedError();
		}

		@Override
		public HttpParams getParams() {
			throw new NotImplementedError();
		}

		@Override
		public HeaderIterator headerIterator() {
			throw new NotImplementedError();
		}

		@Override
		public HeaderIterator headerIterator(String arg0) {
			throw new NotImplementedError();
		}

		@Override
		public void removeHeader(Header arg0) {
			throw new NotImplementedError();
			
		}

		@Override
		public void removeHeaders(String arg0) {
			throw new NotImplementedError();
			
		}

		@Override
		public void setHeader(Header arg0) {
			throw new NotImplementedError();
			
		}

		@Override
		public void setHeader(String arg0, String arg1) {
			throw new NotImplementedError();
			
		}

		@Override
		public void setHeaders(Header[] arg0) {
			throw new NotImplementedError();
			
		}

		@Override
		public void setParams(HttpParams arg0) {
			throw new NotImplementedError();
			
		}
	}
	
    /**
     * Extends Error, so it passes through catch blocks for IOException. Being an inner class, each
     * instance holds a reference to its enclosing client.
     */
    public class NotImplementedError extends Error{}
	
}
