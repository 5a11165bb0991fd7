/*
 * Shows an about page for one app, built entirely from intent extras: a header image and
 * background, a description string resource, and a list of third-party credits. onCreate first
 * checks that the required extras are present, then reads them and wraps a header view in a fading
 * action bar layout. After the content view is set, it fills in the description and appends one
 * row per third-party entry. Pressing the action bar home item finishes the activity.
 */
package com.branero.aboutus.activities;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.branero.aboutus.R;
import com.branero.aboutus.connections.ThirdParty;
import com.branero.aboutus.util.AboutUsTracker;
import com.manuelpeinado.fadingactionbar.FadingActionBarHelper;

import java.util.ArrayList;
import java.util.List;

public class AboutAppActivity extends SherlockActivity {

	private static final String DEBUG_TAG = "AboutAppActivity";

	public static final String KEY_HEADER_BACKGROUND = "AboutAppHeaderBackground";
	public static final String KEY_FEATURE_IMAGE = "AboutAppFeatureImage";
	public static final String KEY_TEXT = "AboutAppTextId";
	public static final String KEY_N_THIRD_PARTY = "AboutAppNThirdParty";
	/**
	 * Used as a key prefix: with KEY_N_THIRD_PARTY set to 2, entries are read from
	 * "AboutAppThirdParty0" and "AboutAppThirdParty1".
	 */
	public static final String KEY_THIRD_PARTY = "AboutAppThirdParty";

	/** 
	 * Generates the activity to show an application
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/*
		 * Tracker
		 */
		AboutUsTracker.getInstance().visitAboutApp();
		
		/*
		 * Need the extras to inflate the layout
		 */
		if( getIntent() == null 
				|| getIntent().getExtras() == null
				|| !getIntent().getExtras().containsKey(KEY_HEADER_BACKGROUND)
				|| !getIntent().getExtras().containsKey(KEY_FEATURE_IMAGE)
				|| !getIntent().getExtras().containsKey(KEY_TEXT)
				|| !getIntent().getExtras().containsKey(KEY_N_THIRD_PARTY) )
			throw new Error("Activity expects a certain amount of extras");
		
		/*
		 * Get all activity bundle info 
		 */
		int headerBackroundId = getIntent().getExtras().getInt(KEY_HEADER_BACKGROUND);
		int featureImageId = getIntent().getExtras().getInt(KEY_FEATURE_IMAGE);
		int textId = getIntent().getExtras().getInt(KEY_TEXT);
		// A count of zero leaves the list empty, so no credit rows are added below.
		int nThirdParties = getIntent().getExtras().getInt(KEY_N_THIRD_PARTY);
		List<ThirdParty> thirdParties = new ArrayList<ThirdParty>();
		for( int i = 0; i < nThirdParties; i++ )
			thirdParties.add( (ThirdParty) getIntent().getExtras().getSerializable(KEY_THIRD_PARTY+i) );
		
		
		/*
		 * Inflate header
		 */
		View header = getLayoutInflater().inflate(R.layout.about_app_header, null);
		((ImageView)header.findViewById(R.id.iAppFeature)).setImageDrawable(getResources().getDrawable(featureImageId));
		// The header view is inflated first because headerView takes the view itself. The content
		// layout named here supplies tAppDesc and lLicenses, which are looked up later.
		FadingActionBarHelper helper = new FadingActionBarHelper()
			.actionBarBackground(headerBackroundId)
			.headerView(header)
            .contentLayout(R.layout.about_app_activity)
            .lightActionBar(true);
		
		/*
		 * Set up action bar
		 */
		ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        
        // The content view must be set before the findViewById calls below, since those views
        // exist only inside the view the helper creates. initActionBar then runs against that
        // attached view.
        setContentView(helper.createView(this));
        helper.initActionBar(this);
        
        /*
         * Apply application info to layout
         */
        TextView tv = (TextView)findViewById(R.id.tAppDesc);
        tv.setText(getResources().getString(textId));
        
        // Converts 8dp to pixels for the gap between rows; at a density of 2.0 this gives 16.0,
        // which becomes a 16px margin.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        
        LinearLayout ll = (LinearLayout)findViewById(R.id.lLicenses);
        // A single params object is shared by every row added in the loop.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = (int)px;
        for (ThirdParty thirdParty : thirdParties) {
			View child = getLayoutInflater().inflate(R.layout.thirdparty_row, null);
			((TextView)child.findViewById(R.id.tName)).setText(thirdParty.getName());
			((TextView)child.findViewById(R.id.tUrl)).setText(Html.fromHtml(getResources().getString(R.string.thirdPartySite, thirdParty.getUrl())));
			((TextView)child.findViewById(R.id.tCopyright)).setText(thirdParty.getCopyright());
			((TextView)child.findViewById(R.id.tUrl)).setMovementMethod(LinkMovementMethod.getInstance());
			ll.addView(child, params);
		}
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		int itemId = item.getItemId();
        switch (itemId) {
        	// This help the user to go to the upper activity.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // Returns true for every item, so all selections count as handled, including ids that are
        // not home.
        return true;
	}
	
}
