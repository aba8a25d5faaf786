/*
 * Abstract life cycle of the float icon: init with a context, show and hide it for an activity,
 * and destroy it to tear it down.
 */
package com.lanrato.riversdk.core.floatview;

import android.app.Activity;
import android.content.Context;

/**
 * Life cycle of the float icon.
 */
public abstract class BaseFloatViewManager {

    protected Activity hostActivity;

    public abstract void init(Context context);

    public abstract void show(Activity activity);

    public abstract void hide(Activity activity);

    public abstract void destroy();
}
