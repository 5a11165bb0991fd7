/*
 * A RelativeLayout that inflates an image view and a progress bar and shows one of them according
 * to a three-value State. setImageUrl hands the URL to an ImagesProvider from
 * ImageProviderDependencySolver, passing this view as the listener. A bitmap returned at once is
 * shown directly; otherwise the view shows LOADING until onImageObtained or onImageObtainedError
 * is called. Layout attributes can supply the first URL, a fallback drawable for NO_IMAGE and the
 * loading flag. Detaching from the window removes this view from the provider's listeners.
 */
package com.branero.ui.images;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.branero.connections.commoninterfaces.ImagesProvider;
import com.branero.connections.commoninterfaces.injection.ImageProviderDependencySolver;
import com.branero.connections.commoninterfaces.listeners.OnImageObtainedListener;
import com.branero.connections.commoninterfaces.log.Log;
import com.branero.connections.commoninterfaces.objects.ConnectionError;
import com.branero.connections.commoninterfaces.objects.WebServiceError;
import com.branero.ui.R;

public class NetImageView extends RelativeLayout implements OnImageObtainedListener {

	private static final String DEBUG_TAG = "NetImage";

	public enum State {
		LOADING, LOADED, NO_IMAGE
	};

	/**
	 * Only assigned here, so onImageObtainedError keeps the current image whenever the state is
	 * LOADED.
	 */
	private boolean keepPreviousImage = true;
	private ImagesProvider imagesProvider;
	private State state = State.NO_IMAGE;
	private ImageView imageView;
	private ProgressBar progressView;
	private String imageUrl;
	private boolean showLoadingByDefault = false;

	/**
	 * Shown in NO_IMAGE state; when it is null, NO_IMAGE hides the image view as well.
	 */
	private Drawable breakImgDrawable = null;

	public NetImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	public NetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public NetImageView(Context context) {
		super(context);
		init(context, null, 0);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {

		// Inflation must come first, because setState below dereferences imageView and
		// progressView.
		inflateView(context);

		// The field still holds its declared false here, because parseAttrs reads the attribute
		// later and then picks the state itself.
		if (showLoadingByDefault)
			state = State.LOADING;

		setState(state);
		// In the layout editor the provider is not fetched and attributes are not parsed, so the
		// view keeps its initial state.
		if (!isInEditMode()) {
			imagesProvider = ImageProviderDependencySolver.getImagesProvider();
			if (attrs != null) {
				parseAttrs(context, attrs, defStyle);
			}
		}
	}

	private void parseAttrs(Context context, AttributeSet attrs, int defStyle) {
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.NetImageView, defStyle, 0);
		try {
			String url = a.getString(R.styleable.NetImageView_imgUrl);
			showLoadingByDefault = a.getBoolean(
					R.styleable.NetImageView_showLoadingByDefault, false);
			breakImgDrawable = a
					.getDrawable(R.styleable.NetImageView_breakImgDrawable);

			Log.d(DEBUG_TAG, "Break Img drawable " + breakImgDrawable);

			// The URL is applied last so that breakImgDrawable is already set if the empty-URL
			// path shows NO_IMAGE. With no URL yet, showLoadingByDefault shows LOADING instead.
			if (url == null && showLoadingByDefault)
				setState(State.LOADING);
			else
				setImageUrl(url);
		} finally {
			// A TypedArray must be recycled after use, even when reading an attribute throws.
			a.recycle();
		}
	}

	private void inflateView(Context context) {
		inflate(getContext(), R.layout.net_image, this);

		imageView = (ImageView) findViewById(R.id.image);
		progressView = (ProgressBar) findViewById(R.id.progress);

	}

	private synchronized void setState(State state) {
		Log.d(DEBUG_TAG, "State=" + state);
		this.state = state;
		// The image is shown for LOADED and NO_IMAGE and the progress bar only for LOADING;
		// NO_IMAGE is refined below.
		imageView.setVisibility(state == State.LOADED
				|| state == State.NO_IMAGE ? View.VISIBLE : View.GONE);
		progressView.setVisibility(state == State.LOADING ? View.VISIBLE
				: View.GONE);

		if (state == State.NO_IMAGE) {
			if (breakImgDrawable != null) {
				imageView.setImageDrawable(breakImgDrawable);
				imageView.setVisibility(View.VISIBLE);
			} else {
				imageView.setVisibility(View.GONE);
			}
		}

	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		Log.d(DEBUG_TAG, "New url " + imageUrl);
		this.imageUrl = imageUrl;
		// Null and empty URLs skip the provider: setImageUrl("") ends in NO_IMAGE and shows
		// breakImgDrawable if one is set.
		if (imageUrl == null || imageUrl.length() == 0) {
			setState(State.NO_IMAGE);
		} else {
			Log.d(DEBUG_TAG, "Queued " + imageUrl);
			// A non-null return is shown immediately through onImageObtained; a null one leaves
			// the view LOADING until a callback arrives.
			Bitmap image = imagesProvider.queueImage(this, imageUrl);
			if (image != null) {
				onImageObtained(imageUrl, image);
			} else {
				setState(State.LOADING);
			}
		}

	}

	@Override
	public synchronized void onImageObtained(String url, Bitmap image) {
		Log.d(DEBUG_TAG, "Obtained " + url + " net image " + this);
		imageView.setImageBitmap(image);
		setState(State.LOADED);
	}

	@Override
	public synchronized void onImageObtainedError(String imageUrl,
			ConnectionError connectionError,
			WebServiceError webserviceResponse) {
		Log.d(DEBUG_TAG, "Error loading " + imageUrl);
		// An error while LOADED leaves the old bitmap in place; an error while LOADING switches to
		// NO_IMAGE.
		if (!keepPreviousImage || state != State.LOADED)
			setState(State.NO_IMAGE);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		imagesProvider.removeOnImageObtainedListener(this);
	}

	public boolean isShowLoadingByDefault() {
		return showLoadingByDefault;
	}

	/**
	 * Read only during construction, in init and parseAttrs, so a later change does not alter the
	 * shown state.
	 */
	public void setShowLoadingByDefault(boolean showLoadingByDefault) {
		this.showLoadingByDefault = showLoadingByDefault;
	}

	public Drawable getBreakImgDrawable() {
		return breakImgDrawable;
	}

	public void setBreakImgDrawable(Drawable breakImgDrawable) {
		this.breakImgDrawable = breakImgDrawable;
	}

}
