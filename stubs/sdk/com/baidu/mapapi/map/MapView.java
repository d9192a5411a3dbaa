/*
 * Stand-in for the Baidu map SDK's MapView: a plain android View (usable from layouts) that owns
 * the BaiduMap the callers set a status, a "my location" point, markers and texts on. It draws a
 * plain background and places what was set on it around the current centre (Web-Mercator scale of
 * the zoom level); there are no map tiles. The lifecycle calls only switch drawing on and off.
 * Lifting a finger from the view taps the map at that point.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean destroyed = false;

	public MapView(Context context) {
		super(context);
		init();
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setBackgroundColor(0xFFE6EBDD);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
		invalidate();
	}

	/**
	 * The body is empty, so the map keeps drawing while paused, unlike the Baidu MapView, whose
	 * onPause suspends map rendering.
	 */
	public void onPause() {
	}

	public void onDestroy() {
		destroyed = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (destroyed || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		MapStatus status = map.getMapStatus();
		if (status.target == null) {
			return;
		}
		for (OverlayOptions overlay : map.overlays()) {
			float[] xy = toScreen(status, overlay.getPosition());
			if (xy == null) {
				continue;
			}
			if (overlay instanceof MarkerOptions) {
				drawMarker(canvas, (MarkerOptions) overlay, xy, density);
			} else if (overlay instanceof TextOptions) {
				drawText(canvas, (TextOptions) overlay, xy, density);
			}
		}
		MyLocationData data = map.getLocationData();
		if (map.isMyLocationEnabled() && data != null) {
			float[] xy = toScreen(status, new LatLng(data.latitude, data.longitude));
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0x332A7FFF);
			canvas.drawCircle(xy[0], xy[1], Math.max(data.accuracy * pixelsPerMetre(status), 12 * density), paint);
			paint.setColor(0xFF2A7FFF);
			canvas.drawCircle(xy[0], xy[1], 6 * density, paint);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFF555555);
		paint.setTextSize(11 * density);
		canvas.drawText(String.format(java.util.Locale.US, "%.6f, %.6f  z%.0f", status.target.latitude,
				status.target.longitude, status.zoom), 6 * density, getHeight() - 6 * density, paint);
	}

	private void drawMarker(Canvas canvas, MarkerOptions marker, float[] xy, float density) {
		Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
		if (icon != null) {
			canvas.drawBitmap(icon, xy[0] - icon.getWidth() / 2f, xy[1] - icon.getHeight(), null);
		} else {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFFE53935);
			canvas.drawCircle(xy[0], xy[1], 7 * density, paint);
		}
	}

	private void drawText(Canvas canvas, TextOptions text, float[] xy, float density) {
		paint.setTextSize(text.getFontSize() > 0 ? text.getFontSize() : 12 * density);
		float width = paint.measureText(text.getText());
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float height = metrics.descent - metrics.ascent;
		float left = xy[0] - width / 2f;
		float bottom = xy[1] - 24 * density;
		if (text.getBgColor() != 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(text.getBgColor());
			canvas.drawRect(new RectF(left - 4 * density, bottom - height - 2 * density, left + width + 4 * density,
					bottom + 2 * density), paint);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(text.getFontColor());
		canvas.drawText(text.getText(), left, bottom - metrics.descent, paint);
	}

	/**
	 * Every touch is consumed, but only ACTION_UP acts. A drag therefore ends in a map click where
	 * the finger lifts, and no drag or pinch moves or zooms the map, unlike the Baidu MapView,
	 * which pans and zooms by gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		MapStatus status = map.getMapStatus();
		if (event.getAction() == MotionEvent.ACTION_UP && status.target != null && getWidth() > 0) {
			map.click(fromScreen(status, event.getX(), event.getY()));
		}
		return true;
	}

	/** The position under a screen point, the inverse of toScreen. */
	private LatLng fromScreen(MapStatus status, float x, float y) {
		double world = 256 * getResources().getDisplayMetrics().density * Math.pow(2, status.zoom);
		double mx = mercatorX(status.target.longitude) + (x - getWidth() / 2.0) / world;
		double my = mercatorY(status.target.latitude) + (y - getHeight() / 2.0) / world;
		double k = Math.exp((0.5 - my) * 4 * Math.PI);
		return new LatLng(Math.toDegrees(Math.asin((k - 1) / (k + 1))), mx * 360.0 - 180.0);
	}

	/** Screen point of a position, relative to the centre of the view; null for a null position. */
	private float[] toScreen(MapStatus status, LatLng position) {
		if (position == null) {
			return null;
		}
		double world = 256 * getResources().getDisplayMetrics().density * Math.pow(2, status.zoom);
		double dx = (mercatorX(position.longitude) - mercatorX(status.target.longitude)) * world;
		double dy = (mercatorY(position.latitude) - mercatorY(status.target.latitude)) * world;
		return new float[] { (float) (getWidth() / 2.0 + dx), (float) (getHeight() / 2.0 + dy) };
	}

	private float pixelsPerMetre(MapStatus status) {
		double world = 256 * getResources().getDisplayMetrics().density * Math.pow(2, status.zoom);
		double circumference = 40075016.686 * Math.cos(Math.toRadians(status.target.latitude));
		return (float) (world / circumference);
	}

	private static double mercatorX(double longitude) {
		return (longitude + 180.0) / 360.0;
	}

	private static double mercatorY(double latitude) {
		double lat = Math.max(-85.0, Math.min(85.0, latitude));
		double sin = Math.sin(Math.toRadians(lat));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}
