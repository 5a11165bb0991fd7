/*
 * Debug screen for the connection log kept by FileLoger. It shows the log text in a text view and
 * offers two buttons. One opens a chooser for a plain-text send intent with a fixed recipient, a
 * time-stamped subject and the log as the body. The other clears the log and closes the screen.
 */
package com.branero.connections.implementation.debug.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branero.connections.R;
import com.branero.connections.implementation.debug.FileLoger;

import java.util.Date;

public class DebugConectionsReaderActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_debug_connections);
		Button b = (Button) findViewById(R.id.bSendByEmail);
		b.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_EMAIL, new String[]{"debug-logs@mail.example"});
				i.putExtra(Intent.EXTRA_SUBJECT, "Conections log: " + new Date());
				// The log is read again on each click, so the message includes entries written
				// after the screen opened.
				i.putExtra(Intent.EXTRA_TEXT   , FileLoger.readContent() );
				startActivity(Intent.createChooser(i, "Send Email"));	
			}
		});
		
		Button b1 = (Button) findViewById(R.id.bDelete);
		b1.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// The log is cleared before the screen closes, so no stale text is shown
				// afterward.
				FileLoger.clearLog();
				DebugConectionsReaderActivity.this.finish();			
			}
		});
		
		TextView content = (TextView) findViewById(R.id.editTextContent);
		content.setText(FileLoger.readContent());
		}
}
