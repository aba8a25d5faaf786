/*
 * Holds the single shared account state and relays login, switch, bind, unbind and payment
 * outcomes to the callbacks the host registers. Each notifier looks up the current activity from
 * PluginManager and, if there is one, runs the callback on that activity's UI thread; with no
 * current activity the outcome is dropped without an error. handleLoginData turns a login response
 * into a LoginResult, stores the Google and Facebook tokens it finds, then routes by action, while
 * dispatchResult routes failures by the same action values. Payment outcomes first finish every
 * activity added through addActivity, and setPayCallback empties that list when a payment starts.
 */
package app.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaltevia.bean.LoginResult;
import com.jaltevia.callback.BindThirdCB;
import com.jaltevia.callback.LoginCB;
import com.jaltevia.callback.PayCB;
import com.jaltevia.callback.SwitchUserCB;
import com.jaltevia.callback.UnbindThirdCB;
import com.jaltevia.core.AppUtil;
import com.jaltevia.core.ErrorUtil;
import com.jaltevia.core.LogUtil;
import com.jaltevia.core.NativeStringTable;

import app.support.FacebookHelper;
import app.support.PayHelper;

import java.util.ArrayList;
import java.util.List;

public class AccountManager
{
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same tokens, user id and callbacks.
     */
    private static AccountManager instance = new AccountManager();
    /**
     * Activities opened during a payment; finishActivities drains it from the last added to the
     * first, and setPayCallback clears it at the start of each payment.
     */
    private List<Activity> activities = new ArrayList();
    private BindThirdCB bindCallback = null;
    /**
     * Set through setFbToken or from the bind list in handleLoginData, which resets it to empty
     * when the login result has no Facebook binding; unbindThird reads it.
     */
    private String fbToken = "";
    /**
     * Follows the same rules as fbToken, for the Google binding.
     */
    private String googleToken = "";
    private LoginCB loginCallback = null;
    /**
     * Only the value 1 is tested, in handleLoginData, where it starts the Facebook friend sync
     * after a successful switch.
     */
    private int loginType = 0;
    private PayCB payCallback = null;
    private boolean ready = false;
    private SwitchUserCB switchCallback = null;
    private UnbindThirdCB unbindCallback = null;
    /**
     * Set only through setUserId, never from the LoginResult built in handleLoginData; it is what
     * the friend sync after a switch receives.
     */
    private String userId = "";

    public static AccountManager getInstance()
    {
        return instance;
    }

    public void setDebug(boolean debug)
    {
    }

    public void cancelPay()
    {
        // The payment activities are finished before the current-activity check, so they close
        // even when the callback cannot be delivered.
        finishActivities();
        if (PluginManager.getInstance().getCurrentActivity() != null) {
            PluginManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // payCallback is read when the Runnable runs, not when it is posted, so a
                    // callback replaced in between receives this outcome.
                    if (AccountManager.this.payCallback != null) {
                        AccountManager.this.payCallback.onPayCancel();
                    }
                }
            });
        }
    }

    public void failPay()
    {
        // Same sequence as cancelPay, ending in onPayFail.
        finishActivities();
        if (PluginManager.getInstance().getCurrentActivity() != null) {
            PluginManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (AccountManager.this.payCallback != null) {
                        AccountManager.this.payCallback.onPayFail();
                    }
                }
            });
        }
    }

    /**
     * Same order as failPay, handing on the id of the paid order.
     */
    public void successPay(final String orderId)
    {
        finishActivities();
        if (PluginManager.getInstance().getCurrentActivity() != null) {
            PluginManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (AccountManager.this.payCallback != null) {
                        AccountManager.this.payCallback.onPaySuccess(orderId);
                    }
                }
            });
        }
    }

    public void notifyUnbindSuccess()
    {
        if (PluginManager.getInstance().getCurrentActivity() != null) {
            PluginManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    System.out.println("Jaltevia\u89e3\u7ed1\u6210\u529f");
                    // There is no null check on unbindCallback here, so setUnbindCallback must run
                    // before an unbind result arrives.
                    AccountManager.this.unbindCallback.onUnbindSuccess();
                }
            });
        }
    }

    public void setLoginType(int loginType)
    {
        this.loginType = loginType;
    }

    public void setFbToken(String fbToken)
    {
        this.fbToken = fbToken;
    }

    public void setGoogleToken(String googleToken)
    {
        this.googleToken = googleToken;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public boolean isReady()
    {
        return this.ready;
    }

    public void setReady(boolean ready)
    {
        this.ready = ready;
    }

    public String getFbToken()
    {
        return this.fbToken;
    }

    public String getGoogleToken()
    {
        return this.googleToken;
    }

    public String getUserId()
    {
        return this.userId;
    }

    public void finishActivities()
    {
        if (this.activities != null && !this.activities.isEmpty()) {
            // Walks from the end and removes as it goes, so the remaining indexes never shift;
            // with three activities it removes index 2, then 1, then 0, leaving the list empty.
            for (int i = this.activities.size() - 1; i >= 0; i--) {
                Activity activity = this.activities.remove(i);
                // Null entries and activities already finishing are removed without another finish
                // call.
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    public void onLoginFailed(final int code, final String msg)
    {
        if (PluginManager.getInstance().getCurrentActivity() != null) {
            PluginManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    System.out.println("Jaltevia\u767b\u5f55\u5931\u8d25\uff1a" + code + "," + msg);
                    // The raw msg is mapped through ErrorUtil.getMessage; a null result becomes an
                    // empty string and anything over 500 characters is cut, so a 620-character
                    // message reaches the callback as its first 500.
                    String message = ErrorUtil.getMessage(msg);
                    if (message != null) {
                        if (message.length() > 500) {
                            message = message.substring(0, 500);
                        }
                    } else {
                        message = "";
                    }
                    // loginCallback is not null-checked, so setLoginCallback must come before any
                    // login result.
                    AccountManager.this.loginCallback.onLoginFailed(code, message);
                }
            });
        }
    }

    public void onSwitchSuccess(final LoginResult loginResult)
    {
        if (PluginManager.getInstance().getCurrentActivity() != null) {
            PluginManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    System.out.println("Jaltevia\u5207\u6362\u6210\u529f");
                    // fixBindInfo runs on both login and switch success, so both callbacks see the
                    // same nickname placeholder rule.
                    AccountManager.this.switchCallback.onSwitchSuccess(AccountManager.this.fixBindInfo(loginResult));
                }
            });
        }
    }

    public void onUnbindFailed(final int code, final String msg)
    {
        if (PluginManager.getInstance().getCurrentActivity() != null) {
            PluginManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    System.out.println("Jaltevia\u89e3\u7ed1\u5931\u8d25\uff1a" + code + "," + msg);
                    // The message goes through unchanged, without the lookup and 500-character cap
                    // that login failures get.
                    AccountManager.this.unbindCallback.onUnbindFailed(code, msg);
                }
            });
        }
    }

    public void onLoginSuccess(final LoginResult loginResult)
    {
        if (PluginManager.getInstance().getCurrentActivity() != null) {
            PluginManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    System.out.println("Jaltevia\u767b\u5f55\u6210\u529f");
                    AccountManager.this.loginCallback.onLoginSuccess(AccountManager.this.fixBindInfo(loginResult));
                }
            });
        }
    }

    public void onSwitchFailed(final int code, final String msg)
    {
        if (PluginManager.getInstance().getCurrentActivity() != null) {
            PluginManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    System.out.println("Jaltevia\u5207\u6362\u5931\u8d25\uff1a" + code + "," + msg);
                    // msg is passed on as given; when it arrives through handleLoginResult it has
                    // already gone through ErrorUtil.getMessage.
                    AccountManager.this.switchCallback.onSwitchFail(code, msg);
                }
            });
        }
    }

    public void setPayCallback(PayCB payCB)
    {
        // Clearing marks the start of a new payment: activities left from an earlier one are
        // forgotten without being finished, and only those added after this call are closed by the
        // next pay outcome.
        this.activities.clear();
        this.payCallback = payCB;
    }

    public void setLoginCallback(LoginCB loginCB)
    {
        this.loginCallback = loginCB;
    }

    /**
     * Changes and returns the same object, which must not be null. A Facebook binding with a null
     * or empty nickname gets "." so the nickname is never empty while hasBindFacebook is true; the
     * Google nickname is left as received.
     */
    public LoginResult fixBindInfo(LoginResult loginResult)
    {
        if (loginResult.isHasBindFacebook() && TextUtils.isEmpty(loginResult.getFacebookNickName())) {
            loginResult.setFacebookNickName(".");
        }
        return loginResult;
    }

    public void setBindCallback(BindThirdCB bindThirdCB)
    {
        this.bindCallback = bindThirdCB;
    }

    public void onBindSuccess(final String bindResult)
    {
        if (PluginManager.getInstance().getCurrentActivity() != null) {
            PluginManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    System.out.println("Jaltevia\u7ed1\u5b9a\u6210\u529f");
                    String result = bindResult;
                    // A null or empty bindResult becomes ".", the same placeholder fixBindInfo
                    // uses for nicknames.
                    if (TextUtils.isEmpty(result)) {
                        result = ".";
                    }
                    AccountManager.this.bindCallback.onBindSuccess(result);
                }
            });
        }
    }

    public void onBindFailed(final int code, final String msg)
    {
        if (PluginManager.getInstance().getCurrentActivity() != null) {
            PluginManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    System.out.println("Jaltevia\u7ed1\u5b9a\u5931\u8d25\uff1a" + code + "," + msg);
                    AccountManager.this.bindCallback.onBindFailed(code, msg);
                }
            });
        }
    }

    public void setUnbindCallback(UnbindThirdCB unbindThirdCB)
    {
        this.unbindCallback = unbindThirdCB;
    }

    public void setSwitchCallback(SwitchUserCB switchUserCB)
    {
        this.switchCallback = switchUserCB;
    }

    public void addActivity(Activity activity)
    {
        // Null entries are accepted here; finishActivities skips them.
        this.activities.add(activity);
    }

    /**
     * Only failures are dispatched here. When success is true, nothing happens in this method.
     */
    public void handleLoginResult(String action, boolean success, Bundle bundle, int code, String msg)
    {
        if (!success) {
            // msg is mapped through ErrorUtil.getMessage, then routed by action to the login,
            // switch or bind failure notifier; other actions are ignored.
            dispatchResult(action, code, ErrorUtil.getMessage(msg));
        }
    }

    /**
     * Builds a LoginResult from the login response and, depending on the action, reports login,
     * switch or bind success. Nothing happens without a current activity. bindInfo must be a JSON
     * array, because a parse error or a non-array value throws out of this method.
     */
    public void handleLoginData(String action, String token, String uid, String bindInfo, String sign, String timestamp, String ptUserId)
    {
        Activity currentActivity = PluginManager.getInstance().getCurrentActivity();
        if (currentActivity != null) {
            String channelId = AppUtil.getChannelId(PluginManager.getInstance().getCurrentActivity());
            final LoginResult loginResult = new LoginResult();
            // The user id is the channel id followed by uid. For example, channel "12" and "9876"
            // give "129876".
            loginResult.setUserId(channelId + uid);
            loginResult.setToken(token);
            loginResult.setChannelId(channelId);
            loginResult.setChannelAction(AppUtil.getChannelAction());
            loginResult.setExtInfo(AppUtil.getExtInfo(PluginManager.getInstance().getCurrentActivity()));
            loginResult.setPtUserId(ptUserId);
            loginResult.setTimestamp(timestamp);
            loginResult.setSign(sign);
            // Each entry describes one bound third-party account (Google or Facebook)
            JsonArray bindings = new JsonParser().parse(bindInfo).getAsJsonArray();
            if (bindings != null) {
                // An empty array leaves both bind flags false, so the resets after the loop clear
                // both stored tokens.
                if (bindings.size() != 0) {
                    LogUtil.logDebug("CallbackHisoka", "已绑定第三方" + bindings.size());
                    for (int i = 0; i < bindings.size(); i++) {
                        // getAsJsonObject throws for an entry that is not an object, which ends
                        // the whole method before any token reset or callback.
                        JsonObject binding = bindings.get(i).getAsJsonObject();
                        if (binding != null) {
                            // The binding type is read under the key at table index 56; entries
                            // without that key are skipped.
                            JsonElement typeElement = binding.get(NativeStringTable.strings[56]);
                            if (typeElement != null) {
                                String bindType = typeElement.getAsString();
                                // Table entries 73 and 131 pick the Google or Facebook branch; any
                                // other type string is ignored.
                                if (bindType.equals(NativeStringTable.strings[73])) {
                                    loginResult.setHasBindGoogle(true);
                                    // Nickname and token are optional and use the same keys in
                                    // both branches. A binding without a token keeps whatever
                                    // token was stored before, because its flag is set and the
                                    // reset below is then skipped.
                                    JsonElement nickNameElement = binding.get(NativeStringTable.strings[61]);
                                    if (nickNameElement != null) {
                                        loginResult.setGoogleNickName(nickNameElement.getAsString());
                                    }
                                    JsonElement tokenElement = binding.get(NativeStringTable.strings[60]);
                                    if (tokenElement != null) {
                                        // The token is stored on this manager, not on the
                                        // LoginResult; unbindThird later reports it.
                                        this.googleToken = tokenElement.getAsString();
                                        LogUtil.logDebug("CallbackHisoka", "已绑定google:" + this.googleToken);
                                    }
                                } else if (bindType.equals(NativeStringTable.strings[131])) {
                                    loginResult.setHasBindFacebook(true);
                                    JsonElement nickNameElement = binding.get(NativeStringTable.strings[61]);
                                    if (nickNameElement != null) {
                                        loginResult.setFacebookNickName(nickNameElement.getAsString());
                                    }
                                    JsonElement tokenElement = binding.get(NativeStringTable.strings[60]);
                                    if (tokenElement != null) {
                                        // Kept for unbindThird and for the friend sync after a
                                        // Facebook switch.
                                        this.fbToken = tokenElement.getAsString();
                                        LogUtil.logDebug("CallbackHisoka", "已绑定fb:" + this.fbToken);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                LogUtil.logDebug("CallbackHisoka", "未绑定第三方");
            }
            // Without these resets, a login with no binding of a given kind would keep the token
            // stored for the previous account.
            if (!loginResult.isHasBindFacebook()) {
                this.fbToken = "";
            }
            if (!loginResult.isHasBindGoogle()) {
                this.googleToken = "";
            }
            // Runs for every parsed response, before any callback is posted, whatever the action.
            PayHelper.reset();
            // Actions are matched against table entries 6, 10 and 7, the same three dispatchResult
            // uses; any other action posts nothing. action must not be null, as equals is called
            // on it.
            if (action.equals(NativeStringTable.strings[6])) {
                onLoginSuccess(loginResult);
            } else if (action.equals(NativeStringTable.strings[10])) {
                onSwitchSuccess(loginResult);
                if (this.loginType == 1) {
                    LogUtil.logDebug("CallbackHisoka", "当前切换的是fb，即将处理好友列表");
                    // Uses the stored userId and the fbToken just refreshed from the bind list, or
                    // emptied when no Facebook binding was found.
                    FacebookHelper.syncFriends(currentActivity, this.userId, this.fbToken);
                } else {
                    LogUtil.logDebug("CallbackHisoka", "当前切换的不是fb，不用处理好友列表");
                }
            } else if (action.equals(NativeStringTable.strings[7])) {
                // The bind path reports a fixed text, not the parsed LoginResult.
                onBindSuccess("bind success");
            }
        }
    }

    public void dispatchResult(String action, int code, String msg)
    {
        // Mirrors the success routing in handleLoginData; unbind has no case here, as its failures
        // come only through onUnbindFailed. action must not be null.
        if (action.equals(NativeStringTable.strings[6])) {
            onLoginFailed(code, msg);
        } else if (action.equals(NativeStringTable.strings[10])) {
            onSwitchFailed(code, msg);
        } else if (action.equals(NativeStringTable.strings[7])) {
            onBindFailed(code, msg);
        }
    }
}
