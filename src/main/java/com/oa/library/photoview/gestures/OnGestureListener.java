/*
 * Callbacks for drag deltas, fling start points with velocities, and scale factors around a focus
 * point.
 */
package com.oa.library.photoview.gestures;

public interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX,
                 float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

}
