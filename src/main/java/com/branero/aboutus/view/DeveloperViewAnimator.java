package com.branero.aboutus.view;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public class DeveloperViewAnimator extends Thread {
	
	private static final String DEBUG_TAG = "DeveloperViewAnimator";

	/**
	 * Animators are keyed by view id, so views sharing an id take over each other's animation.
	 */
	private static Map<Integer, DeveloperViewAnimator> sAnimatedViews = new HashMap<Integer, DeveloperViewAnimator>();

    public static interface OnDeveloperAnimatorListener{
    	public void onAnimationEnds(DeveloperViewAnimator animator);
    }
	
	private OnDeveloperAnimatorListener mListener;
	
	private long mStartTime;

	private long mDuration;

	private DeveloperView mDeveloperView;

	private boolean mIsExpand;

    private volatile boolean killed = false;

    private float mInitialPercentage = 1;

    private long mRemainingTime = 0;

    private Context mContext;
	
	public void setOnDeveloperAnimatorListener(OnDeveloperAnimatorListener listener){
		mListener = listener;
	}
	
	public OnDeveloperAnimatorListener getOnDevelopersAnimatorListener(){
		return mListener;
	}


	public DeveloperViewAnimator(Context context, long duration, DeveloperView developerView, boolean expand) {
		
		synchronized (sAnimatedViews) {
			if(sAnimatedViews.containsKey(developerView.getId())){
				/*
				 * If we have an active animations in the same view, we have to check if we also want to expand or contract.
				 * In case of equal mode, we need to kill it and start over with the current percentage, 
				 * if not, we kill it and create an animator that starts from the last percentage.
				 * Ex. If the others was going to contract and we want to expand with A percentage in the progress, then we will be expand from P = (1-A) 
				 */
				DeveloperViewAnimator animator = sAnimatedViews.get(developerView.getId());
				// The old thread is only flagged; it stops at its next loop check. The new
				// animation starts from the handed-over percentage but still runs for the full
				// duration. Example: taken over at 0.4 in the same direction, it moves from 0.4 to
				// 0 over the whole duration.
				if(animator.isAlive()){
	                animator.killed = true;
	                if(expand == animator.mIsExpand)
	                    mInitialPercentage = animator.calculatePercentage();
	                else mInitialPercentage = 1 - animator.calculatePercentage();
	            }
			}
			sAnimatedViews.put(developerView.getId(), this);
		}
    
	    mContext = context;
        mStartTime = System.currentTimeMillis();
        mDuration = duration;
        mDeveloperView = developerView;
        mIsExpand = expand;
    
	}
	
	@Override
	public void run() {
		mRemainingTime = mStartTime + mDuration - System.currentTimeMillis();
			
		while (!killed && mRemainingTime > 0) {
            float percentage = calculatePercentage();
			updateView(percentage);
			
            try {
				// About 31 ms per frame, roughly 30 updates per second.
				Thread.sleep(33 - 2);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mRemainingTime = mStartTime + mDuration - System.currentTimeMillis();
		}


		// Ends exactly at 0 because the last sleep can overshoot the final frame. A killed
		// animator leaves the view to its successor.
		if(!killed){
			//end animation
			updateView(0);
			if (mListener != null) {
				Handler mainHandler = new Handler(mContext.getMainLooper());
	
				Runnable myRunnable = new Runnable() {
				    @Override
				    public void run() {
				    	// Checked again on the main thread, so an animator killed after posting
				    	// does not report its end.
				    	if(mListener!=null && !killed){
				    		mListener.onAnimationEnds(DeveloperViewAnimator.this);
				    	}
				    } 
				};
				mainHandler.post(myRunnable);
				
			}
		}

		// A finished animator leaves the map, unless a successor has already taken its place.
		synchronized (sAnimatedViews) {
			if (sAnimatedViews.get(mDeveloperView.getId()) == this)
				sAnimatedViews.remove(mDeveloperView.getId());
		}
	}

    /**
     * Falls linearly from mInitialPercentage to 0. Example: initial 1, duration 1000 ms, 250 ms
     * remaining gives 0.25. The loop guard keeps mRemainingTime positive here.
     */
    private float calculatePercentage(){
        return mInitialPercentage *  (1.0f * mRemainingTime / mDuration);
    }

    private void updateView(final float percentage){
        Handler mainHandler = new Handler(mContext.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                // Expansion inverts the falling percentage so progress runs up toward 1;
                // contraction runs it down toward 0.
                mDeveloperView.setProgress(mIsExpand ? 1 - percentage : percentage);
            }
        };
        mainHandler.post(myRunnable);
    }

}
