/*
 * Register screen built from a named layout. Its register button passes the account and both
 * password entries to the presenter, with the same callback the login screen uses. Any other
 * registered click goes back.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.LoginCallback;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.IView;
import com.lanrato.riversdk.global.login.presenter.LoginPresenter;

import java.util.Map;

/**
 * Register screen: account, password and its confirmation; back returns to the login screen.
 */
public class GlobalRegisterView extends IView {
    public static final String TAG = "GlobalRegisterView";

    private LoginPresenter presenter;
    private EditText etAccount;
    private EditText etPassword;
    private EditText etRePassword;
    private LoginCallback<Map<String, String>> loginCallback;

    private GlobalRegisterView(Activity activity, LoginPresenter presenter) {
        super(activity);
        this.presenter = presenter;
        // Sharing the login callback means a successful registration sets the activity result and
        // shows the welcome, exactly like a login.
        loginCallback = GlobalLoginView.newLoginCallback(activity, presenter);
        inflate(mActivity, ResourceUtils.getLayoutId(mActivity, "g1_sdk_global_register_view_layout"), this);
        etAccount = (EditText) findViewById(ResourceUtils.getResourceId(mActivity, "et_register_account"));
        etPassword = (EditText) findViewById(ResourceUtils.getResourceId(mActivity, "et_register_password"));
        etRePassword = (EditText) findViewById(ResourceUtils.getResourceId(mActivity, "et_register_repassword"));
        findViewById(ResourceUtils.getResourceId(mActivity, "btn_register")).setOnClickListener(this);
        findViewById(ResourceUtils.getResourceId(mActivity, "tv_back")).setOnClickListener(this);
    }

    /**
     * The view is tagged TAG, the tag GlobalLoginContentView finds it by.
     */
    public static GlobalRegisterView newInstance(Activity activity, LoginPresenter presenter) {
        GlobalRegisterView view = new GlobalRegisterView(activity, presenter);
        // Without this tag the view cannot be found by tag.
        view.setTag(TAG);
        return view;
    }

    @Override
    public void onClick(View v) {
        RiverDataMonitor.getInstance().trackViewClick(this, v);
        // Only btn_register and tv_back have this listener, so the else branch is the back link.
        if (v.getId() == ResourceUtils.getResourceId(mActivity, "btn_register")) {
            // The account is trimmed and both passwords are passed unchanged, so the presenter can
            // compare them.
            presenter.registerAccount(mActivity, etAccount.getText().toString().trim(),
                    etPassword.getText().toString(), etRePassword.getText().toString(), loginCallback);
        } else {
            presenter.goBack();
        }
    }
}
