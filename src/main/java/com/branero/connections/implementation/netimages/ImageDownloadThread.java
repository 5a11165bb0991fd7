/*
 * Downloads one image URL on its own thread and reports the outcome to the listener. The outcome
 * is either the decoded bitmap or an error: SERVER_ERROR for a non-200 status, PARSER_ERROR when
 * the body does not decode, and NO_CONTENT when there is no body or any exception is thrown.
 */
package com.branero.connections.implementation.netimages;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.branero.connections.commoninterfaces.listeners.OnImageObtainedListener;
import com.branero.connections.commoninterfaces.log.Log;
import com.branero.connections.commoninterfaces.objects.ConnectionError;
import com.branero.connections.commoninterfaces.objects.WebServiceError;
import com.branero.connections.implementation.httpclient.GGADefaultHttpClient;

import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class ImageDownloadThread extends Thread {

	private static final String DEBUG_TAG = "ImageDownloadThread";
	
	private OnImageObtainedListener listener;
	private String url;

	public ImageDownloadThread(OnImageObtainedListener listener, String url) {
		this.listener = listener;
		this.url = url;
	}

	@Override
	public void run() {
		Log.d(DEBUG_TAG,"Downloading "+url);
		HttpClient client = new GGADefaultHttpClient(500);
		try {
			HttpGet getRequest = new HttpGet();
			getRequest.setURI(new URI(url));
			HttpResponse response = client.execute(getRequest);
			final int statusCode = response.getStatusLine().getStatusCode();
			// Only 200 counts as success, so any other status, including other 2xx codes, is
			// passed on with that status as the error code and with no trace, extra info or cause.
			if (statusCode != HttpStatus.SC_OK) {
				listener.onImageObtainedError(url, ConnectionError.SERVER_ERROR, new WebServiceError() {
					
					@Override
					public String getTrace() {
						return null;
					}
					
					@Override
					public String getExtraInfo() {
						return null;
					}
					
					@Override
					public int getErrorCode() {
						return statusCode;
					}
					
					@Override
					public String getCause() {
						return null;
					}
				});
				return;
			}

			HttpEntity entity = response.getEntity();
			if (entity != null) {
				Bitmap bmp = BitmapFactory.decodeStream(entity.getContent());
				if(bmp==null){
					listener.onImageObtainedError(url, ConnectionError.PARSER_ERROR, null);
					return;
				}
				listener.onImageObtained(url, bmp);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		// Reached when the response has no entity or when any step above throws, such as a
		// malformed URL or a failed connection; the exception itself is only printed and is not
		// passed to the listener.
		listener.onImageObtainedError(url, ConnectionError.NO_CONTENT, null);

	}
}
