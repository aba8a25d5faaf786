/*
 * Shows a modal permission prompt with three choices: a close icon, a confirm button and an
 * underlined "never show" text. Each choice dismisses the dialog and then calls the matching
 * PermissionCallback method: onCancel, onConfirm or onNeverShow. The constructor builds the
 * content view first and then dims the screen behind the dialog. Touches outside the dialog do not
 * dismiss it.
 */
package com.lanrato.riversdk.global.floatview.view;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.PermissionCallback;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.BaseDialog;

public class GlobalApplyPermissionDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private Button commitButton;
    private ImageView closeButton;
    private TextView neverShowText;
    private PermissionCallback callback;

    public GlobalApplyPermissionDialog(Context context, PermissionCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        initView();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // On a 0.0 to 1.0 scale, 0.4 darkens what lies behind the dialog partway. The flag added
        // below turns dimming on.
        params.dimAmount = 0.4f;
        this.getWindow().setAttributes(params);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void initView() {
        View layoutView = LayoutInflater.from(context).inflate(
                ResourceUtils.getLayoutId(context, "g1_sdk_floatview_apply_permission_dialog"), null);
        this.setContentView(layoutView);

        closeButton = layoutView.findViewById(ResourceUtils.getResourceId(context, "iv_close"));
        commitButton = layoutView.findViewById(ResourceUtils.getResourceId(context, "btn_commit"));
        neverShowText = layoutView.findViewById(ResourceUtils.getResourceId(context, "tv_never_show"));
        // setFlags replaces all paint flags with the underline alone, so anti-aliasing has to be
        // switched back on on the next line.
        neverShowText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);  //设置下划线
        neverShowText.getPaint().setAntiAlias(true);

        closeButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        neverShowText.setOnClickListener(this);

        // Only outside touches are blocked here. The three views above are the intended ways to
        // close the dialog.
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View view) {
        // Every click is tracked before the view is matched against the three choices.
        RiverDataMonitor.getInstance().trackViewClick(this, view);
        if (view.equals(closeButton)) {
            // In each branch the dialog is dismissed before the callback runs. With a null
            // callback the dialog just closes.
            dismiss();
            if (callback != null) {
                callback.onCancel();
            }
        } else  if (view.equals(commitButton)) {
            dismiss();
            if (callback != null) {
                callback.onConfirm();
            }
        } else  if (view.equals(neverShowText)) {
            dismiss();
            if (callback != null) {
                callback.onNeverShow();
            }
        }
    }
}
