/*
 * Stand-in for the Google Maps Android API (not served by any registry; the real map is drawn by
 * a renderer and a device service). Its view draws, on a plain background, the visible polylines
 * and the visible markers' icons where the camera puts them (Web Mercator, 256 dp at zoom 0, the
 * icon's bottom centre on the marker's point). A tap on a marker opens its info window from the
 * adapter above it, a tap elsewhere closes it, and a tap on the open window calls the click
 * listener. The location is the device's last known one.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	final MapView view;
	private final Context context;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private boolean myLocationEnabled;
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener infoWindowClickListener;
	private Marker infoWindowMarker;
	private FrameLayout infoWindow;

	GoogleMap(Context context) {
		this.context = context;
		view = new MapView(context);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(10);
		linePaint.setColor(0xFF000000);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	/** The newest last known location of the enabled providers; null without a fix or with the layer off. */
	public Location getMyLocation() {
		if (!myLocationEnabled)
			return null;
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : lm.getProviders(true)) {
			Location l = lm.getLastKnownLocation(provider);
			if (l != null && (best == null || l.getTime() > best.getTime()))
				best = l;
		}
		return best;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.position;
		redraw();
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		redraw();
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline line = new Polyline(this, options);
		polylines.add(line);
		redraw();
		return line;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	/** For Marker: opens the marker's info window, closing the open one; null only closes. */
	public void showInfoWindow(Marker marker) {
		if (infoWindow != null)
			view.removeView(infoWindow);
		infoWindow = null;
		infoWindowMarker = marker;
		if (marker == null)
			return;
		View content = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
		if (content == null && infoWindowAdapter != null)
			content = infoWindowAdapter.getInfoContents(marker);
		if (content == null) {
			TextView title = new TextView(context);
			title.setText(marker.getTitle());
			title.setBackgroundColor(0xFFFFFFFF);
			content = title;
		}
		// The window is a picture on the map: one tap target, whatever views it holds.
		infoWindow = new FrameLayout(context) {
			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				return true;
			}
		};
		infoWindow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (infoWindowClickListener != null)
					infoWindowClickListener.onInfoWindowClick(infoWindowMarker);
			}
		});
		infoWindow.addView(content);
		view.addView(infoWindow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** For Marker. */
	public Marker getInfoWindowMarker() {
		return infoWindowMarker;
	}

	/** For Marker. */
	public void remove(Marker marker) {
		markers.remove(marker);
		redraw();
	}

	/** For Marker and Polyline. */
	public void redraw() {
		view.requestLayout();
		view.invalidate();
	}

	private PointF toScreen(LatLng point) {
		double world = 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
		return new PointF((float) (view.getWidth() / 2d + (x(point) - x(camera.target)) * world),
				(float) (view.getHeight() / 2d + (y(point) - y(camera.target)) * world));
	}

	private static double x(LatLng point) {
		return (point.longitude + 180) / 360;
	}

	private static double y(LatLng point) {
		double sin = Math.sin(Math.toRadians(point.latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	private RectF iconRect(Marker marker) {
		PointF p = toScreen(marker.getPosition());
		Bitmap icon = marker.getIcon().bitmap;
		return new RectF(p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), p.x + icon.getWidth() / 2f, p.y);
	}

	class MapView extends FrameLayout {

		MapView(Context context) {
			super(context);
			setWillNotDraw(false);
			setBackgroundColor(0xFFE8E4DA);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			for (Polyline line : polylines) {
				if (!line.isVisible())
					continue;
				Path path = new Path();
				for (LatLng point : line.getPoints()) {
					PointF p = toScreen(point);
					if (point == line.getPoints().get(0))
						path.moveTo(p.x, p.y);
					else
						path.lineTo(p.x, p.y);
				}
				canvas.drawPath(path, linePaint);
			}
			for (Marker marker : markers) {
				if (marker.isVisible()) {
					RectF r = iconRect(marker);
					canvas.drawBitmap(marker.getIcon().bitmap, r.left, r.top, null);
				}
			}
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			super.onLayout(changed, left, top, right, bottom);
			if (infoWindow != null) {
				RectF icon = iconRect(infoWindowMarker);
				int w = infoWindow.getMeasuredWidth();
				int h = infoWindow.getMeasuredHeight();
				int l = (int) icon.centerX() - w / 2;
				infoWindow.layout(l, (int) icon.top - h, l + w, (int) icon.top);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Marker tapped = null;
				// The last drawn is on top.
				for (Marker marker : markers)
					if (marker.isVisible() && iconRect(marker).contains(event.getX(), event.getY()))
						tapped = marker;
				showInfoWindow(tapped);
			}
			return true;
		}
	}
}
