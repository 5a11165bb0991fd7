package com.branero.aboutus.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.branero.aboutus.R;
import com.branero.aboutus.connections.App;
import com.branero.aboutus.util.AboutDataManager;
import com.branero.aboutus.util.AboutUsTracker;
import com.branero.aboutus.view.DeveloperView;
import com.branero.aboutus.view.DeveloperViewAnimator;
import com.branero.ui.images.NetImageView;
import com.manuelpeinado.fadingactionbar.FadingActionBarHelper;

import java.util.Locale;

/**
 * Activity to show information about the developing company
 */
public class AboutUsActivity extends SherlockActivity implements View.OnClickListener {

	private static final String DEBUG_TAG = "AboutUsActivity";
	
	/** Text for the developers**/
	private TextView mDeveloperText;
	/** Views to hold text about each developer*/
	private TextView[] mDeveloperDesc;
	/** Developer views to expand if clicked */
	private DeveloperView[] mDevelopers;
	/** Image views with a down globe image to tell that the following elements down this elements are for this element*/
	private View[] mDownGlobus;
	/** Flag to indicate if a developer's information has been shown */
	private boolean[] mIsDeveloperExpanded;
	/** References to developers views ids */
	private final int[] mDevelopersIds = {R.id.vDeveloper1, R.id.vDeveloper2};
	/** References to down globe views ids */
	private final int[] mGlobusIds = {R.id.iDownGlobus1, R.id.iDownGlobus2};
	/** References to developers text ids */
	private final int[] mTextIds = {R.id.tDeveloperDesc1, R.id.tDeveloperDesc2};
	
    /**
     * Builds the company page: the fading header, two expandable developer entries and one row per
     * app in the current about data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        /*
         * Tracker
         */
        AboutUsTracker.getInstance().visitAboutUs();
        
        /*
         * Generates header view
         */
        FadingActionBarHelper helper = new FadingActionBarHelper()
        	.actionBarBackground(R.drawable.bg_white_overlay)
            .headerLayout(R.layout.about_us_header)
            .contentLayout(R.layout.about_us_activity)
            .lightActionBar(true);
        
        /*
         * Set up action bar
         */
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setIcon(R.drawable.ic_action_company);
        
        // Views of the content layout can be looked up only after this call.
        setContentView(helper.createView(this));
        helper.initActionBar(this);
        
        /*
         * View listeners
         */
        findViewById(R.id.vPlayWithUs).setOnClickListener(this);
        mDeveloperText = (TextView)findViewById(R.id.tDeveloperDesc);
        // All per-developer arrays are sized from mDevelopersIds. mGlobusIds and mTextIds must
        // list their views in the same order, so index i means the same developer everywhere.
        mDevelopers = new DeveloperView[mDevelopersIds.length];
        mDeveloperDesc = new TextView[mDevelopersIds.length];
        mDownGlobus = new View[mDevelopersIds.length];
        mIsDeveloperExpanded = new boolean[mDevelopersIds.length];
        for( int i = 0; i < mDevelopersIds.length; i++ ){
        	mDevelopers[i] = (DeveloperView)findViewById(mDevelopersIds[i]);
        	mDeveloperDesc[i] = (TextView)findViewById(mTextIds[i]);
        	mDevelopers[i].setOnClickListener(this);
        	mDownGlobus[i] = findViewById(mGlobusIds[i]);
        	mIsDeveloperExpanded[i]=false;
        }
        
        /*
         * Dynamic app list
         */
        
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        
        LinearLayout ll = (LinearLayout)findViewById(R.id.lAppsContainer);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = (int)px;
        
        // Name and description are picked by the device language code, e.g. "en".
        for ( final App app : AboutDataManager.getInstance().getCurrentAboutData().getOurApps()) {
			View child = getLayoutInflater().inflate(R.layout.app_row, null);
			((NetImageView)child.findViewById(R.id.iApp)).setImageUrl(app.getImageUrl());
			((TextView)child.findViewById(R.id.tAppTitle)).setText(app.getName(Locale.getDefault().getLanguage()));
			((TextView)child.findViewById(R.id.tAppDesc)).setText(app.getDescription(Locale.getDefault().getLanguage()));
			child.findViewById(R.id.vGooglePlay).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final String appPackageName = app.getPackageName();
			        try {
			            // Tries the store app's market scheme first. If no activity handles it,
			            // the same package is opened through the web store URL.
			            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
			        } catch (ActivityNotFoundException anfe) {
			            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
			        }
				}
			});
			ll.addView(child, params);
		}
        
        findViewById(R.id.vContactUs).setOnClickListener(this);
        findViewById(R.id.vVisitSite).setOnClickListener(this);
	}

	/**
	 * Handles view clicks
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if( id == R.id.vPlayWithUs){
			Intent intent = new Intent(this, AboutUsGameActivity.class);
			startActivity(intent);
		}
		else if( id == R.id.vContactUs){
			Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","info@company.example", null));
			// The chooser lets the user pick the mail app each time.
			startActivity(Intent.createChooser(email, getResources().getString(R.string.sendEmail)));
		}
		else if( id == R.id.vVisitSite ){
			String url = "http://www.company.example";
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
		}
		else if( id == R.id.vDeveloper1 || id == R.id.vDeveloper2 || id == R.id.vDeveloper3 ){
			// Keeps at most one developer expanded. Tapping the open one collapses it. Tapping
			// another collapses the open one and expands the tapped one.
			boolean isAnyExpanded = false;
			// Update expantion state
			for( int i = 0; i < mDevelopersIds.length; i++ ){
				if( mDevelopersIds[i] == id ){
					mIsDeveloperExpanded[i] = !mIsDeveloperExpanded[i];
					animateView( mDevelopers[i], mIsDeveloperExpanded[i] );
				}
				else{
					if( mIsDeveloperExpanded[i] ){
						mIsDeveloperExpanded[i] = false;
						animateView( mDevelopers[i], false );
					}						
				}
				isAnyExpanded |= mIsDeveloperExpanded[i];
				// INVISIBLE rather than GONE keeps the space reserved, so the layout does not
				// shift when entries toggle.
				mDownGlobus[i].setVisibility( mIsDeveloperExpanded[i] ? View.VISIBLE : View.INVISIBLE );
				mDeveloperDesc[i].setVisibility( mIsDeveloperExpanded[i] ? View.VISIBLE : View.INVISIBLE );
			}			
			// Set text visibility
			mDeveloperText.setVisibility( !isAnyExpanded ? View.VISIBLE : View.INVISIBLE );
		}
	} 
	
	/**
	 * Animates a developer view and manages the expand or collapse of it
	 * @param developerview Developer view to animate
	 * @param expanded Flag to indicate if the developer will be expanded or not
	 */
	private void animateView( DeveloperView developerview, boolean expanded ){
		DeveloperViewAnimator animation = new DeveloperViewAnimator(this, 500, developerview, expanded);
		animation.start();
	}

	/*
	 * Handles actionbar presses
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Always returns true, so every menu item counts as handled. Only home acts, closing this
		// screen.
		int itemId = item.getItemId();
        switch (itemId) {
        	// This help the user to go to the upper activity.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
	}
	
}
