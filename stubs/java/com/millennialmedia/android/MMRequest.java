/*
 * Stand-in for the Millennial Media ads SDK (not served by any registry; an ad service is not
 * rebuilt): an ad request, with no targeting set by the app.
 */
package com.millennialmedia.android;

public class MMRequest {
}
