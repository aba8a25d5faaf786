/*
 * Preloads the float icon, the menu background and each menu entry's icon into Glide's cache,
 * skipping empty urls and duplicates. download resets a success flag and a pending counter and
 * starts one Glide preload per url. Each listener callback counts one url down, and when the count
 * reaches zero the DownloadCallback fires; getSuccessFlag then tells whether every load succeeded.
 * The flag and counter live on the singleton, so a download started while another is running
 * resets the state both of them use.
 */
package com.lanrato.riversdk.core.floatview.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.floatview.model.MenuFunctionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the float icon, menu background and menu icons into Glide's cache before the icon shows.
 */
public class FloatResourceManager {
    public static final String TAG = "FloatResourceManager";

    public interface DownloadCallback {
        void onFinished();
    }

    private static volatile FloatResourceManager instance;

    /**
     * Stays true until a load of the current download fails; read it after the callback has run,
     * because before that it can still turn false.
     */
    private boolean mSuccessFlag;

    /**
     * Number of urls in the current download that have neither loaded nor failed yet; finishOne
     * fires the callback when it reaches zero.
     */
    private int mPending;

    private FloatResourceManager() {
    }

    public static FloatResourceManager getInstance() {
        if (instance == null) {
            synchronized (FloatResourceManager.class) {
                if (instance == null) {
                    instance = new FloatResourceManager();
                }
            }
        }
        return instance;
    }

    public boolean getSuccessFlag() {
        return mSuccessFlag;
    }

    /**
     * callback runs once on the main thread after every url has loaded or failed; the success flag
     * is true only if all loaded.
     */
    public void download(Context context, FunctionInfo functionInfo, final DownloadCallback callback) {
        List<String> urls = new ArrayList<>();
        addUrl(urls, functionInfo.getSdk_icon());
        addUrl(urls, functionInfo.getSdk_bg_url());
        if (functionInfo.getFunction_lists() != null) {
            for (MenuFunctionInfo info : functionInfo.getFunction_lists()) {
                addUrl(urls, info.getFUNCTION_ICON());
            }
        }
        // Reset before any load starts, so the outcome covers only this download's urls.
        mSuccessFlag = true;
        mPending = urls.size();
        // With no urls at all, the callback runs at once on the calling thread and the flag stays
        // true.
        if (mPending == 0) {
            callback.onFinished();
            return;
        }
        for (String url : urls) {
            // The application context ties the requests to the application's lifetime instead of
            // an activity's, so they keep running when activities change.
            Glide.with(context.getApplicationContext()).load(url).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    LogHelper.w(TAG, "download failed url=" + model);
                    mSuccessFlag = false;
                    finishOne(callback);
                    // Returning false leaves Glide's own handling of the failure in place.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    finishOne(callback);
                    return false;
                }
            }).preload();
        }
    }

    /**
     * Example: three urls set mPending to 3; two successes and one failure, in any order, bring it
     * to 0 on the third result, which fires the callback once with the flag false.
     */
    private void finishOne(DownloadCallback callback) {
        mPending--;
        if (mPending == 0) {
            callback.onFinished();
        }
    }

    private void addUrl(List<String> urls, String url) {
        // Empty and null urls are skipped, and a url shared by the icon and a menu entry is loaded
        // only once, so mPending counts distinct urls.
        if (!TextUtils.isEmpty(url) && !urls.contains(url)) {
            urls.add(url);
        }
    }
}
