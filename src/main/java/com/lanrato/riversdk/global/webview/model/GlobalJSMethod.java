package com.lanrato.riversdk.global.webview.model;

import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;

/**
 * JavaScript interface of the global SDK pages, injected as "sdkCtrl".
 */
public class GlobalJSMethod extends SDKJSMethod {
}
