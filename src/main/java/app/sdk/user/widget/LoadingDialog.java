package app.sdk.user.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * The pay screen's waiting dialog.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
    }
}
