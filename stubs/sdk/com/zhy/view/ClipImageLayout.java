/*
 * Stand-in for the ClipImageLayout avatar-cropping widget (com.zhy.view): a RelativeLayout that
 * shows a picked image in its ImageView child behind a centred square frame (the area outside is
 * dimmed). The image is fitted to cover the frame whenever a new drawable is set on that
 * ImageView; it can be dragged and pinch-zoomed but always keeps the frame covered. clip() returns
 * the square Bitmap under the frame. The ImageView is the one declared inside the layout in XML,
 * or, if none is, one made here that takes the app's id "id_clipImageLayout_image_view_id".
 */
package com.zhy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ClipImageLayout extends RelativeLayout {
	private static final String IMAGE_VIEW_ID_NAME = "id_clipImageLayout_image_view_id";
	private static final float FRAME_MARGIN_DP = 20f;
	private static final float MAX_ZOOM = 4f;

	private ImageView imageView;
	private final Matrix matrix = new Matrix();
	private final Paint shadePaint = new Paint();
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ScaleGestureDetector scaleDetector;
	private Drawable fittedDrawable;
	private int fittedWidth;
	private int fittedHeight;
	private float minScale = 1f;
	private float lastX;
	private float lastY;
	private boolean dragging;

	public ClipImageLayout(Context context) {
		this(context, null);
	}

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		shadePaint.setColor(0xAA000000);
		framePaint.setColor(0xFFFFFFFF);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		if (attrs == null) {
			ensureImageView();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ensureImageView();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ensureImageView();
	}

	private void ensureImageView() {
		if (imageView != null) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof ImageView) {
				imageView = (ImageView) child;
				break;
			}
		}
		if (imageView == null) {
			imageView = new ImageView(getContext());
			int id = getResources().getIdentifier(IMAGE_VIEW_ID_NAME, "id", getContext().getPackageName());
			if (id != 0) {
				imageView.setId(id);
			}
			addView(imageView, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
	}

	/** The square frame, in this layout's coordinates. */
	private RectF frame() {
		float margin = FRAME_MARGIN_DP * getResources().getDisplayMetrics().density;
		// The side is the shorter of width and height less both margins, while the zhy library
		// sizes the frame from the width alone.
		float side = Math.min(getWidth(), getHeight()) - 2 * margin;
		if (side <= 0) {
			side = Math.min(getWidth(), getHeight());
		}
		float left = (getWidth() - side) / 2f;
		float top = (getHeight() - side) / 2f;
		return new RectF(left, top, left + side, top + side);
	}

	/** The frame in the image view's coordinates. */
	private RectF frameInImage() {
		RectF frame = frame();
		frame.offset(-imageView.getLeft(), -imageView.getTop());
		return frame;
	}

	/** Fits a newly set drawable (or the same one after a size change) to cover the frame. */
	private void fitIfNeeded() {
		ensureImageView();
		Drawable drawable = imageView.getDrawable();
		if (drawable == null || getWidth() == 0 || getHeight() == 0 || imageView.getWidth() == 0) {
			return;
		}
		if (drawable == fittedDrawable && fittedWidth == getWidth() && fittedHeight == getHeight()) {
			return;
		}
		int dw = drawable.getIntrinsicWidth();
		int dh = drawable.getIntrinsicHeight();
		if (dw <= 0 || dh <= 0) {
			return;
		}
		RectF frame = frameInImage();
		minScale = Math.max(frame.width() / dw, frame.height() / dh);
		matrix.reset();
		matrix.postScale(minScale, minScale);
		matrix.postTranslate(frame.centerX() - dw * minScale / 2f, frame.centerY() - dh * minScale / 2f);
		imageView.setImageMatrix(matrix);
		fittedDrawable = drawable;
		fittedWidth = getWidth();
		fittedHeight = getHeight();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		fitIfNeeded();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		fitIfNeeded();
		super.dispatchDraw(canvas);
		if (getWidth() == 0 || getHeight() == 0) {
			return;
		}
		RectF frame = frame();
		canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
		canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
		canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
		canvas.drawRect(frame, framePaint);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	/**
	 * Only drag and pinch are handled here, while the zhy library's ClipZoomImageView also zooms
	 * on a double tap.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (imageView == null || imageView.getDrawable() == null) {
			return true;
		}
		fitIfNeeded();
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			dragging = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				keepFrameCovered();
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			dragging = false;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		default:
			break;
		}
		return true;
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		float current = currentScale();
		float target = Math.max(minScale, Math.min(minScale * MAX_ZOOM, current * factor));
		float applied = target / current;
		matrix.postScale(applied, applied, focusX - imageView.getLeft(), focusY - imageView.getTop());
		keepFrameCovered();
	}

	private float currentScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** Moves the image back so it covers the whole frame. */
	private void keepFrameCovered() {
		Drawable drawable = imageView.getDrawable();
		if (drawable == null) {
			return;
		}
		RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		matrix.mapRect(image);
		RectF frame = frameInImage();
		float dx = 0;
		float dy = 0;
		if (image.left > frame.left) {
			dx = frame.left - image.left;
		} else if (image.right < frame.right) {
			dx = frame.right - image.right;
		}
		if (image.top > frame.top) {
			dy = frame.top - image.top;
		} else if (image.bottom < frame.bottom) {
			dy = frame.bottom - image.bottom;
		}
		matrix.postTranslate(dx, dy);
		imageView.setImageMatrix(matrix);
		invalidate();
	}

	/** The square image under the frame (before layout: the centre square of the image). */
	public Bitmap clip() {
		fitIfNeeded();
		Drawable drawable = imageView == null ? null : imageView.getDrawable();
		if (getWidth() > 0 && getHeight() > 0 && imageView.getWidth() > 0) {
			RectF frame = frameInImage();
			int side = Math.max(1, Math.round(frame.width()));
			Bitmap out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(out);
			canvas.translate(-frame.left + imageView.getPaddingLeft(), -frame.top + imageView.getPaddingTop());
			if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
				canvas.concat(matrix);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				drawable.draw(canvas);
			}
			return out;
		}
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return null;
		}
		int dw = drawable.getIntrinsicWidth();
		int dh = drawable.getIntrinsicHeight();
		int side = Math.min(dw, dh);
		Bitmap out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.translate(-(dw - side) / 2f, -(dh - side) / 2f);
		drawable.setBounds(0, 0, dw, dh);
		drawable.draw(canvas);
		return out;
	}
}
