/*
 * Data for one float menu entry, read from the server's JSON. The field names are spelled exactly
 * as the JSON keys, so renaming a field stops that key from being read. The red-point flag is the
 * only value that can change after parsing.
 */
package com.lanrato.riversdk.core.floatview.model;

import java.util.Map;

/**
 * One entry of the float menu, as the server sends it in "function_lists".
 */
public class MenuFunctionInfo {
    private String FUNCTION_CONFIG_ID;
    private String FUNCTION_TYPE;
    private String FUNCTION_NAME;
    private Map<String, String> FUNCTION_LANG_NAME;
    private String FUNCTION_ICON;
    private String FUNCTION_OPEN;
    private String FORWARD_LINK;
    //"1" 有未读
    private String HAS_RED_POINT;

    public String getFUNCTION_CONFIG_ID() {
        return FUNCTION_CONFIG_ID;
    }

    public String getFUNCTION_TYPE() {
        return FUNCTION_TYPE;
    }

    public String getFUNCTION_NAME() {
        return FUNCTION_NAME;
    }

    public Map<String, String> getFUNCTION_LANG_NAME() {
        return FUNCTION_LANG_NAME;
    }

    public String getFUNCTION_ICON() {
        return FUNCTION_ICON;
    }

    public String getFUNCTION_OPEN() {
        return FUNCTION_OPEN;
    }

    public String getFORWARD_LINK() {
        return FORWARD_LINK;
    }

    public String getHAS_RED_POINT() {
        return HAS_RED_POINT;
    }

    /**
     * Lets the red-point flag change locally without fetching the list again.
     */
    public void setHAS_RED_POINT(String HAS_RED_POINT) {
        this.HAS_RED_POINT = HAS_RED_POINT;
    }
}
