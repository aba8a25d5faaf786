/*
 * An abstract clickable row for a third-party login. The constructor inflates a shared layout into
 * the row and sets its icon and label from resource IDs that the subclass supplies. It then wires
 * the row's click to record a click event and call the subclass's login with the stored presenter
 * and callback. The subclass getters run from inside this constructor, before any subclass field
 * initializers. Overrides must therefore rely only on fields set here, such as mContext.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.LoginCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.global.login.presenter.LoginPresenter;

import java.util.Map;

public abstract class BaseAuthorizedLoginButton extends RelativeLayout {

    protected Context mContext;
    protected RelativeLayout rlLogin;
    protected ImageView ivAppIcon;
    protected TextView tvAppName;
    protected LoginPresenter mPresenter;
    /**
     * Holds the constructor's callback as a raw type and hands it unchanged to login on each
     * click.
     */
    protected LoginCallback mCallback;
    protected View contentView;

    public BaseAuthorizedLoginButton(Context context, LoginPresenter presenter, LoginCallback<Map<String, String>> callback) {
        super(context);
        mContext = context;
        mPresenter = presenter;
        mCallback = callback;
        initView();
    }

    private void initView() {
        // With this row passed as the root, inflate attaches the layout to it and returns the row
        // itself. The child lookups below therefore search this row.
        contentView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "g1_sdk_login_button_layout"), this);
        rlLogin = (RelativeLayout) contentView.findViewById(ResourceUtils.getResourceId(mContext, "rl_login"));
        ivAppIcon = (ImageView) contentView.findViewById(ResourceUtils.getResourceId(mContext, "iv_login_app_icon"));
        tvAppName = (TextView) contentView.findViewById(ResourceUtils.getResourceId(mContext, "tv_login_app_name"));

        ivAppIcon.setImageResource(getAuthorizedAppIconResId());
        tvAppName.setText(mContext.getString(getAuthorizedAppNameId()));
        rlLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RiverDataMonitor.getInstance().trackViewClick(this, v);
                // The context is cast to Activity on every click. The row must be built with an
                // Activity context, or the click throws ClassCastException.
                login((Activity) mContext, mCallback);
            }
        });
    }

    public abstract int getAuthorizedAppIconResId();

    public abstract int getAuthorizedAppNameId();

    public abstract UserType getLoginType();

    public abstract void login(Activity activity, LoginCallback<Map<String, String>> callback);
}
