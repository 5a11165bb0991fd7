package com.branero.aboutus.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.branero.aboutus.R;
import com.branero.aboutus.util.AboutUsTracker;
import com.branero.aboutus.util.ScoreManager;
import com.branero.aboutus.view.DeveloperView;
import com.branero.aboutus.view.DeveloperViewAnimator;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Game screen: one developer view at a time slides out. Tapping it while out scores a point,
 * unless it shows the death image, which ends the game and may store a new record.
 */
public class AboutUsGameActivity extends SherlockActivity implements View.OnClickListener {

	private static final String DEBUG_TAG = "AboutUsGameActivity";
	
	/** Points text view */
	private TextView mPointsView;
		
	/** Flag to indicate if a developer's information has been shown */
	private boolean[] mIsDeveloperExpanded;
	
	/** Flag to indicate if a developer's view is the death view */
	private boolean[] mIsDeveloperDeath;
	/** References to developers views ids */
	private final int[] mDevelopersIds = {R.id.vDeveloper1, R.id.vDeveloper2, R.id.vDeveloper3, R.id.vDeveloper4,
												 R.id.vDeveloper5, R.id.vDeveloper6, R.id.vDeveloper7, R.id.vDeveloper8,
												 R.id.vDeveloper9};

	/** Developer views to expand if clicked */
	private DeveloperView[] mDevelopers;
	
	/** Resource ids images used for the developers */
	private final int[] mDevelopersResources = { R.drawable.ic_developer_death, R.drawable.ic_developer_pablo, R.drawable.ic_developer_pablo,
			R.drawable.ic_developer_pablo, R.drawable.ic_developer_pablo, R.drawable.ic_developer_pablo	};
	
	/** Resource ids ouch images used for the developers */
	private final int[] mDevelopersResourcesOuch = { R.drawable.ic_developer_death_ouch, R.drawable.ic_developer_pablo_ouch, R.drawable.ic_developer_pablo_ouch,
			R.drawable.ic_developer_pablo_ouch, R.drawable.ic_developer_pablo_ouch, R.drawable.ic_developer_pablo_ouch	};
	
	/** Duration of a random developer going out or in */
	private final static long GO_OUT_TIME = 800l;
	/** Duration of a hit or game over animation */
	private final static long GO_OUT_SLOWLY_TIME = 1500l;
	/** Duration of a developer going back in */
	private final static long GO_IN_TIME = 400l;
	
	/** Current developer visible */
	private int mCurrentOutView=-1;
	
	/** Previous developer visible */
	private int mLastCurrentView=-1;

	/** Player score */
	private int mScore=0;
	
	/** Previous stored record */
	private int mRecord;
	
	/** Flag to indicate if the game is running */
	public boolean mIsGameRunning=false;	
	
	/** Stores the last animator started for each developer view */
	Map<Integer,DeveloperViewAnimator> mAnimators = new HashMap<Integer, DeveloperViewAnimator>();
	
	/**
	 * Generates the view for the game
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/*
		 * Tracker Report
		 */
		AboutUsTracker.getInstance().visitAboutUsGame();
		
		/*
		 * Inflate content view
		 */
        setContentView(R.layout.about_us_game_activity);
        
        /*
         * Set up action bar
         */
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setIcon(R.drawable.ic_pacman);
        
        /*
         * Load record
         */
        mRecord = ScoreManager.getInstance().getScore();
       
        /*
         * Start button listener        
         */
        findViewById(R.id.bStart).setOnClickListener(this);

        /*
         * Points
         */
        mPointsView = (TextView)findViewById(R.id.tPoints);
     
        /*
         * Views
         */
        mDevelopers = new DeveloperView[mDevelopersIds.length];
        mIsDeveloperExpanded = new boolean[mDevelopersIds.length];
        mIsDeveloperDeath = new boolean[mDevelopersIds.length];
        for( int i = 0; i < mDevelopersIds.length; i++ ){
        	mDevelopers[i] = (DeveloperView)findViewById(mDevelopersIds[i]);
        	mDevelopers[i].setOnClickListener(this);
        	mIsDeveloperExpanded[i]=false;
        }
	}

	/**
	 * Handles all clicks of the game activity
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		
		/*
		 * Start button
		 */
		if( id == R.id.bStart){
			// mScore is 0 here, because endGame resets it after displaying the final score.
			mPointsView.setText(getResources().getString( R.string.pointsCounter,Integer.valueOf(mScore),Integer.valueOf(mRecord)));
			view.setVisibility(View.INVISIBLE);
			mIsGameRunning = true;
			for( int i = 0; i < mDevelopersIds.length; i++ ){
				mDevelopers[i].setProgress(0);
				mIsDeveloperExpanded[i] = false;
			}
			// Starts the chain: each pop-out's end listener calls animateRandom again while the
			// game runs.
			animateRandom();
		}
		/*
		 * Expanded developers
		 */
		else if(id == R.id.vDeveloper1 || id == R.id.vDeveloper2 || id == R.id.vDeveloper3 || 
				id == R.id.vDeveloper4 || id == R.id.vDeveloper5 || id == R.id.vDeveloper6 ||
				id == R.id.vDeveloper7 || id == R.id.vDeveloper8 || id == R.id.vDeveloper9 ){
			
			/*
			 * The game must be running
			 */
			if( !mIsGameRunning )
				return;
	
			// Update expansion state
			for( int i = 0; i < mDevelopersIds.length; i++ ){

				// Only a developer currently out counts. Taps on hidden views are ignored.
				if( mIsDeveloperExpanded[i] ){
					/*
					 * Found correct view
					 */
					if( mDevelopersIds[i] == view.getId()){
						mIsDeveloperExpanded[i] = false;
						DeveloperViewAnimator animation = new DeveloperViewAnimator(this, GO_OUT_SLOWLY_TIME, mDevelopers[i], false);
						/*
						 * If it was waiting to animate do the stored listener 
						 */					
						if( mAnimators.containsKey(i)){
							if( mAnimators.get(i).isAlive()){
								animation.setOnDeveloperAnimatorListener(
										mAnimators.get(i).getOnDevelopersAnimatorListener());
							}
						}
						animation.start();
						// The ouch image is set after the animation starts.
						setOuch(mDevelopers[i]);
						
						// Game over code
						if( mIsDeveloperDeath[i]){
							endGame(i);
						}
						
						/*
						 * Increase player score without death
						 */
						else{
							mScore++;
							mPointsView.setText(getResources().getString( R.string.pointsCounter,Integer.valueOf(mScore),Integer.valueOf(mRecord)));
						}
					}
				}
			
			}			
		}
	} 
	
	/*
	 * Handles the actionbar press
	 */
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
        return true;
	}
	
	/**
	 * Changes the developer image to the ouch variant if needed
	 * @param developerView Developer view to modify
	 */
	private void setOuch( DeveloperView developerView ){
		/*
		 * Search for the developer resource id into the array
		 */
		for( int j = 0; j < mDevelopersResources.length; j++ ){
			// Matches the first equal entry; the repeated image always maps to index 1. A view
			// already showing an ouch image matches nothing and is left unchanged.
			if( developerView.getDeveloperResourceId() == mDevelopersResources[j] ){
				developerView.setDeveloperResourceId(mDevelopersResourcesOuch[j]);
				break;
			}
		}		
	}

	/**
	 * Ends the current game
	 * @param deathIndex Index of the developer view that produce the game over
	 */
	private void endGame( final int deathIndex ){
		// Cleared first, so pending pop-out listeners no longer chain another developer.
		mIsGameRunning=false;
		
		/*
		 * Stores record if achieved
		 */
		if( mScore > mRecord ){
			mRecord = mScore;
			ScoreManager.getInstance().setScore(mRecord);
			Toast.makeText(this, "New record", Toast.LENGTH_SHORT).show();
		}
		else{
			Toast.makeText(this, "Ouch!", Toast.LENGTH_SHORT).show();
		}
		
		/*
		 *  Update points view
		 */
		mPointsView.setText( getResources().getString( R.string.pointsCounter,Integer.valueOf(mScore),Integer.valueOf(mRecord)));
		// Reset only after display, so the final score stays visible until the next start.
		mScore=0;

		
		for( int i = 0; i < mDevelopersIds.length; i++ ){
			final int index = i;
			if( index == deathIndex){
				DeveloperViewAnimator animation = new DeveloperViewAnimator(this, GO_OUT_SLOWLY_TIME, mDevelopers[i], true);
				animation.setOnDeveloperAnimatorListener(new DeveloperViewAnimator.OnDeveloperAnimatorListener() {
					
					@Override
					public void onAnimationEnds(DeveloperViewAnimator animator) {
						findViewById(R.id.bStart).setVisibility(View.VISIBLE);
					}
				});
				// The start button reappears only when this animation ends, so a new game cannot
				// begin during it.
				animation.start();
			}
			else if( mIsDeveloperExpanded[index]){
				animateView( mDevelopers[index], false, index );
				mIsDeveloperExpanded[index] = false;
			}
		}
	}
	
	/**
	 * Draws new Random
	 */
	private void animateRandom(){
		/*
		 * Randomly select a developer view
		 */
		Random rnd = new Random();
		// The pick must differ from the current and previous view. This needs at least three
		// views, or the loop never ends. At start both are -1, so any pick is accepted.
		int selected = rnd.nextInt(mDevelopersIds.length);
		// One more time to ensure not repeated animations
		while( mCurrentOutView == selected || mLastCurrentView == selected ){
			selected = rnd.nextInt(mDevelopersIds.length);
		}
		mLastCurrentView = mCurrentOutView;
		mCurrentOutView = selected;
		// Toggles the flag, so a selected view that is still out goes back in instead of out.
		mIsDeveloperExpanded[selected] = !mIsDeveloperExpanded[selected];
		/*
		 * Draw the correct resource for this selected developer
		 */
		int resourceId = mDevelopersResources[rnd.nextInt(mDevelopersResources.length)];
		// One of the six entries is the death image, so each draw has a 1 in 6 chance of being
		// deadly.
		mIsDeveloperDeath[selected] = resourceId==R.drawable.ic_developer_death;
		mDevelopers[selected].setDeveloperResourceId(resourceId);
		final DeveloperViewAnimator developerViewAnimator = new DeveloperViewAnimator(this, GO_OUT_TIME, mDevelopers[selected], mIsDeveloperExpanded[selected]);
		// New listener to render a new developer to play after this go out
		developerViewAnimator.setOnDeveloperAnimatorListener(new DeveloperViewAnimator.OnDeveloperAnimatorListener() {
			
			@Override
			public void onAnimationEnds(DeveloperViewAnimator animator) {
				if( mIsGameRunning )
					animateRandom();
			}
		});
		// Stored so that a hit during this animation can take over its listener.
		mAnimators.put( selected, developerViewAnimator );
		developerViewAnimator.start();
		
		/*
		 * If it is a developer go out check if any other is still out, if so make it go in without show 
		 * another developer. This stopping event can change the way a developer is showed that is why the
		 * previous event is created.
		 */
		if( mIsDeveloperExpanded[selected] ){
			// When a new developer comes out, any other still out is sent back in without chaining
			// a new draw. At most one stays out.
			for( int i = 0; i < mDevelopersIds.length; i++ ){
				// Another developer still in
				if( i != selected && mIsDeveloperExpanded[i]){
					// The flag clears only when this animation ends, so a tap while the view is
					// going in still counts as a hit.
					animateView( mDevelopers[i], false, i );
				}
			}			
		}
	}

	/**
	 * Animates a developer view and manages the expand or collapse of it.
	 * This animate is always for a view developer that is out of the view
	 * to come easily in 
	 * @param developerview Developer view to animate
	 * @param expanded Flag to indicate if the developer will be expanded or not
	 */
	private void animateView( DeveloperView developerview, boolean expanded, final int index ){
		DeveloperViewAnimator animation = new DeveloperViewAnimator(this, GO_IN_TIME, developerview, expanded);
		// Set the is developer expanded flag to false once developer is moved
		animation.setOnDeveloperAnimatorListener(new DeveloperViewAnimator.OnDeveloperAnimatorListener() {
			
			@Override
			public void onAnimationEnds(DeveloperViewAnimator animator) {
				mIsDeveloperExpanded[index] = false;
			}
		});
		// Replaces the stored animator, so a later hit inherits this listener, which only clears
		// the flag.
		mAnimators.put(index, animation);
		animation.start();
	}
}
