/*
 * Login screen assembled from a layout looked up by resource name. Clicks are routed by each
 * view's id entry name to the presenter, all sharing one login callback. The saved-accounts list
 * comes from GlobalLoginDao: picking an entry fills the fields, and deleting one through the
 * adapter removes it from storage. Google results reach GlobalLoginManager through
 * onActivityResult.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.LoginCallback;
import com.lanrato.riversdk.core.login.model.LoginAccount;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.IView;
import com.lanrato.riversdk.global.login.adapter.AccountListAdapter;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.global.login.manager.GlobalLoginManager;
import com.lanrato.riversdk.global.login.presenter.LoginPresenter;

import java.util.ArrayList;
import java.util.Map;

/**
 * Login screen: account login with the saved accounts list, guest and third-party logins, links
 * to register, password help and the terms.
 */
public class GlobalLoginView extends IView implements AccountListAdapter.AccountActionListener {
    public static final String TAG = "GlobalLoginView";

    private LoginPresenter presenter;
    private EditText etAccount;
    private EditText etPassword;
    private ListView lvAccounts;
    /**
     * This is the same list handed to the adapter; item clicks index into it by position.
     */
    private ArrayList<LoginAccount> accounts;
    private LoginCallback<Map<String, String>> loginCallback;

    private GlobalLoginView(Activity activity, LoginPresenter presenter) {
        super(activity);
        this.presenter = presenter;
        // The callback is built before initView because the Facebook button created there needs
        // it.
        loginCallback = newLoginCallback(activity, presenter);
        initView();
    }

    /**
     * The view is tagged TAG, the tag GlobalLoginContentView finds it by.
     */
    public static GlobalLoginView newInstance(Activity activity, LoginPresenter presenter) {
        GlobalLoginView view = new GlobalLoginView(activity, presenter);
        // Without this tag the view cannot be found by tag.
        view.setTag(TAG);
        return view;
    }

    private void initView() {
        // The layout is inflated with this view as its parent.
        inflate(mActivity, ResourceUtils.getLayoutId(mActivity, "g1_sdk_global_login_view_layout"), this);
        etAccount = (EditText) findViewById(ResourceUtils.getResourceId(mActivity, "et_account"));
        etPassword = (EditText) findViewById(ResourceUtils.getResourceId(mActivity, "et_password"));
        lvAccounts = (ListView) findViewById(ResourceUtils.getResourceId(mActivity, "lv_accounts"));
        // Each name must be an id in the layout, since onClick dispatches on the same entry names.
        String[] clickable = {"tv_account_list", "btn_login", "btn_guest", "tv_register", "tv_find_pwd",
                "btn_google", "btn_twitter", "btn_line", "btn_naver", "tv_user_agreement", "tv_policy"};
        for (String name : clickable) {
            findViewById(ResourceUtils.getResourceId(mActivity, name)).setOnClickListener(this);
        }
        LinearLayout llThirdLogin = (LinearLayout) findViewById(ResourceUtils.getResourceId(mActivity, "ll_third_login"));
        // The Facebook button is inserted at index 0 of the third-party row. It shares
        // loginCallback with the other login buttons.
        llThirdLogin.addView(new FbAuthorizedLoginBtn(mActivity, presenter, loginCallback), 0,
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The last saved account is filled in.
        accounts = GlobalLoginDao.getInstance().getAccounts(mActivity);
        // The adapter gets this view as its AccountActionListener, so its delete and empty events
        // land below.
        lvAccounts.setAdapter(new AccountListAdapter(mActivity, accounts, this));
        lvAccounts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fillAccount(accounts.get(position));
                lvAccounts.setVisibility(GONE);
            }
        });
        // When there are no saved accounts, both fields stay blank.
        if (!accounts.isEmpty()) {
            fillAccount(accounts.get(0));
        }
    }

    private void fillAccount(LoginAccount account) {
        etAccount.setText(account.getAccount());
        etPassword.setText(account.getPassword());
    }

    @Override
    public void onClick(View v) {
        RiverDataMonitor.getInstance().trackViewClick(this, v);
        // The id's entry name, not the id number, selects the action. This keeps the branches
        // independent of the generated id values.
        String name = v.getResources().getResourceEntryName(v.getId());
        if ("tv_account_list".equals(name)) {
            // The toggle opens the list only while it is hidden and there is at least one account;
            // otherwise it closes it.
            boolean show = lvAccounts.getVisibility() != VISIBLE && !accounts.isEmpty();
            lvAccounts.setVisibility(show ? VISIBLE : GONE);
        } else if ("btn_login".equals(name)) {
            // The account is trimmed but the password is sent as typed.
            presenter.loginWithAccount(mActivity, etAccount.getText().toString().trim(),
                    etPassword.getText().toString(), loginCallback);
        } else if ("btn_guest".equals(name)) {
            presenter.loginAnonymously(mActivity, loginCallback);
        } else if ("tv_register".equals(name)) {
            presenter.showRegisterView();
        } else if ("tv_find_pwd".equals(name)) {
            presenter.openHelpPage(mActivity);
        } else if ("btn_google".equals(name)) {
            presenter.loginWithGoogle(mActivity, loginCallback);
        } else if ("btn_twitter".equals(name)) {
            presenter.loginWithTwitter(mActivity, loginCallback);
        } else if ("btn_line".equals(name)) {
            presenter.loginWithLine(mActivity, loginCallback);
        } else if ("btn_naver".equals(name)) {
            presenter.loginWithNaver(mActivity, loginCallback);
        } else if ("tv_user_agreement".equals(name)) {
            presenter.openUserAgreement(mActivity);
        } else if ("tv_policy".equals(name)) {
            presenter.openPolicyPage(mActivity);
        }
    }

    @Override
    public void delete(LoginAccount account) {
        GlobalLoginDao.getInstance().deleteAccount(mActivity, account.getAccount());
        // If the deleted account is the one currently shown, both fields are cleared so it cannot
        // be submitted.
        if (account.getAccount().equals(etAccount.getText().toString().trim())) {
            etAccount.setText("");
            etPassword.setText("");
        }
    }

    @Override
    public void empty() {
        // The list is hidden once the adapter reports it has nothing left to show.
        lvAccounts.setVisibility(GONE);
    }

    /**
     * Google sign-in returns here through the hosting activity.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // GlobalLoginManager ignores any request code other than its Google one, and does nothing
        // when no Google sign-in is pending.
        GlobalLoginManager.getInstance().handleActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Success returns the login data to the activity's caller and closes after the welcome;
     * failure shows its message.
     */
    static LoginCallback<Map<String, String>> newLoginCallback(final Activity activity, final LoginPresenter presenter) {
        return new LoginCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int code, Map<String, String> result) {
                Intent data = new Intent();
                // Each result entry becomes a string extra; a null result yields an Intent with no
                // extras.
                if (result != null) {
                    for (Map.Entry<String, String> entry : result.entrySet()) {
                        data.putExtra(entry.getKey(), entry.getValue());
                    }
                }
                // The result is set before the welcome and close, so the caller of this activity
                // receives the login data.
                activity.setResult(Activity.RESULT_OK, data);
                presenter.showWelcomeThenClose(activity);
            }

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int code, String msg) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        };
    }
}
