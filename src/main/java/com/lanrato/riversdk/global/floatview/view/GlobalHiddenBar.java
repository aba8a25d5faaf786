/*
 * A FrameLayout holding one centred, top-aligned text label of fixed size. It shows the hide tip,
 * and its background swaps between an idle and an active drawable.
 */
package com.lanrato.riversdk.global.floatview.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.DisPlayUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;

/**
 * Area at the top centre, shown while the float icon is dragged. Dropping the icon on it hides
 * the icon.
 */
public class GlobalHiddenBar extends FrameLayout {

    private TextView mHideView;

    /**
     * Width of the label in pixels, fixed at construction.
     */
    private int mAreaWidth;

    private int mAreaHeight;

    public GlobalHiddenBar(Activity activity) {
        super(activity);
        // The 160 by 60 dp size is converted to pixels for this activity's density.
        mAreaWidth = DisPlayUtil.dpToPx(activity, 160);
        mAreaHeight = DisPlayUtil.dpToPx(activity, 60);
        mHideView = new TextView(activity);
        mHideView.setGravity(Gravity.CENTER);
        mHideView.setTextColor(Color.WHITE);
        mHideView.setText(ResourceUtils.getString(activity, "g1_sdk_floatview_hide_tip"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mAreaWidth, mAreaHeight);
        // The label is pinned to the top and centred horizontally within this layout.
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        addView(mHideView, params);
        // The view starts with the idle drawable until showBackground is called.
        hideBackground();
    }

    public int getHiddenAreaWidth() {
        return mAreaWidth;
    }

    public int getHiddenAreaHeight() {
        return mAreaHeight;
    }

    public View getHideView() {
        return mHideView;
    }

    /**
     * The icon is over the area: releasing it now hides it.
     */
    public void showBackground() {
        // The drawable is looked up by name on each call, so the name must exist in the host's
        // resources.
        mHideView.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "g1_sdk_floatview_hide_area_active"));
    }

    public void hideBackground() {
        mHideView.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "g1_sdk_floatview_hide_area"));
    }
}
