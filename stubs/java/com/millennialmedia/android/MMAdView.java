/*
 * Stand-in for the Millennial Media ads SDK (not served by any registry; an ad service is not
 * rebuilt): a banner view that, asked for an ad, shows a plain placeholder banner naming its
 * ad unit.
 */
package com.millennialmedia.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class MMAdView extends TextView {

	private String apid;

	public MMAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void setApid(String apid) {
		this.apid = apid;
	}

	public void setMMRequest(MMRequest request) {
	}

	public void getAd() {
		setBackgroundColor(0xFF303F9F);
		setTextColor(0xFFFFFFFF);
		setText("Ad " + apid);
	}
}
