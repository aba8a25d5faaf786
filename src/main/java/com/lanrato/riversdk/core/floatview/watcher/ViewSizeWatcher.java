/*
 * Follows one view's layout passes and calls the listener with the new width and height only when
 * the size changed. start registers the watcher; dispose unregisters it and drops the listener.
 */
package com.lanrato.riversdk.core.floatview.watcher;

import android.view.View;

/**
 * Tells the listener when the watched view is laid out with another size.
 */
public class ViewSizeWatcher implements View.OnLayoutChangeListener {

    private View mView;

    private SizeChangeListener mListener;

    public ViewSizeWatcher(View view) {
        mView = view;
    }

    public void setListener(SizeChangeListener listener) {
        mListener = listener;
    }

    public void start() {
        mView.addOnLayoutChangeListener(this);
    }

    public void dispose() {
        mView.removeOnLayoutChangeListener(this);
        // The listener is also cleared, so no further call reaches it even from a layout pass
        // already under way.
        mListener = null;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int w = right - left;
        int h = bottom - top;
        // A move that keeps the size, for example left and right both shifted by 10 px, gives the
        // same width and is not reported.
        if (mListener != null && (w != oldRight - oldLeft || h != oldBottom - oldTop)) {
            mListener.onViewSizeChanged(v, w, h);
        }
    }
}
