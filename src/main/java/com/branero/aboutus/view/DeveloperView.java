/*
 * Custom view that stacks three bitmaps: a background, a partly drawn face, and an overlay.
 * setProgress stores a fraction and invalidates. onDraw then draws the face's top rows, their
 * count set by progress, against the bottom of the scaled image, so raising progress slides the
 * face up into view. Bitmaps come from a static cache shared by all instances and counted per
 * resource id.
 */
package com.branero.aboutus.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.branero.aboutus.R;

import java.util.HashMap;
import java.util.Map;

public class DeveloperView extends View {
	
	/**
	 * Access to both maps is guarded by synchronizing on sMap; sMapCounter holds how many loads of
	 * each cached bitmap are still outstanding.
	 */
	private static Map<Integer, Bitmap> sMap = new HashMap<Integer, Bitmap>();
	private static Map<Integer, Integer> sMapCounter = new HashMap<Integer, Integer>();
	
	private Bitmap mFace;
	private Bitmap mBackground;
	private Bitmap mOverlay;
	private int mWidth;
	private int mHeight;
	
	private Rect mOriginalBitmapArea;
	private Rect mSrcRect;
	private Rect mDestRect;
	
	private Rect mImageRect;
	
	/**
	 * At progress 0 onDraw shows only the initial-offset fraction of the face, and at 1 it shows
	 * the full face height.
	 */
	private float mCurrentProgress = 0;
	private float mInitialOffset = 0;
	private float mScale = 1;
	private int mImageResourceDeveloper = R.drawable.ic_developer_pablo;
	private int mImageResouceOverlay = R.drawable.ic_developer_overlay;
	private int mImageResourceBackground = R.drawable.ic_developer_background;

	public DeveloperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		parseAttrs(context, attrs);
		// Attributes are parsed first so that init loads the configured drawables rather than the
		// defaults.
		init(context, attrs);
	}
	public DeveloperView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		parseAttrs(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		mImageRect = new Rect(0, 0, 0, 0);
		mDestRect = new Rect(0, 0, 0, 0);
		mFace = loadBitmap(mImageResourceDeveloper);
		mOverlay = loadBitmap(mImageResouceOverlay);
		mBackground = loadBitmap(mImageResourceBackground);
		
		// mOriginalBitmapArea is taken from the face and is also the source area for drawing the
		// background and overlay.
		mOriginalBitmapArea = new Rect(0, 0, mFace.getWidth(), mFace.getHeight());
		mSrcRect = new Rect(0, 0, mFace.getWidth(), mFace.getHeight());
		
		
	}
	
	// Bitmaps are shared between instances and reference-counted per resource id
	private Bitmap loadBitmap(int resourceId){
		Bitmap bitmap;
		synchronized (sMap) {
			if(!sMap.containsKey(resourceId)){
				bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
				sMap.put(resourceId, bitmap);
				sMapCounter.put(resourceId, 1);
			}else{
				bitmap = sMap.get(resourceId);
				sMapCounter.put(resourceId, sMapCounter.get(resourceId)+1);
			}		
		}
		return bitmap;
	}
	
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		measureSize(widthMeasureSpec, heightMeasureSpec);
		
		float dw = getMeasuredWidth();
		float dh = getMeasuredHeight();
		float ow = mOriginalBitmapArea.right-mOriginalBitmapArea.left;
		float oh = mOriginalBitmapArea.bottom-mOriginalBitmapArea.top;

		// Fits the face inside the measured box while keeping its aspect ratio: width first, then
		// height if the scaled height overflows. Example: a 200x300 box with a 100x100 face gives
		// scale 2 and a 200x200 image.
		mScale = dw/ow;
		
		if((mScale*oh)>dh){
			mScale = dh/oh;
		}
		
		mHeight = (int) (mScale*oh);
		mWidth = (int) (mScale*ow);
		mImageRect.right = mWidth;
		mImageRect.bottom = mHeight;
		mDestRect.right = mWidth;
		mDestRect.bottom = mHeight;
	}
	
	/**
	 * When only one side is EXACTLY, the other side follows the face's aspect ratio, and an
	 * AT_MOST bound may then cap it; onMeasure's scale absorbs any change in ratio. When neither
	 * side is EXACTLY, the bitmap's own size is used, even under AT_MOST.
	 */
	private void measureSize(int widthMeasureSpec, int heightMeasureSpec){
		// Desired size is the bitmap's own size
		int desiredWidth = mOriginalBitmapArea.right-mOriginalBitmapArea.left;
		int desiredHeight = mOriginalBitmapArea.bottom-mOriginalBitmapArea.top;

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width;
		int height;

		if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
			//Must be this size
			width = widthSize;
            height = heightSize;
			setMeasuredDimension(width, height);
		}else if (widthMode == MeasureSpec.EXACTLY) {
			//Must be this size
			width = widthSize;
			height = widthSize * desiredHeight / desiredWidth;
			if (heightMode == MeasureSpec.AT_MOST) {
				//Can't be bigger than...
				height = Math.min(height, heightSize);
			}	
			setMeasuredDimension(width, height);
		} else if (heightMode == MeasureSpec.EXACTLY) {
			//Must be this size
			height = heightSize;
			width = heightSize * desiredWidth / desiredHeight;
			if (widthMode == MeasureSpec.AT_MOST) {
				//Can't be bigger than...
				width = Math.min(width, widthSize);
			}
			setMeasuredDimension(width, height);

		} else {
			//Be whatever you want
			width = desiredWidth;
			height = desiredHeight;
			setMeasuredDimension(width, height);
			
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if((mImageRect.left==mImageRect.right)&&(mImageRect.top==mImageRect.bottom)){
			// not init yet
			return;
		}
		
		int height = mFace.getHeight();
		
		// Example: face height 400, offset 0.25 and progress 0.5 give delta 300 and 150 + 100 =
		// 250 source rows. At scale 0.5 those rows start 125 pixels above the image bottom.
		int pixelsDelta = (int) (height*(1-mInitialOffset));
		
		int progressPixels = (int) (pixelsDelta*mCurrentProgress+height*mInitialOffset);
		
		mSrcRect.bottom = progressPixels;
		mDestRect.top = mHeight-(int) (progressPixels*mScale);
		
		// Drawing order sets the layering: background, then the cropped face, then the overlay on
		// top.
		canvas.drawBitmap(mBackground, mOriginalBitmapArea, mImageRect, null);
		canvas.drawBitmap(mFace, mSrcRect, mDestRect, null);
		canvas.drawBitmap(mOverlay, mOriginalBitmapArea, mImageRect, null);
	}
	
	/**
	 * The value is stored as given, and invalidate requires the UI thread.
	 */
	public void setProgress(float progress){
		mCurrentProgress = progress;
		invalidate();
	}

	public float getProgress(){
		return mCurrentProgress;
	}
	
	/**
	 * The old face's cache count is released before the new id is loaded, so each shared bitmap
	 * keeps an accurate count.
	 */
	public void setDeveloperResourceId(int resId){
		if(resId!=mImageResourceDeveloper){
			unloadBitmap(mImageResourceDeveloper);
			mImageResourceDeveloper = resId;
			mFace = loadBitmap(resId);
			invalidate();
		}
	}
	
	/**
	 * Decrements the use count, then evicts and recycles the bitmap when the count reaches zero.
	 * An id that was never loaded fails when its missing count is unboxed.
	 */
	public void unloadBitmap(int resId){
		synchronized (sMap) {
			int counter = sMapCounter.get(resId);
			counter--;
			if(counter<=0){
				Bitmap toRecycle = sMap.get(resId);
				sMap.remove(resId);
				sMapCounter.remove(resId);
				toRecycle.recycle();
			}else{
				sMapCounter.put(resId, counter);
			}
		}
	}
	
	public int getDeveloperResourceId(){
		return mImageResourceDeveloper;
	}


	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	private void parseAttrs(Context context, AttributeSet attrs){
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DeveloperView, 0, 0);
		parseAttrs(a);
		
	}
	
	private void parseAttrs(Context context, AttributeSet attrs, int defStyle){
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DeveloperView, defStyle, 0);
		parseAttrs(a);
	}
	
	/**
	 * Each attribute falls back to its built-in drawable or to an offset of 0, and the TypedArray
	 * is recycled even if a read throws.
	 */
	private void parseAttrs(TypedArray typedArray){
		try {
			mImageResourceDeveloper = typedArray.getResourceId(R.styleable.DeveloperView_imgDeveloper, R.drawable.ic_developer_pablo);
			mImageResouceOverlay = typedArray.getResourceId(R.styleable.DeveloperView_imgOverlay, R.drawable.ic_developer_overlay);
			mImageResourceBackground = typedArray.getResourceId(R.styleable.DeveloperView_imgBackground, R.drawable.ic_developer_background);
			mInitialOffset = typedArray.getFloat(R.styleable.DeveloperView_offset, 0);
		} finally {
			typedArray.recycle();
		}
	}

}
