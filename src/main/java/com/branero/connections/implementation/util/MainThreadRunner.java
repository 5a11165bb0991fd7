package com.branero.connections.implementation.util;

import android.content.Context;
import android.os.Handler;

import com.branero.connections.implementation.ConnectionsContextProvider;

/**
 * Posts work to the thread whose Handler init received (the main thread, see
 * ConnectionsContextProvider), or to the main thread when init has not run.
 */
public class MainThreadRunner {
	private static Handler handler = null;

	public static void init(Handler h) {
		handler = h;
	}

	public static void runInMainThread(Runnable r) {
		if (handler == null) {
			runInMainThread(ConnectionsContextProvider.getContext(), r);
		} else {
			handler.post(r);
		}
	}

	/**
	 * Needs no init: posts to the main looper of the given context.
	 */
	public static void runInMainThread(Context ctx, Runnable r) {
		new Handler(ctx.getMainLooper()).post(r);
	}
}
