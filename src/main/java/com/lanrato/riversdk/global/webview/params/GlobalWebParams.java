/*
 * Builds the query-parameter maps and URL strings for the SDK's web pages: support, privacy and
 * service terms, store, notifications, floating menu, user center and account info. Most builders
 * start from buildCommonBundle, a snapshot of game, role, device and login data read from
 * SdkContext, LanguageManager and GlobalUserInfo at call time. They then add a target "url" and
 * page-specific keys and turn the bundle into a map with RequestEntity.obtain. Several pages are
 * not targeted directly: their URL is turned into a string and passed as the "forward" value of
 * the signed login/dirLogin request from getDirLoginParams. The class holds no state between
 * calls, so each result reflects the current login and role.
 */
package com.lanrato.riversdk.global.webview.params;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.SignUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.TimeUtils;
import com.lanrato.riversdk.core.apps.AppsManager;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.LanguageManager;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkContext;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.config.WebConfig;
import com.lanrato.riversdk.global.model.GlobalUserInfo;

import java.util.Map;

public class GlobalWebParams {
    public static final String TAG = "GlobalWebParamsWrapper";


    /**
     * Numeric codes sent to the user-center page as "originUserType"; getOriginUserType maps the
     * login UserType onto them.
     */
    public static final int NORMAL_USER_TYPE = 0;
    public static final int FACEBOOK_USER_TYPE = 1;//FACEBOOK
    public static final int GOOGLE_USER_TYPE = 2; //GOOGLE
    public static final int ANONYMOUS_USER_TYPE = 4; //anynmous or device
    public static final int TWITTER_USER_TYPE = 5; //TWITTER
    public static final int LINE_USER_TYPE = 6; //LINE
    public static final int NAVER_USER_TYPE = 7;  //NAVER

    public static Map<String, String> getSupportParams() {
        Bundle mBundle = buildCommonBundle();
        String url = WebConfig.getWebBaseUrl() + "platform/support.html#/mylist";
        mBundle.putString("url", url);
        // The support URL is nested: its full query string becomes the "forward" of a dirLogin
        // request, so the returned map targets login/dirLogin and carries the support page only as
        // that forward value.
        return getDirLoginParams(WebViewUtil.buildUrl(RequestEntity.obtain(mBundle)));
    }

    /**
     * Same support target as getSupportParams but without the dirLogin wrapper, so the result is
     * the support URL itself with the common parameters.
     */
    public static String getSupportUrl() {
        Bundle mBundle = buildCommonBundle();
        String url = WebConfig.getWebBaseUrl() + "platform/support.html#/mylist";
        mBundle.putString("url", url);
        return WebViewUtil.buildUrl(RequestEntity.obtain(mBundle));
    }

    public static String getPrivacyUrl() {
        // Uses the login base URL, unlike most pages here, which use the web base URL;
        // getServiceUrl below follows the same pattern.
        String privacyUrl = WebConfig.getLoginBaseUrl();
        Bundle mBundle = buildCommonBundle();
        privacyUrl += "center/servicePrivicy/privicy";
        mBundle.putString("url", privacyUrl);
        mBundle.putString("skinBrand", GlobalUserInfo.getInstance().getSkinBrand());
        return WebViewUtil.buildUrl(RequestEntity.obtain(mBundle));
    }

    public static String getServiceUrl() {
        String serviceUrl = WebConfig.getLoginBaseUrl();
        Bundle mBundle = buildCommonBundle();
        serviceUrl += "center/servicePrivicy/service";
        mBundle.putString("url", serviceUrl);
        mBundle.putString("skinBrand", GlobalUserInfo.getInstance().getSkinBrand());
        return WebViewUtil.buildUrl(RequestEntity.obtain(mBundle));
    }

    /**
     * Plain URLs with no query parameters or login data appended, unlike the other builders.
     */
    public static String getVnPrivacyUrl(){
        return WebConfig.getWebBaseUrl()+"privicy/vn.html";
    }

    public static String getVnServiceUrl(){
        return WebConfig.getWebBaseUrl()+"service/vn.html";
    }

    public static String getInstallServiceUrl() {
        String requestUrl = WebConfig.getWebBaseUrl();
        Bundle mBundle = buildCommonBundle();
        requestUrl += "platform/passport.html#/installService";
        mBundle.putString("url", requestUrl);
        return WebViewUtil.buildUrl(RequestEntity.obtain(mBundle));
    }

    public static String getFindPasswordUrl() {
        String requestFindPasswordUrl = WebConfig.getWebBaseUrl();
        requestFindPasswordUrl += "platform/passport.html#/findPwd"; //添加找回密码的路径
        // Goes through getUserCenterParams, so building this URL also records a user-center "open"
        // event, even if the page is never shown.
        return WebViewUtil.buildUrl(getUserCenterParams(requestFindPasswordUrl));
    }

    public static String getDefaultPageUrl() {
        // getDirLoginParams drops an empty forward, so this yields the bare signed dirLogin
        // request.
        return WebViewUtil.buildUrl(getDirLoginParams(""));
    }

    /**
     * Any UserType not listed, and no user type before login, falls back to ANONYMOUS_USER_TYPE (4),
     * not NORMAL_USER_TYPE.
     */
    public static int getOriginUserType() {
        UserType userType = LanguageManager.getInstance().getUserType();
        int originUserType = 0;
        // Null is mapped to ANYNOMOUS_TYPE first because switching on a null enum throws
        // NullPointerException.
        switch (userType == null ? UserType.ANYNOMOUS_TYPE : userType) {
            case NORMAL_TYPE:
                originUserType = NORMAL_USER_TYPE;
                break;
            case FACEBOOK_TYPE:
                originUserType = FACEBOOK_USER_TYPE;
                break;
            case GOOGLE_TYPE:
                originUserType = GOOGLE_USER_TYPE;
                break;
            case ANYNOMOUS_TYPE:
                originUserType = ANONYMOUS_USER_TYPE;
                break;
            case TWITTER_TYPE:
                originUserType = TWITTER_USER_TYPE;
                break;
            case LINE_TYPE:
                originUserType = LINE_USER_TYPE;
                break;
            case NAVER_TYPE:
                originUserType = NAVER_USER_TYPE;
                break;
            default:
                originUserType = ANONYMOUS_USER_TYPE;
                break;
        }
        return originUserType;
    }

    /**
     * Values are read fresh on every call, so the bundle reflects whatever role and login
     * LanguageManager holds at that moment. Callers then overwrite keys such as "url", "timeStamp"
     * or the role fields.
     */
    private static Bundle buildCommonBundle() {
        String gameId = SdkContext.getInstance().getConfigData().getStringData("PRODUCTID");
        String zone = LanguageManager.getInstance().getZone();//大区
        String country = SdkContext.getInstance().getCountry();
        String serverId = LanguageManager.getInstance().getServerId();
        String roleId = LanguageManager.getInstance().getRoleId();
        String roleName = LanguageManager.getInstance().getRoleName();
        String roleLevel = LanguageManager.getInstance().getRoleLevel();
        String devicePlat = SdkContext.getInstance().getDevicePlat();
        String userName = LanguageManager.getInstance().getLoginAccount();
        String timeStamp = TimeUtils.getTimeStamp();
        Bundle bundle = new Bundle();
        bundle.putString("devicePlate", devicePlat);
        bundle.putString("gameId", gameId);
        bundle.putString("serverId", serverId);
        bundle.putString("roleId", roleId);
        bundle.putString("roleName", roleName);
        bundle.putString("roleLevel", roleLevel);
        bundle.putString("zone", zone);
        bundle.putString("country", country);
        // getLoginAccount must be non-null here or replace throws. userName has every "MVFN:"
        // occurrence removed, while "loginAccount" below keeps the raw value: "MVFN:abc" gives
        // userName "abc" and loginAccount "MVFN:abc".
        bundle.putString("userName", userName.replace("MVFN:", ""));
        bundle.putString("apps", AppsManager.getInstance().getApps());
        bundle.putString("gpid", SdkContext.getInstance().getGpid());
        bundle.putString("loginUID", LanguageManager.getInstance().getUid());
        bundle.putString("loginSign", LanguageManager.getInstance().getLoginSign());
        bundle.putString("loginTimestamp", LanguageManager.getInstance().getLoginTimestamp());
        bundle.putString("loginAccount", userName);
        bundle.putString("userId", LanguageManager.getInstance().getUid());
        // sdkToken comes from the runtime data under the "RiverSDK.DeepLink" key, not from the
        // login state.
        bundle.putString("sdkToken", SdkContext.getInstance().getRuntimeData().getStringData("RiverSDK.DeepLink"));
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("skinBrand", GlobalUserInfo.getInstance().getSkinBrand());  // 皮肤
        return bundle;
    }


    /**
     * 获取充值（spp）的参数
     *
     * @param context 上下文
     * @param extras  sdk传递的参数
     * @return 请求参数
     */
    public static Map<String, String> getStoreSelectParams(Context context, Bundle extras) {
        // extras must be non-null and hold the PurchaseInfo under "purchase_info", as openRecharge
        // puts it. A missing entry yields null, and buildPurchaseBundle then throws on its first
        // getter.
        PurchaseInfo purchaseInfo = (PurchaseInfo) extras.getSerializable("purchase_info");
        String requestUrl = WebConfig.getWebBaseUrl();
        requestUrl += "platform/store.html#/select"; //添加选择的路径
        Bundle rechargeBundle = buildPurchaseBundle(requestUrl, purchaseInfo);
        return RequestEntity.obtain(rechargeBundle);
    }


    /**
     * 获取充值（spp）的参数
     *
     * @param context 上下文
     * @param extras  sdk传递的参数
     * @return 请求参数
     */
    public static Map<String, String> getStorePayParams(Context context, Bundle extras) {
        // Differs from getStoreSelectParams only in the "#/pay" route; the same preconditions on
        // extras apply.
        PurchaseInfo purchaseInfo = (PurchaseInfo) extras.getSerializable("purchase_info");
        String requestUrl = WebConfig.getWebBaseUrl();
        requestUrl += "platform/store.html#/pay"; //添加支付的路径
        Bundle rechargeBundle = buildPurchaseBundle(requestUrl, purchaseInfo);
        return RequestEntity.obtain(rechargeBundle);
    }


    /**
     * 获取消息通知的参数
     *
     * @param context   上下文
     * @param extraData sdk传递的参数
     * @return 消息通知的请求参数
     */
    public static Map<String, String> getNotificationParams(Context context, Bundle extraData) {
        // extraData must be non-null. Its "url" is the page to open, and if that key is absent
        // Bundle.getString returns null, which is stored as the "url".
        Bundle mBundle = buildCommonBundle();
        String gameCode = SdkContext.getInstance().getConfigData().getStringData("GAMECODE");
        String lan = LanguageManager.getInstance().getZone();//大区
        String appLanguage = LanguageManager.getInstance().getZone(); //应用语言
        String devicePlat = SdkContext.getInstance().getDevicePlat();
        mBundle.putString("origin", "sdk");
        mBundle.putString("sdkToken", SdkContext.getInstance().getRuntimeData().getStringData("RiverSDK.DeepLink"));
        mBundle.putString("gameCode", gameCode);
        mBundle.putString("plat", devicePlat);
        mBundle.putString("language", lan);
        mBundle.putString("appLanguage", appLanguage);
        mBundle.putString("cid", "sdk");
        mBundle.putString("scid", "sdk");

        String url = extraData.getString("url");
        mBundle.putString("url", url);
        // The notification URL is turned into a string first and then wrapped as the dirLogin
        // forward, so the returned map targets login/dirLogin.
        String notifyUrl = WebViewUtil.buildUrl(RequestEntity.obtain(mBundle));
        return getDirLoginParams(notifyUrl);
    }

    /**
     * Same parameter set and forward wrapping as getNotificationParams; only the caller's "url"
     * decides which page is shown.
     */
    public static Map<String, String> getFloatMenuParams(Context context, Bundle extraData) {
        Bundle mBundle = buildCommonBundle();
        String gameCode = SdkContext.getInstance().getConfigData().getStringData("GAMECODE");
        String lan = LanguageManager.getInstance().getZone();//大区
        String appLanguage = LanguageManager.getInstance().getZone(); //应用语言
        String devicePlat = SdkContext.getInstance().getDevicePlat();
        mBundle.putString("origin", "sdk");
        mBundle.putString("sdkToken", SdkContext.getInstance().getRuntimeData().getStringData("RiverSDK.DeepLink"));
        mBundle.putString("gameCode", gameCode);
        mBundle.putString("plat", devicePlat);
        mBundle.putString("language", lan);
        mBundle.putString("appLanguage", appLanguage);
        mBundle.putString("cid", "sdk");
        mBundle.putString("scid", "sdk");

        String url = extraData.getString("url");
        mBundle.putString("url", url);
        String menuUrl = WebViewUtil.buildUrl(RequestEntity.obtain(mBundle));
        return getDirLoginParams(menuUrl);
    }

    /**
     * Produces the signed login/dirLogin request that other pages are wrapped in. gameId,
     * gameCode, serverId and zone are read directly from config and LanguageManager rather than
     * from buildCommonBundle.
     */
    public static Map<String, String> getDirLoginParams(String forward) {
        String gameId = SdkContext.getInstance().getConfigData().getStringData("PRODUCTID");
        String gameCode = SdkContext.getInstance().getConfigData().getStringData("GAMECODE");
        String secretKey = SdkContext.getInstance().getConfigData().getStringData("SECRETKEY");
        String zone = LanguageManager.getInstance().getZone();//大区
        String serverId = LanguageManager.getInstance().getServerId();
        String timeStamp = TimeUtils.getTimeStamp();
        String loginName = LanguageManager.getInstance().getLoginAccount();
        String uid = LanguageManager.getInstance().getUid();// 获取登录uid
        String loginToken = LanguageManager.getInstance().getLoginSign();// 获取登录loginToken
        SdkContext.getInstance().getConfigData().getStringData("PASSPORTKEY");
        String loginAccount = loginName + "*" + gameId + "*" + serverId;
        Bundle accountBundle = new Bundle();
        // The signature covers uid + loginToken + gameCode + timeStamp + secretKey in that order,
        // and only the result leaves the method, never the key. For example, uid "1", token "t",
        // code "g", time "100" and key "k" sign the string "1tg100k".
        String sign = SignUtils.sign(uid + loginToken + gameCode + timeStamp + secretKey);
        String requestUrl = WebConfig.getLoginBaseUrl();
        requestUrl += "login/dirLogin";
        accountBundle.putString("url", requestUrl);
        accountBundle.putString("loginName", loginName);
        accountBundle.putString("loginToken", loginToken);
        accountBundle.putString("uid", uid);
        accountBundle.putString("sign", sign);
        accountBundle.putString("timeStamp", timeStamp);
        accountBundle.putString("zone", zone);
        accountBundle.putString("serverId", serverId);
        accountBundle.putString("gameId", gameId);
        accountBundle.putString("gameCode", gameCode);
        // When StringUtils.isNotEmpty rejects forward, as for the "" from getDefaultPageUrl, the
        // key is left out rather than sent empty.
        if (StringUtils.isNotEmpty(forward)) {
            accountBundle.putString("forward", forward);
        }
        return RequestEntity.obtain(accountBundle);
    }

    public static Map<String, String> getUserCenterParams(String redirectUrl) {
        // Every call records an "open" event, including plain URL building through
        // getFindPasswordUrl and buildWebUrl's ACCOUNT case.
        RiverDataMonitor.getInstance().trackUserCenter("open");
        Bundle userCenterBundle = buildCommonBundle();
        String timeStamp = TimeUtils.getTimeStamp();
        // Replaces the timestamp set by buildCommonBundle with a freshly read one.
        userCenterBundle.putString("timeStamp", timeStamp);
        userCenterBundle.putString("url", redirectUrl);
        userCenterBundle.putString("originUserType", String.valueOf(getOriginUserType()));
        return RequestEntity.obtain(userCenterBundle);
    }

    /**
     * purchaseInfo must be non-null. Its values replace the common bundle's serverId, roleId,
     * roleName, roleLevel and timeStamp, so the purchase record wins over LanguageManager's
     * current role.
     */
    private static Bundle buildPurchaseBundle(String requestUrl, PurchaseInfo purchaseInfo) {
        Bundle rechargeBundle = buildCommonBundle();
        rechargeBundle.putString("url", requestUrl);
        rechargeBundle.putString("productId", purchaseInfo.getProductId());
        rechargeBundle.putString("serverId", purchaseInfo.getServerId());
        rechargeBundle.putString("roleId", purchaseInfo.getRoleId());
        rechargeBundle.putString("roleName", purchaseInfo.getRoleName());
        rechargeBundle.putString("roleLevel", purchaseInfo.getRoleLevel());
        rechargeBundle.putString("cpOrderId", purchaseInfo.getCpOrderId());
        rechargeBundle.putString("cpProductId", purchaseInfo.getCpProductId());
        rechargeBundle.putString("remark", purchaseInfo.getRemark());
        rechargeBundle.putString("tagCurrency", purchaseInfo.getTagCurrency());
        rechargeBundle.putString("tagMoney", purchaseInfo.getTagMoney());
        rechargeBundle.putString("productDesc", purchaseInfo.getProductDesc());
        rechargeBundle.putString("timeStamp", TimeUtils.getTimeStamp());
        return rechargeBundle;

    }

    /**
     * Returns the dirLogin URL with redirectUrl as forward; an empty redirectUrl gives the same
     * bare request as getDefaultPageUrl.
     */
    public static String getDirLoginUrl(String redirectUrl) {
        return WebViewUtil.buildUrl(getDirLoginParams(redirectUrl));
    }

    /**
     * Common parameters plus redirectUrl as the target, with no dirLogin wrapping.
     */
    public static String getWebUrl(String redirectUrl) {
        Bundle mBundle = buildCommonBundle();
        mBundle.putString("url", redirectUrl);
        return WebViewUtil.buildUrl(RequestEntity.obtain(mBundle));
    }

    public static Map<String, String> getAccountParams(Context context) {
        Bundle accountBundle = buildCommonBundle();
        String timeStamp = TimeUtils.getTimeStamp();
        String loginName = LanguageManager.getInstance().getLoginAccount();
        String passportKey = SdkContext.getInstance().getConfigData().getStringData("PASSPORTKEY");
        // token signs loginName + timeStamp + passportKey, and the same timeStamp is sent beside
        // it; the passport key itself is never put in the bundle.
        String token = SignUtils.sign(loginName + timeStamp + passportKey);
        accountBundle.putString("loginName", loginName);
        accountBundle.putString("token", token);
        accountBundle.putString("timeStamp", timeStamp);
        // The account URL ends with "?". It is then turned into a string with its parameters and
        // wrapped as the dirLogin forward.
        String url = WebConfig.getWebBaseUrl() + WebConfig.USER_INFO_PATH + "?";
        accountBundle.putString("url", url);
        return getDirLoginParams(WebViewUtil.buildUrl(RequestEntity.obtain(accountBundle)));
    }


    public static String getUrlWithExtras(String url, Bundle extras) {
        Bundle mBundle = buildCommonBundle();
        mBundle.putString("url", url); //添加其他参数或者覆盖buildCommonBundle添加的字段
        // putAll runs after "url" is set, so extras may replace the url or any common field; for
        // example, extras holding "roleId" override LanguageManager's role id.
        mBundle.putAll(extras);
        return WebViewUtil.buildUrl(RequestEntity.obtain(mBundle));
    }
}
