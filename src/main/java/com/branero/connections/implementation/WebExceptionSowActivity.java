/*
 * Shows the details of a WebServiceException that is passed in as a serializable extra under
 * EXTRA_WEBEXCEPTION. onCreate sets the layout and reads the extra. If the extra is absent it
 * closes the screen at once. Otherwise drawInterface fills four text views with the error code,
 * trace, extra info and cause.
 */
package com.branero.connections.implementation;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.branero.connections.R;
import com.branero.connections.implementation.webserviceclient.WebServiceException;

public class WebExceptionSowActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_web_exceptions);
		currentexception = (WebServiceException) getIntent().getExtras().getSerializable(EXTRA_WEBEXCEPTION);
		if(currentexception==null){
			this.finish();
		}else{
			drawInterface();
		}
		super.onCreate(savedInstanceState);
	}

	private void drawInterface() {
		TextView edErrorCode = (TextView) findViewById(R.id.tvCode);
		TextView edTrace = (TextView) findViewById(R.id.tvStackTrace);
		TextView edExtraInfo = (TextView) findViewById(R.id.tvExtraInfo);
		TextView edCause = (TextView) findViewById(R.id.tvCause);
			
		// Joining with a string turns the enum value into its name, and a null value into the text
		// null.
		edErrorCode.setText(""+currentexception.getErrorCodeEnum());
		edTrace.setText(currentexception.getTrace());
		edExtraInfo.setText(currentexception.getExtraInfo());
		edCause.setText(currentexception.getCause());
	}
	
	public static final String EXTRA_WEBEXCEPTION = "extra webException";
	WebServiceException currentexception;
}
