/*
 * Callback for a click on an item at a position in a list.
 */
package com.lanrato.riversdk.global.floatview.listener;

import android.view.View;

public interface ItemClickListener<T> {
    void onItemClick(View view, T item, int postion);
}
