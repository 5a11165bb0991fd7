/*
 * Lazily created singleton that forwards three about-screen visit events to a single optional
 * listener; with no listener set, the visit calls do nothing.
 */
package com.branero.aboutus.util;

public class AboutUsTracker {

    private static AboutUsTracker sInstance;

    public static synchronized AboutUsTracker getInstance() {
        if(sInstance==null){
            sInstance = new AboutUsTracker();
        }
        return sInstance;
    }

    private OnAboutUsTrackerListener mListener;
    private AboutUsTracker() {

    }

    /**
     * Replaces any earlier listener, and passing null turns forwarding off. Events are delivered
     * on the caller's thread.
     */
    public void setOnAboutUsTrackerListener(OnAboutUsTrackerListener listener){
        mListener = listener;
    }

    public void visitAboutUs(){
        if(mListener!=null){
            mListener.onAboutUsVisited();
        }
    }

    public void visitAboutUsGame(){
        if(mListener!=null){
            mListener.onAboutUsGameVisited();
        }
    }

    public void visitAboutApp(){
        if(mListener!=null){
            mListener.onAboutAppVisited();
        }
    }


    public static interface OnAboutUsTrackerListener{
        public void onAboutUsVisited();
        public void onAboutUsGameVisited();
        public void onAboutAppVisited();
    }
}
