package com.lanrato.riversdk.core.floatview.model;

import java.util.List;

/**
 * Float menu data as the server sends it; stored as JSON by GlobalLoginDao.
 */
public class FunctionInfo {
    //"0" 浮标功能关闭
    private String sdk_state;
    private String sdk_url;
    private String sdk_icon;
    private String sdk_bg_url;
    private List<MenuFunctionInfo> function_lists;

    public String getSdk_state() {
        return sdk_state;
    }

    public String getSdk_url() {
        return sdk_url;
    }

    public String getSdk_icon() {
        return sdk_icon;
    }

    public String getSdk_bg_url() {
        return sdk_bg_url;
    }

    public List<MenuFunctionInfo> getFunction_lists() {
        return function_lists;
    }
}
