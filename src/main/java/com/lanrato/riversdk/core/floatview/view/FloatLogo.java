/*
 * Frame view that holds the float icon image and a small red-point image on top of it. A Builder
 * collects drawable resource names, an optional server icon url and sizes in dp, and build creates
 * the view for an activity. setState picks the image, and refresh places the red point on the side
 * given by the position and then redraws the current state. A new logo starts in state 1 with the
 * red point hidden at the top right.
 */
package com.lanrato.riversdk.core.floatview.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanrato.riversdk.common.utils.DisPlayUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;

/**
 * The float icon with its red point. State 1 shows the full logo (the server icon if there is
 * one), state 2 the logo half hidden at the left edge, state 3 at the right edge.
 */
public class FloatLogo extends FrameLayout {

    /**
     * Gives out the logo size exactly as the builder received it, in dp, not converted to pixels.
     */
    public static class Params {
        private int size;

        public int getSize() {
            return size;
        }
    }

    /**
     * Each setter returns the builder for chaining; values left unset stay null or 0.
     */
    public static class Builder {
        private String logoResName;
        private String hideLeftLogoResName;
        private String hideRightLogoResName;
        private String redPointPicResName;
        private String logoImgUrl;
        private int logoSize;
        private int redPointMargin;
        private int redPointSize;

        public Builder setLogoResName(String logoResName) {
            this.logoResName = logoResName;
            return this;
        }

        /**
         * @param size logo size in dp
         */
        public Builder setLogoParams(int size) {
            this.logoSize = size;
            return this;
        }

        public Builder setHideLeftLogoResName(String hideLeftLogoResName) {
            this.hideLeftLogoResName = hideLeftLogoResName;
            return this;
        }

        public Builder setHideRightLogoResName(String hideRightLogoResName) {
            this.hideRightLogoResName = hideRightLogoResName;
            return this;
        }

        public Builder setRedPointPicResName(String redPointPicResName) {
            this.redPointPicResName = redPointPicResName;
            return this;
        }

        /**
         * Margin in dp between the red point and the logo edges, applied on all four sides by
         * refresh.
         */
        public Builder setRedPointMargin(int margin) {
            this.redPointMargin = margin;
            return this;
        }

        /**
         * Width and height of the red point in dp.
         */
        public Builder setRedPointParams(int size) {
            this.redPointSize = size;
            return this;
        }

        /**
         * When set and not empty, state 1 loads this url with Glide and shows the logoResName
         * drawable while loading and if the load fails.
         */
        public Builder setLogoImgUrl(String logoImgUrl) {
            this.logoImgUrl = logoImgUrl;
            return this;
        }

        public FloatLogo build(Activity activity) {
            return new FloatLogo(activity, this);
        }
    }

    private Builder mBuilder;

    private Params mParams = new Params();

    private ImageView mLogo;

    private ImageView mRedPoint;

    /**
     * Current image state: 1 is the full logo, 2 is half hidden at the left edge, 3 is half hidden
     * at the right edge; any other value is drawn as state 1.
     */
    private int mState = 1;

    /**
     * Side of the red point used by refresh: 2 puts it at the top left, any other value at the top
     * right.
     */
    private int mPosition = 1;

    private FloatLogo(Activity activity, Builder builder) {
        super(activity);
        mBuilder = builder;
        mParams.size = builder.logoSize;

        // The dp sizes are converted to pixels only here, so later changes to the builder do not
        // resize the views.
        int logoSize = DisPlayUtil.dpToPx(activity, builder.logoSize);
        mLogo = new ImageView(activity);
        mLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mLogo, new LayoutParams(logoSize, logoSize));

        int redPointSize = DisPlayUtil.dpToPx(activity, builder.redPointSize);
        mRedPoint = new ImageView(activity);
        mRedPoint.setImageResource(ResourceUtils.getDrawableId(activity, builder.redPointPicResName));
        // Stays hidden until setRedPointState(true) is called.
        mRedPoint.setVisibility(View.GONE);
        addView(mRedPoint, new LayoutParams(redPointSize, redPointSize));

        // Both views are added before refresh, which casts the red point's LayoutParams to
        // FrameLayout's.
        setState(1);
        refresh(1);
    }

    public Params getParams() {
        return mParams;
    }

    public void setState(int state) {
        mState = state;
        if (state != 1 && !TextUtils.isEmpty(mBuilder.logoImgUrl)) {
            // A running load of the server icon must not replace the half-hidden image.
            Glide.with(getContext().getApplicationContext()).clear(mLogo);
        }
        if (state == 2) {
            mLogo.setImageResource(ResourceUtils.getDrawableId(getContext(), mBuilder.hideLeftLogoResName));
        } else if (state == 3) {
            mLogo.setImageResource(ResourceUtils.getDrawableId(getContext(), mBuilder.hideRightLogoResName));
        } else {
            // Example: with a url set, state 1 shows the logoResName drawable as a placeholder,
            // then the downloaded image; if the download fails, the same drawable stays.
            int logoId = ResourceUtils.getDrawableId(getContext(), mBuilder.logoResName);
            if (TextUtils.isEmpty(mBuilder.logoImgUrl)) {
                mLogo.setImageResource(logoId);
            } else {
                Glide.with(getContext().getApplicationContext()).load(mBuilder.logoImgUrl)
                        .apply(new RequestOptions().placeholder(logoId).error(logoId)).into(mLogo);
            }
        }
    }

    /**
     * Puts the red point on the corner away from the screen edge (1 left, 2 right) and redraws
     * the current state.
     */
    public void refresh(int position) {
        mPosition = position;
        // The cast holds because the constructor added the red point with
        // FrameLayout.LayoutParams.
        LayoutParams params = (LayoutParams) mRedPoint.getLayoutParams();
        int margin = DisPlayUtil.dpToPx(getContext(), mBuilder.redPointMargin);
        // Position 2 gives TOP|LEFT; position 1 gives TOP|RIGHT.
        params.gravity = Gravity.TOP | (mPosition == 2 ? Gravity.LEFT : Gravity.RIGHT);
        params.setMargins(margin, margin, margin, margin);
        mRedPoint.setLayoutParams(params);
        // Redraws the image after a position change; the state itself stays the same.
        setState(mState);
    }

    public void setRedPointState(boolean show) {
        // Only visibility changes; the image and the placement set up earlier stay.
        mRedPoint.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the logo takes no space in its parent while hidden.
        setVisibility(View.GONE);
    }
}
