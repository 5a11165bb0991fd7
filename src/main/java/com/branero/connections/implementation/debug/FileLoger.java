/*
 * Appends text to, reads back and deletes one log file in the app's private files directory, all
 * through static synchronized methods, so a write, a read and a clear never run at the same time.
 * The directory comes from ConnectionsContextProvider, which must hold a context before any call.
 */
package com.branero.connections.implementation.debug;

import com.branero.connections.commoninterfaces.log.Log;
import com.branero.connections.implementation.ConnectionsContextProvider;
import com.branero.connections.implementation.util.NetUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The connection log: one file in the app's private storage, appended to by GGADefaultHttpClient
 * and read by DebugConectionsReaderActivity.
 */
public class FileLoger {
	private static final String DEBUG_TAG = "FileLoger";
	private static final String LOG_FILE = "connections.log";

	private static File getFile() {
		return new File(ConnectionsContextProvider.getContext().getFilesDir(), LOG_FILE);
	}

	public static synchronized void writeString(String text) {
		try {
			// The true argument opens in append mode, so each write adds to the end of the file
			// and creates it if it is absent.
			FileOutputStream out = new FileOutputStream(getFile(), true);
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			// An IOException is only logged, so a failed log write does not reach the code that
			// asked for it.
			Log.d(DEBUG_TAG, "Can not write the log: " + e.getMessage());
		}
	}

	/**
	 * The whole log, or "" when there is none.
	 */
	public static synchronized String readContent() {
		try {
			FileInputStream in = new FileInputStream(getFile());
			String content = NetUtils.getStringFromInputStream(in);
			in.close();
			return content;
		} catch (IOException e) {
			// A log that was never written or was just cleared makes the FileInputStream throw
			// FileNotFoundException, an IOException, which ends here as the empty string.
			return "";
		}
	}

	public static synchronized void clearLog() {
		// The boolean that delete returns is ignored, so clearing a log that does not exist does
		// nothing.
		getFile().delete();
	}
}
