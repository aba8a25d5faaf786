/*
 * Receives a view's new width and height after a layout changes its size.
 */
package com.lanrato.riversdk.core.floatview.watcher;

import android.view.View;

public interface SizeChangeListener {
    void onViewSizeChanged(View view, int w, int h);
}
