/*
 * Defines what each share channel must provide: setup with the context and application, forwarding
 * of activity lifecycle and result events, and a share call that reports back through ShareCB.
 */
package app.share;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.jaltevia.callback.ShareCB;

public abstract class ShareChannel
{

    public abstract void init(Context context, Application application);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onCreate(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void share(Activity activity, int type, String url, ShareCB shareCB);
}
