/*
 * Handles taps on floating-menu entries, checks for unread items and fetches the function list,
 * talking to the server through FloatMenuTracker. A tap first clears the item's red point on the
 * item, on the server and in the stored FunctionInfo. It then records a click statistic and opens
 * FORWARD_LINK in one of two web views, chosen by FUNCTION_OPEN. getFunctionList parses the server
 * JSON into a FunctionInfo with Gson, stores its sdk_url and the whole object through
 * GlobalLoginDao, then passes it to the caller's callback. openGameHelper only starts
 * GameHelperActivity.
 */
package com.lanrato.riversdk.global.floatview.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.GsonHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.LoginCallback;
import com.lanrato.riversdk.core.floatview.handler.FloatMenuHandler;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.floatview.model.MenuFunctionInfo;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.floatview.GameHelperActivity;
import com.lanrato.riversdk.global.api.FloatMenuTracker;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.global.webview.params.GlobalWebLauncher;
import com.google.gson.Gson;

import org.json.JSONObject;

public class GameHelperMenuHandler implements FloatMenuHandler {
    public static final String TAG = "GameHelperMenuHandler";

    /**
     * A FUNCTION_TYPE with this value also sends a user-center "open" tracking event on tap.
     */
    public static final String USER_CENTER_TYPE = "user_center";


    /**
     * 清理红点
     */
    private void clearRedPoint(Activity activity, FunctionInfo functionInfo, MenuFunctionInfo menuFunction) {
        // Only "1" counts as unread. The flag is cleared on the item first, then the server is
        // told, then the whole functionInfo is stored, so the stored copy carries the cleared flag.
        if (menuFunction != null && "1".equals(menuFunction.getHAS_RED_POINT())) {
            //清除Json中Red_Point的标识
            menuFunction.setHAS_RED_POINT("0");
            //再设置当前菜单项的红点为无未读状态
            setUnreadState(activity, menuFunction.getFUNCTION_CONFIG_ID());

            saveFunctionInfo(activity, functionInfo);
        }
    }

    /**
     * Stores the whole FunctionInfo. A change to an item reaches storage only if that item is one
     * of functionInfo's entries.
     */
    private void saveFunctionInfo(Activity activity, FunctionInfo functionInfo) {
        GlobalLoginDao.getInstance().setFloatViewFunInfo(activity, functionInfo);
    }

    /**
     * 判断LoginInfo中是否存在未读标记的功能项
     */
    @Override
    public boolean hasRedPoint(FunctionInfo functionInfo) {
        // A null info, a missing list and an empty list all mean no red point.
        if (functionInfo == null || functionInfo.getFunction_lists() == null || functionInfo.getFunction_lists().size() == 0) {
            return false;
        }

        // Stops at the first item whose flag is exactly "1". Any other value, null included,
        // counts as read.
        for (int i = 0, size = functionInfo.getFunction_lists().size(); i < size; i++) {
            MenuFunctionInfo function = functionInfo.getFunction_lists().get(i);
            if ("1".equals(function.getHAS_RED_POINT())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onMenuItemClick(Activity activity, final FunctionInfo functionInfo, MenuFunctionInfo menuFunction) {
        //如果点击Menu事件不需要处理接口onMenuItemClick返回false,否则必须返回true
        if (functionInfo == null || menuFunction == null) {
            // Returns false, meaning the tap was not handled. Nothing is cleared, tracked or
            // opened.
            return false;
        }

        final String type = menuFunction.getFUNCTION_TYPE();
        String funOpen = menuFunction.getFUNCTION_OPEN();
        String funName = menuFunction.getFUNCTION_NAME();
        String redirectionUrl = menuFunction.getFORWARD_LINK();

        Bundle bundle = new Bundle();
        // Both web launchers read the link from the "url" key.
        bundle.putString("url", redirectionUrl);

        //红点处理
        clearRedPoint(activity, functionInfo, menuFunction);
        //统计
        statisticClick(activity, "1", funName, type);

        // The red point is already cleared and the click counted before the item is opened.
        if (USER_CENTER_TYPE.equals(type)) {
            RiverDataMonitor.getInstance().trackUserCenter("open");
        }
        // A FUNCTION_OPEN other than "browser" or "webview", null included, opens nothing, but the
        // method still returns true.
        if ("browser".equals(funOpen)) {// 以浏览器方式打开
            GlobalWebLauncher.openWebView(activity, WebViewUtil.WebType.FLOATVIEW_MENU, bundle);
        } else if ("webview".equals(funOpen)) {
            GlobalWebLauncher.openWebContent(activity, WebViewUtil.WebType.FLOATVIEW_MENU, bundle);
        }

        return true;
    }

    @Override
    public void statisticClick(Activity activity, String ext, String function_name, String functionType) {
        // Every call is logged, including those dropped by the empty check below.
        LogHelper.w(TAG, "statisticClick ext=" + ext + " function_name=" + function_name + " functionType=" + functionType);
        //sdk埋点
        if (StringUtils.isEmpty(functionType)) {
            // With no function type, no statistic is sent.
            return;
        }
        FloatMenuTracker.statisticClick(activity, ext, function_name, functionType);
    }

    @Override
    public void getFunctionList(Context context, final LoginCallback<FunctionInfo> callback){
        // Bridges the JSONObject callback from the tracker to the caller's FunctionInfo callback,
        // forwarding each outcome.
        FloatMenuTracker.getFunctionList(context, new LoginCallback<JSONObject>() {
            @Override
            public void onSuccess(int operationCode, JSONObject response) {
                LogHelper.i(TAG, "getFunsList onSuccess statusCode = " + operationCode
                        + " jsonObject = " + StringUtils.toJsonString(response));
                if (null == response) {
                    // A null body is reported through onError with code 0, not through onFailure.
                    callback.onError(0, "server error!!!");
                    return;
                }

                FunctionInfo functionInfo = null;
                Gson gson = GsonHelper.getGson();
                try {
                    // The JSONObject is parsed again from its string form. A parse exception ends
                    // in onError with code 0 and the exception text, and nothing is stored.
                    functionInfo = gson.fromJson(response.toString(), FunctionInfo.class);
                } catch (Exception e) { //异常不处理数据
                    e.printStackTrace();
                    callback.onError(0, e.toString());
                    return;
                }

                // Storage is skipped when the result is null, yet onSuccess below still runs with
                // code 1 and that null.
                if (functionInfo != null) {
                    GlobalLoginDao.getInstance().setFloatViewUrl(context, functionInfo.getSdk_url());
                    GlobalLoginDao.getInstance().setFloatViewFunInfo(context, functionInfo);
                }
                callback.onSuccess(1, functionInfo);
            }

            @Override
            public void onFailure(int operationCode, String message) {
                LogHelper.w(TAG, "getFunsList onFailure statusCode = " + operationCode + " error msg = " + message);
                // Failures and errors are passed on with the tracker's own code and message.
                callback.onFailure(operationCode, message);
            }

            @Override
            public void onError(int operationCode, String message) {
                LogHelper.e(TAG, "getFunsList onError code=" + operationCode + " msg = " + message);
                callback.onError(operationCode, message);
            }
        });
    }

    public void setUnreadState(Activity activity, String configId) {
        LogHelper.w(TAG, "setUnreadState configId=" + configId);
        // An empty config id sends nothing to the server, while the local flag has already been
        // cleared by the caller.
        if (StringUtils.isEmpty(configId)) {
            return;
        }

        FloatMenuTracker.setUnreadState(activity, configId);
    }

    @Override
    public boolean openGameHelper(Activity activity, FunctionInfo floatViewFunInfo){
        // The passed FunctionInfo is not used. The method only starts the activity and always
        // reports the tap as handled.
        activity.startActivity(new Intent(activity, GameHelperActivity.class));
        return true;
    }
}
