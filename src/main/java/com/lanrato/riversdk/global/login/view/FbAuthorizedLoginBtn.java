/*
 * The Facebook variant of the login row. It looks up its icon and label by resource name, reports
 * FACEBOOK_TYPE, and sends clicks to the presenter's Facebook login.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.LoginCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.global.login.presenter.LoginPresenter;

import java.util.Map;

public class FbAuthorizedLoginBtn extends BaseAuthorizedLoginButton {

    public FbAuthorizedLoginBtn(Context context, LoginPresenter presenter, LoginCallback<Map<String, String>> callback) {
        super(context, presenter, callback);
    }

    @Override
    public int getAuthorizedAppIconResId() {
        return ResourceUtils.getDrawableId(mContext, "g1_sdk_fb_login_iv");
    }

    @Override
    public int getAuthorizedAppNameId() {
        return ResourceUtils.getStringId(mContext, "g1_sdk_fb");
    }

    @Override
    public UserType getLoginType() {
        return UserType.FACEBOOK_TYPE;
    }

    @Override
    public void login(Activity activity, LoginCallback<Map<String, String>> callback) {
        // With no presenter a click still gets tracked by the base class but starts no login.
        if (mPresenter != null) mPresenter.loginWithFacebook(activity, callback);
    }
}
