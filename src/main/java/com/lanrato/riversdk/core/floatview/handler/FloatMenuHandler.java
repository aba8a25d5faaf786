/*
 * Set of operations the float icon and its menu call for menu data, red-point state, item clicks,
 * opening the game helper and click statistics. getFunctionList hands back a FunctionInfo through
 * a LoginCallback instead of returning it.
 */
package com.lanrato.riversdk.core.floatview.handler;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.core.callback.LoginCallback;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.floatview.model.MenuFunctionInfo;

/**
 * Actions of the float icon and its menu.
 */
public interface FloatMenuHandler {

    boolean hasRedPoint(FunctionInfo functionInfo);

    boolean onMenuItemClick(Activity activity, FunctionInfo functionInfo, MenuFunctionInfo menuFunction);

    void statisticClick(Activity activity, String ext, String function_name, String functionType);

    void getFunctionList(Context context, LoginCallback<FunctionInfo> callback);

    boolean openGameHelper(Activity activity, FunctionInfo floatViewFunInfo);
}
