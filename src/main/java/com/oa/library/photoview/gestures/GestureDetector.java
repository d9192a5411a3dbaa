/*
 * Contract for passing MotionEvents to a gesture detector that reports to one OnGestureListener.
 */
package com.oa.library.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean isScaling();

    boolean onTouchEvent(MotionEvent ev);

    void setOnGestureListener(OnGestureListener listener);

}
