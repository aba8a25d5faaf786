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

/**
 * Singleton holding login state (third-party tokens, user id, ready flag) and the game's
 * callbacks. Result notifications are posted to the UI thread of PluginManager's current activity.
 * If there is no current activity, they are dropped without notice.
 */
public class AccountManager
{
    private static AccountManager instance = new AccountManager();
    private List<Activity> activities = new ArrayList();
    private BindThirdCB bindCallback = null;
    private String fbToken = "";
    private String googleToken = "";
    private LoginCB loginCallback = null;
    private int loginType = 0;
    private PayCB payCallback = null;
    private boolean ready = false;
    private SwitchUserCB switchCallback = null;
    private UnbindThirdCB unbindCallback = null;
    private String userId = "";

    public static AccountManager getInstance()
    {
        return instance;
    }

    public void setDebug(boolean z)
    {
    }

    /**
     * Closes every tracked pay activity first, then notifies the pay callback on the UI thread. A
     * null callback is skipped.
     */
    public void cancelPay()
    {
        finishActivities();
        if (PluginManager.getInstance().getCurrentActivity() != null) {
            PluginManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (AccountManager.this.payCallback != null) {
                        AccountManager.this.payCallback.onPayCancel();
                    }
                }
            });
        }
    }

    /**
     * Same order as cancelPay: tracked activities are finished before the failure is posted.
     */
    public void failPay()
    {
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
                    StringBuilder builder = new StringBuilder();
                    builder.append("Jaltevia\u89e3\u7ed1\u6210\u529f");
                    System.out.println(builder.toString());
                    AccountManager.this.unbindCallback.onUnbindSuccess();
                }
            });
        }
    }

    public void setLoginType(int i)
    {
        this.loginType = i;
    }

    public void setFbToken(String str)
    {
        this.fbToken = str;
    }

    public void setGoogleToken(String str)
    {
        this.googleToken = str;
    }

    public void setUserId(String str)
    {
        this.userId = str;
    }

    public boolean isReady()
    {
        return this.ready;
    }

    public void setReady(boolean z)
    {
        this.ready = z;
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

    /**
     * Removes entries from the tail so the remaining indices stay valid while removing, and the
     * list ends up empty. Activities that are already finishing are not finished a second time.
     */
    public void finishActivities()
    {
        List<Activity> list = this.activities;
        if (list != null && !list.isEmpty()) {
            for (int size = this.activities.size() - 1; size >= 0; size--) {
                Activity activity = (Activity) this.activities.remove(size);
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    public void onLoginFailed(final int i, final String str)
    {
        if (PluginManager.getInstance().getCurrentActivity() != null) {
            PluginManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    StringBuilder builder = new StringBuilder();
                    builder.append("Jaltevia\u767b\u5f55\u5931\u8d25\uff1a");
                    builder.append(i);
                    builder.append(",");
                    builder.append(str);
                    System.out.println(builder.toString());
                    // The message passes through ErrorUtil and is capped at 500 characters. A null
                    // result becomes an empty string, so the callback never receives null. For
                    // example, a 620-character message is cut to its first 500.
                    String message = ErrorUtil.getMessage(str);
                    if (message != null) {
                        if (message.length() > 500) {
                            message = message.substring(0, 500);
                        }
                    } else {
                        message = "";
                    }
                    // loginCallback must be set before any login result arrives.
                    AccountManager.this.loginCallback.onLoginFailed(i, message);
                }
            });
        }
    }

    public void onSwitchSuccess(final LoginResult loginResult)
    {
        if (PluginManager.getInstance().getCurrentActivity() != null) {
            PluginManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    StringBuilder builder = new StringBuilder();
                    builder.append("Jaltevia\u5207\u6362\u6210\u529f");
                    System.out.println(builder.toString());
                    // switchCallback must be set before any switch result arrives.
                    AccountManager.this.switchCallback.onSwitchSuccess(AccountManager.this.fixBindInfo(loginResult));
                }
            });
        }
    }

    public void onUnbindFailed(final int i, final String str)
    {
        if (PluginManager.getInstance().getCurrentActivity() != null) {
            PluginManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    StringBuilder builder = new StringBuilder();
                    builder.append("Jaltevia\u89e3\u7ed1\u5931\u8d25\uff1a");
                    builder.append(i);
                    builder.append(",");
                    builder.append(str);
                    System.out.println(builder.toString());
                    AccountManager.this.unbindCallback.onUnbindFailed(i, str);
                }
            });
        }
    }

    public void onLoginSuccess(final LoginResult loginResult)
    {
        if (PluginManager.getInstance().getCurrentActivity() != null) {
            PluginManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    StringBuilder builder = new StringBuilder();
                    builder.append("Jaltevia\u767b\u5f55\u6210\u529f");
                    System.out.println(builder.toString());
                    AccountManager.this.loginCallback.onLoginSuccess(AccountManager.this.fixBindInfo(loginResult));
                }
            });
        }
    }

    public void onSwitchFailed(final int i, final String str)
    {
        if (PluginManager.getInstance().getCurrentActivity() != null) {
            PluginManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    StringBuilder builder = new StringBuilder();
                    builder.append("Jaltevia\u5207\u6362\u5931\u8d25\uff1a");
                    builder.append(i);
                    builder.append(",");
                    builder.append(str);
                    System.out.println(builder.toString());
                    AccountManager.this.switchCallback.onSwitchFail(i, str);
                }
            });
        }
    }

    /**
     * Starting a new pay flow drops the activities tracked by a previous one without finishing
     * them.
     */
    public void setPayCallback(PayCB payCB)
    {
        this.activities.clear();
        this.payCallback = payCB;
    }

    public void setLoginCallback(LoginCB loginCB)
    {
        this.loginCallback = loginCB;
    }

    /**
     * When a Facebook binding exists but has no nickname, "." is substituted so callers get a
     * non-empty string. The object is changed in place and returned.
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

    public void onBindSuccess(final String str)
    {
        if (PluginManager.getInstance().getCurrentActivity() != null) {
            PluginManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    StringBuilder builder = new StringBuilder();
                    builder.append("Jaltevia\u7ed1\u5b9a\u6210\u529f");
                    System.out.println(builder.toString());
                    String result = str;
                    // An empty or null result is likewise replaced by ".".
                    if (TextUtils.isEmpty(result)) {
                        result = ".";
                    }
                    AccountManager.this.bindCallback.onBindSuccess(result);
                }
            });
        }
    }

    public void onBindFailed(final int i, final String str)
    {
        if (PluginManager.getInstance().getCurrentActivity() != null) {
            PluginManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    StringBuilder builder = new StringBuilder();
                    builder.append("Jaltevia\u7ed1\u5b9a\u5931\u8d25\uff1a");
                    builder.append(i);
                    builder.append(",");
                    builder.append(str);
                    System.out.println(builder.toString());
                    AccountManager.this.bindCallback.onBindFailed(i, str);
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
        this.activities.add(activity);
    }

    /**
     * Only failures are dispatched here. When z is true, nothing happens in this method.
     */
    public void handleLoginResult(String str, boolean z, Bundle bundle, int i, String str2)
    {
        if (!z) {
            dispatchResult(str, i, ErrorUtil.getMessage(str2));
        }
    }

    /**
     * Builds a LoginResult from the login response and, depending on the action in str, reports
     * login, switch or bind success. Nothing happens without a current activity. str4 must be a
     * JSON array, because a parse error or a non-array value throws out of this method.
     */
    public void handleLoginData(String str, String str2, String str3, String str4, String str5, String str6, String str7)
    {
        final String str8 = str;
        Activity currentActivity = PluginManager.getInstance().getCurrentActivity();
        if (currentActivity != null) {
            String channelId = AppUtil.getChannelId(PluginManager.getInstance().getCurrentActivity());
            final LoginResult loginResult = new LoginResult();
            StringBuilder sb3 = new StringBuilder();
            sb3.append(channelId);
            sb3.append(str3);
            // The user id is the channel id followed by str3. For example, channel "12" and "9876"
            // give "129876".
            loginResult.setUserId(sb3.toString());
            loginResult.setToken(str2);
            loginResult.setChannelId(channelId);
            loginResult.setChannelAction(AppUtil.getChannelAction());
            loginResult.setExtInfo(AppUtil.getExtInfo(PluginManager.getInstance().getCurrentActivity()));
            loginResult.setPtUserId(str7);
            loginResult.setTimestamp(str6);
            loginResult.setSign(str5);
            // Each entry describes one bound third-party account (Google or Facebook)
            JsonArray asJsonArray = new JsonParser().parse(str4).getAsJsonArray();
            if (asJsonArray != null) {
                if (asJsonArray.size() != 0) {
                    StringBuilder sb4 = new StringBuilder();
                    sb4.append("已绑定第三方");
                    sb4.append(asJsonArray.size());
                    LogUtil.logDebug("CallbackHisoka", sb4.toString());
                    for (int i = 0; i < asJsonArray.size(); i++) {
                        JsonObject asJsonObject = ((JsonElement) asJsonArray.get(i)).getAsJsonObject();
                        if (asJsonObject != null) {
                            // Entries without the type field, or with an unrecognised type, are
                            // skipped. A later entry of the same type overwrites the earlier
                            // nickname and token.
                            JsonElement jsonElement = asJsonObject.get(NativeStringTable.strings[56]);
                            if (jsonElement != null) {
                                String asString = jsonElement.getAsString();
                                if (asString.equals(NativeStringTable.strings[73])) {
                                    loginResult.setHasBindGoogle(true);
                                    JsonElement jsonElement2 = asJsonObject.get(NativeStringTable.strings[61]);
                                    if (jsonElement2 != null) {
                                        loginResult.setGoogleNickName(jsonElement2.getAsString());
                                    }
                                    JsonElement jsonElement3 = asJsonObject.get(NativeStringTable.strings[60]);
                                    if (jsonElement3 != null) {
                                        this.googleToken = jsonElement3.getAsString();
                                        StringBuilder sb5 = new StringBuilder();
                                        sb5.append("已绑定google:");
                                        sb5.append(this.googleToken);
                                        LogUtil.logDebug("CallbackHisoka", sb5.toString());
                                    }
                                } else if (asString.equals(NativeStringTable.strings[131])) {
                                    loginResult.setHasBindFacebook(true);
                                    JsonElement jsonElement4 = asJsonObject.get(NativeStringTable.strings[61]);
                                    if (jsonElement4 != null) {
                                        loginResult.setFacebookNickName(jsonElement4.getAsString());
                                    }
                                    JsonElement jsonElement5 = asJsonObject.get(NativeStringTable.strings[60]);
                                    if (jsonElement5 != null) {
                                        this.fbToken = jsonElement5.getAsString();
                                        StringBuilder sb6 = new StringBuilder();
                                        sb6.append("已绑定fb:");
                                        sb6.append(this.fbToken);
                                        LogUtil.logDebug("CallbackHisoka", sb6.toString());
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                LogUtil.logDebug("CallbackHisoka", "未绑定第三方");
            }
            // Tokens left over from a previous account are cleared when this response has no
            // matching binding, so a later unbind does not send them.
            if (!loginResult.isHasBindFacebook()) {
                this.fbToken = "";
            }
            if (!loginResult.isHasBindGoogle()) {
                this.googleToken = "";
            }
            // Pay helper state is reset on every response that gets this far, whatever the action.
            PayHelper.reset();
            if (str8.equals(NativeStringTable.strings[6])) {
                onLoginSuccess(loginResult);
            } else if (str8.equals(NativeStringTable.strings[10])) {
                onSwitchSuccess(loginResult);
                // Friend sync only runs after a switch when loginType was set to 1. It uses the
                // stored userId field, not the id built above, together with the freshly extracted
                // fbToken.
                if (this.loginType == 1) {
                    LogUtil.logDebug("CallbackHisoka", "当前切换的是fb，即将处理好友列表");
                    FacebookHelper.syncFriends(currentActivity, this.userId, this.fbToken);
                } else {
                    LogUtil.logDebug("CallbackHisoka", "当前切换的不是fb，不用处理好友列表");
                }
            } else if (str8.equals(NativeStringTable.strings[7])) {
                // Bind success passes a fixed message, not data from the response.
                onBindSuccess("bind success");
            }
        }
    }

    /**
     * Uses the same three action keys as handleLoginData. Any other action is ignored and no
     * callback is invoked.
     */
    public void dispatchResult(String str, int i, String str2)
    {
        if (str.equals(NativeStringTable.strings[6])) {
            onLoginFailed(i, str2);
        } else if (str.equals(NativeStringTable.strings[10])) {
            onSwitchFailed(i, str2);
        } else if (str.equals(NativeStringTable.strings[7])) {
            onBindFailed(i, str2);
        }
    }
}
