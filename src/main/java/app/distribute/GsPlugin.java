/*
 * Defines the contract that every data-collection plugin fulfils for GsDistributor, which creates
 * subclasses by class name and calls their hooks. A subclass needs a no-argument constructor that
 * newInstance can reach, and it must implement every abstract hook. initSDK runs once, straight
 * after the plugin is created. The other hooks run each time the matching dispatch method is
 * called. sendGameEvent and sendSdkInnerEvent do nothing by default.
 */
package app.distribute;

import android.content.Context;
import android.content.Intent;

import com.jaltevia.bean.UploadDataBean;
import com.jaltevia.gs.bean.GSBean;

/**
 * 渠道数据收集插件的基类
 * GsDistributor 根据配置逐个创建并初始化。
 */
public abstract class GsPlugin {

    /**
     * Called by initPlugins once the plugin is already in the list, so the other hooks can still
     * run after initSDK has thrown.
     */
    public abstract void initSDK(Context context, GSBean gsBean);

    public abstract void createRole(Context context, GSBean gsBean);

    public abstract void exit(Context context, GSBean gsBean);

    public abstract void levelUp(Context context, GSBean gsBean);

    public abstract void loginGame(Context context, GSBean gsBean);

    public abstract void logout(Context context, GSBean gsBean);

    public abstract void moneyChange(Context context, GSBean gsBean);

    public abstract void registAccount(Context context, GSBean gsBean);

    public abstract void pay(Context context, GSBean gsBean);

    public abstract void sceneComplete(Context context, GSBean gsBean);

    public abstract void userDefinedEvent(Context context, GSBean gsBean);

    /**
     * Receives the request code and intent exactly as they are passed to dispatchActivityResult.
     */
    public abstract void onActivityResult(Context context, int requestCode, Intent data, GSBean gsBean);

    /**
     * The empty body lets plugins ignore UploadDataBean events without overriding this method.
     */
    public void sendGameEvent(Context context, UploadDataBean uploadData) {
    }

    public void sendSdkInnerEvent(Context context, UploadDataBean uploadData) {
    }

    public abstract void onCreate(Context context, GSBean gsBean);

    public abstract void onDestroy(Context context, GSBean gsBean);

    public abstract void onNewIntent(Context context, GSBean gsBean);

    public abstract void onPause(Context context, GSBean gsBean);

    public abstract void onRestart(Context context, GSBean gsBean);

    public abstract void onResume(Context context, GSBean gsBean);

    public abstract void onStart(Context context, GSBean gsBean);

    public abstract void onStop(Context context, GSBean gsBean);
}
