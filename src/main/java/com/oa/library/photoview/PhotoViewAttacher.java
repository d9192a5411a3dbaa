/*
 * Turns touches on an ImageView into a zoom-and-pan matrix. onTouch feeds every event to two
 * detectors. ScaleDragDetector reports pinches and one-finger drags back as onScale and onDrag,
 * and the platform tap detector reports single and double taps. Every gesture edits only
 * mSuppMatrix. applyMatrix then clamps it with keepInBounds and sets the base matrix followed by
 * the supplementary one as the image matrix. update() rebuilds the base fit and clears the zoom,
 * and onGlobalLayout calls it whenever the view's size changes.
 */
package com.oa.library.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.oa.library.photoview.gestures.GestureDetector;
import com.oa.library.photoview.gestures.OnGestureListener;

/**
 * Adds zoom to an ImageView: the image is fitted (centred) in the view, pinching scales it between
 * 1x and 3x, a double tap steps the zoom 1x, 2x, 3x and back, and a zoomed image can be dragged
 * within its edges. A single tap on the image is reported to OnPhotoTapListener.
 *
 * The attacher sets the view's scale type to MATRIX and installs itself as the view's touch
 * listener. Call update() after the drawable changes. While the image is not zoomed, or is dragged
 * against a side edge, a parent such as a ViewPager may take the gesture over.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener,
		ViewTreeObserver.OnGlobalLayoutListener {

	public interface OnPhotoTapListener {

		/**
		 * @param x where the tap fell across the displayed image, from 0 (left) to 1 (right)
		 * @param y where the tap fell down the displayed image, from 0 (top) to 1 (bottom)
		 */
		void onPhotoTap(View view, float x, float y);
	}

	/**
	 * Zoom limits as factors of mSuppMatrix, applied on top of the fit. onScale clamps to MIN and
	 * MAX, and a double tap cycles through all three.
	 */
	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 2.0f;
	private static final float MAX_SCALE = 3.0f;

	private final ImageView mImageView;
	/**
	 * Reports pinches and drags back to this attacher through OnGestureListener.
	 */
	private final GestureDetector mScaleDragDetector;
	/**
	 * Platform detector used only for confirmed single taps and for double taps.
	 */
	private final android.view.GestureDetector mTapDetector;

	/** Fits the drawable in the view. */
	private final Matrix mBaseMatrix = new Matrix();
	/** The user's zoom and drag on top of the base. */
	private final Matrix mSuppMatrix = new Matrix();
	/**
	 * Scratch objects reused on every call to avoid allocating during gestures. getDrawMatrix and
	 * getDisplayRect return these same instances, so a caller must use the result before the next
	 * call overwrites it.
	 */
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	private final float[] mMatrixValues = new float[9];

	private OnPhotoTapListener mPhotoTapListener;
	/**
	 * View size seen at the last update(), so onGlobalLayout refits only when the size really
	 * changes.
	 */
	private int mLastWidth, mLastHeight;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		Context context = imageView.getContext();
		// The MATRIX scale type is required for setImageMatrix to take effect.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		// Replaces any touch listener that was set on the view earlier.
		imageView.setOnTouchListener(this);
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);

		mScaleDragDetector = new ScaleDragDetector(context);
		mScaleDragDetector.setOnGestureListener(this);

		mTapDetector = new android.view.GestureDetector(context, new android.view.GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				onSingleTap(e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				onDoubleTapAt(e.getX(), e.getY());
				return true;
			}
		});

		// The view may not be laid out yet. Its width is then 0 and the base stays identity, and
		// onGlobalLayout refits once a real size differs from the recorded 0.
		update();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	/**
	 * Fits the current drawable in the view again and drops any zoom.
	 */
	public void update() {
		// Recorded before the checks, so onGlobalLayout compares against this size even when no
		// fit could be made.
		mLastWidth = mImageView.getWidth();
		mLastHeight = mImageView.getHeight();
		mBaseMatrix.reset();
		Drawable drawable = mImageView.getDrawable();
		int viewWidth = getImageViewWidth();
		int viewHeight = getImageViewHeight();
		if (drawable != null && viewWidth > 0 && viewHeight > 0 && drawable.getIntrinsicWidth() > 0
				&& drawable.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			// CENTER scales uniformly so the whole drawable fits, then centres it. For example, a
			// 2000x1000 image in a 1000x1000 content area scales by 0.5 to 1000x500 and is shifted
			// down by 250.
			mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		// Without a usable drawable or size, the base stays identity and only the zoom is cleared.
		mSuppMatrix.reset();
		applyMatrix();
	}

	/** The current zoom, 1 when the image is just fitted. */
	private float getScale() {
		// Reads only the x scale. Every scale step here is uniform, so x and y agree.
		mSuppMatrix.getValues(mMatrixValues);
		return mMatrixValues[Matrix.MSCALE_X];
	}

	private int getImageViewWidth() {
		// Content size inside the padding. All matrix coordinates here are content coordinates,
		// which is why touch points have the left and top padding subtracted.
		return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
	}

	private int getImageViewHeight() {
		return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
	}

	private Matrix getDrawMatrix() {
		// Base first, then supplementary, so zoom and drag act in content coordinates on the
		// already fitted image.
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	/** Where the drawable is shown, in the view's content coordinates; null without a drawable. */
	private RectF getDisplayRect() {
		Drawable drawable = mImageView.getDrawable();
		if (drawable == null) {
			return null;
		}
		mDisplayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		// Maps the drawable's intrinsic bounds through base and zoom to get the rectangle it
		// occupies on screen.
		getDrawMatrix().mapRect(mDisplayRect);
		return mDisplayRect;
	}

	private void applyMatrix() {
		// Clamping runs before every matrix set, so no gesture path can leave a gap at an edge or
		// an off-centre small image.
		keepInBounds();
		mImageView.setImageMatrix(getDrawMatrix());
	}

	/**
	 * Centres the image on an axis where it is smaller than the view, and otherwise moves it so
	 * that no gap shows at either edge.
	 */
	private void keepInBounds() {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		float deltaX = boundsDelta(rect.left, rect.right, getImageViewWidth());
		float deltaY = boundsDelta(rect.top, rect.bottom, getImageViewHeight());
		mSuppMatrix.postTranslate(deltaX, deltaY);
	}

	/**
	 * Returns the shift needed along one axis. On a 1000 px view, an image spanning 100..900
	 * (smaller) moves by (1000-800)/2-100 = 0. One spanning 200..1700 (larger, gap on the left)
	 * moves by -200. One spanning -900..600 (gap on the right) moves by 400.
	 */
	private static float boundsDelta(float start, float end, int viewSize) {
		float size = end - start;
		if (size <= viewSize) {
			return (viewSize - size) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < viewSize) {
			return viewSize - end;
		}
		return 0;
	}

	private void onSingleTap(float x, float y) {
		if (mPhotoTapListener == null) {
			return;
		}
		RectF rect = getDisplayRect();
		// Tap coordinates are relative to the view, but the display rect is in content
		// coordinates, so the padding is removed first.
		float contentX = x - mImageView.getPaddingLeft();
		float contentY = y - mImageView.getPaddingTop();
		// Taps outside the drawn image, or on a drawable with no width or height, are not
		// reported.
		if (rect != null && rect.width() > 0 && rect.height() > 0 && rect.contains(contentX, contentY)) {
			// Positions are fractions of the displayed image. For example, a tap at content x 150
			// on an image rect from 100 to 300 reports x = 0.25.
			mPhotoTapListener.onPhotoTap(mImageView, (contentX - rect.left) / rect.width(),
					(contentY - rect.top) / rect.height());
		}
	}

	private void onDoubleTapAt(float x, float y) {
		float scale = getScale();
		float target;
		// The 0.01 margin absorbs float error. A zoom of 1.999 left by pinching counts as 2 and
		// steps to 3.
		if (scale < MID_SCALE - 0.01f) {
			target = MID_SCALE;
		} else if (scale < MAX_SCALE - 0.01f) {
			target = MAX_SCALE;
		} else {
			// At 3, or within 0.01 of it, the zoom returns to 1.
			target = MIN_SCALE;
		}
		// Post-scaling by target/scale makes the new scale exactly target, e.g. 1.5 to 2 uses a
		// factor of 1.333. The tapped point stays put until keepInBounds shifts the image.
		float factor = target / scale;
		mSuppMatrix.postScale(factor, factor, x - mImageView.getPaddingLeft(), y - mImageView.getPaddingTop());
		applyMatrix();
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// Without a drawable the touch is not consumed, so the view behaves like a plain view for
		// taps and parent scrolling.
		if (mImageView.getDrawable() == null) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			ViewParent parent = v.getParent();
			if (parent != null) {
				// Claims the gesture from scrolling parents at its start. onDrag hands it back
				// when the image cannot move further sideways.
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
		// Both detectors see every event, and returning true keeps the rest of the gesture coming
		// to this listener.
		mScaleDragDetector.onTouchEvent(ev);
		mTapDetector.onTouchEvent(ev);
		return true;
	}

	@Override
	public void onDrag(float dx, float dy) {
		// No panning while a pinch is in progress, so two-finger movement only zooms.
		if (mScaleDragDetector.isScaling()) {
			return;
		}
		mSuppMatrix.postTranslate(dx, dy);
		applyMatrix();

		// Let the parent (e.g. a ViewPager) take a horizontal drag that the image cannot follow.
		RectF rect = getDisplayRect();
		ViewParent parent = mImageView.getParent();
		if (rect != null && parent != null) {
			// An unzoomed image, or one snapped to an edge by keepInBounds, passes these tests
			// within 0.5 px of rounding.
			boolean atLeftEdge = rect.left >= -0.5f;
			boolean atRightEdge = rect.right <= getImageViewWidth() + 0.5f;
			// Only a drag of at least 1 px toward a reached edge releases the parent. At the left
			// edge with dx = 5 (finger moving right), the parent may start paging.
			if ((atLeftEdge && dx >= 1f) || (atRightEdge && dx <= -1f)) {
				parent.requestDisallowInterceptTouchEvent(false);
			}
		}
	}

	/**
	 * Flings are not animated: the image stays where the drag left it.
	 */
	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float scale = getScale();
		// Clamps the resulting zoom to 1..3. At 2.8, a factor of 1.2 would give 3.36, so the
		// target is 3 and the applied factor is 3/2.8 ≈ 1.07.
		float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * scaleFactor));
		float factor = target / scale;
		// Nothing changes when the zoom is already pinned at a limit in the pinch direction.
		if (factor != 1f) {
			mSuppMatrix.postScale(factor, factor, focusX - mImageView.getPaddingLeft(),
					focusY - mImageView.getPaddingTop());
			applyMatrix();
		}
	}

	@Override
	public void onGlobalLayout() {
		// Layout passes are frequent. Only a size change refits, and a refit also discards the
		// current zoom.
		if (mImageView.getWidth() != mLastWidth || mImageView.getHeight() != mLastHeight) {
			update();
		}
	}

	/**
	 * Reports one-finger drags (past the touch slop) and pinch scales. Drags follow the centre of
	 * all fingers down, so adding or lifting a finger does not make the image jump.
	 */
	private static class ScaleDragDetector implements GestureDetector {

		private final ScaleGestureDetector mScaleDetector;
		private final float mTouchSlop;
		private OnGestureListener mListener;
		private float mLastX, mLastY;
		/**
		 * Set once the finger centroid has moved past the slop from its anchor, and cleared on up
		 * or cancel.
		 */
		private boolean mDragging;

		ScaleDragDetector(Context context) {
			mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
			mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {

				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					float factor = detector.getScaleFactor();
					// A degenerate pinch span can give NaN or infinity. Such a step is skipped so
					// it never reaches the matrix.
					if (Float.isNaN(factor) || Float.isInfinite(factor)) {
						return false;
					}
					if (mListener != null) {
						mListener.onScale(factor, detector.getFocusX(), detector.getFocusY());
					}
					return true;
				}
			});
		}

		@Override
		public boolean isScaling() {
			return mScaleDetector.isInProgress();
		}

		@Override
		public void setOnGestureListener(OnGestureListener listener) {
			mListener = listener;
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			// The scale detector sees each event first, so isScaling is current for the drag logic
			// below.
			mScaleDetector.onTouchEvent(ev);
			int action = ev.getActionMasked();
			// On ACTION_POINTER_UP the leaving finger is still in the event. It is left out so the
			// centroid already matches the fingers that stay.
			int skipIndex = action == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
			float sumX = 0, sumY = 0;
			int count = 0;
			for (int i = 0; i < ev.getPointerCount(); i++) {
				if (i != skipIndex) {
					sumX += ev.getX(i);
					sumY += ev.getY(i);
					count++;
				}
			}
			// Guards the division when no pointer remains to average.
			if (count == 0) {
				return true;
			}
			float x = sumX / count;
			float y = sumY / count;

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				mDragging = false;
				mLastX = x;
				mLastY = y;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				// Re-anchoring when a finger is added or lifted keeps the centroid's jump from
				// becoming a drag step.
				mLastX = x;
				mLastY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = x - mLastX;
				float dy = y - mLastY;
				if (!mDragging) {
					// The slop is measured from the anchor. Once passed, the first step reports
					// the whole distance, e.g. a 10 px move with an 8 px slop reports dy = 10.
					mDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
				}
				if (mDragging) {
					if (mListener != null && !isScaling()) {
						mListener.onDrag(dx, dy);
					}
					// The anchor moves only while dragging, so small moves below the slop add up
					// until they pass it.
					mLastX = x;
					mLastY = y;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				break;
			default:
				break;
			}
			return true;
		}
	}
}
