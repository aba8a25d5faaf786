/*
 * Reports SDK lifecycle and game events as upload records. initSDK creates one shared
 * UploadDataBean, and onPause, onResume and onDestroy relabel that same bean with a fixed event id
 * and resend it. Every send goes through uploadData, which timestamps the bean, writes it to the
 * SDK database and hands it to HeartbeatUtil with one static Handler. Lifecycle reports are
 * skipped until initSDK or sendGameEvent has set the bean. sendGameEvent replaces the bean with
 * the caller's object, so later reports carry that object's fields. The remaining callbacks are
 * empty.
 */
package com.jaltevia.gs.offical;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaltevia.bean.UploadDataBean;
import com.jaltevia.core.AppUtil;
import com.jaltevia.core.KarmaSDK;
import com.jaltevia.core.LogUtil;
import com.jaltevia.gs.bean.GSBean;

import app.distribute.EventReporter;
import app.distribute.GsPlugin;
import app.distribute.HeartbeatUtil;

import java.util.Map;

public class ImplementClass extends GsPlugin {

    private static String TAG = "KARMAGSNew- ";
    /**
     * Set to the context passed to each initSDK call, and readable by other classes without an
     * instance.
     */
    public static Context context;
    /**
     * Shared record reused for every report. It stays null until initSDK or sendGameEvent runs,
     * and each send mutates it in place instead of building a new record.
     */
    private UploadDataBean bean = null;

    /**
     * A single Handler for all instances, created at class load and passed to HeartbeatUtil on
     * every send.
     */
    private static final Handler handler = new Handler();

    /**
     * Writes EventReporter's device id into the bean only when both exist, so a bean built before
     * the id was known picks it up on the next lifecycle report. initSDK and the two event senders
     * do not call this.
     */
    private void updateDeviceID() {
        String deviceId = EventReporter.deviceId;
        if (deviceId != null && bean != null) {
            bean.updateDeviceId(deviceId);
        }
    }

    /**
     * The event time is stamped first, so both the database insert and the server send see the new
     * time. The method is synchronized so two reports from this instance cannot interleave their
     * stamp, insert and send on the shared bean.
     */
    private synchronized void uploadData(Context context, UploadDataBean bean) {
        bean.updateEventTime();
        KarmaSDK.getInstance().getDatabase(context).insertUploadData(bean);
        HeartbeatUtil.sendToServer(handler, context, bean);
    }

    @Override
    public void onStart(Context context, GSBean gsBean) {

    }

    @Override
    public void onCreate(Context context, GSBean gsBean) {

    }


    @Override
    public void onPause(Context context, GSBean gsBean) {
        LogUtil.logDebug(TAG,"onPause");
        // Nothing is reported until initSDK or sendGameEvent has set the bean.
        if (bean != null){
            bean.setEventId("KarmaGoOutGame");
            bean.setLogType("SDK内部");
            updateDeviceID();
            uploadData(context, bean);
        }

    }

    @Override
    public void onStop(Context context, GSBean gsBean) {

    }

    @Override
    public void onResume(Context context, GSBean gsBean) {
        LogUtil.logDebug(TAG,"onResume");
        if (bean != null){
            bean.setEventId("KarmaGoBackGame");
            bean.setLogType("SDK内部");
            updateDeviceID();
            uploadData(context, bean);
        }

    }

    @Override
    public void onRestart(Context context, GSBean gsBean) {

    }

    @Override
    public void onDestroy(Context context, GSBean gsBean) {
        LogUtil.logDebug(TAG,"onDestroy");
        if (bean != null){
            // Like onPause and onResume, this overwrites the shared bean's event id and log type
            // in place before sending.
            bean.setEventId("KarmaQuitGame");
            bean.setLogType("SDK内部");
            updateDeviceID();
            uploadData(context, bean);
        }
    }

    @Override
    public void onActivityResult(Context context, int requestCode, Intent data, GSBean gsBean) {

    }

    @Override
    public void onNewIntent(Context context, GSBean gsBean) {

    }

    @Override
    public void initSDK(Context context, GSBean gsBean) {
        ImplementClass.context = context;
        LogUtil.logDebug(TAG,"init start!!");
        // The bean and its game version are set only on the first call. Later calls reuse that
        // bean, keeping any device id or fields set since, and only resend the init event.
        if (bean == null) {
            bean = new UploadDataBean(context);
            bean.setGameVersion(AppUtil.getGameVersion(context, false));
        }

        bean.setEventId("KarmaSDKInit");
        bean.setLogType("SDK内部");
        uploadData(context, bean);
    }

    @Override
    public void exit(Context context, GSBean gsBean) {

    }

    @Override
    public void logout(Context context, GSBean gsBean) {

    }

    @Override
    public void pay(Context context, GSBean gsBean) {

    }

    @Override
    public void userDefinedEvent(Context context, GSBean gsBean) {

    }

    @Override
    public void sceneComplete(Context context, GSBean gsBean) {

    }

    @Override
    public void moneyChange(Context context, GSBean gsBean) {

    }

    @Override
    public void levelUp(Context context, GSBean gsBean) {

    }

    @Override
    public void createRole(Context context, GSBean gsBean) {

    }

    @Override
    public void registAccount(Context context, GSBean gsBean) {

    }

    @Override
    public void loginGame(Context context, GSBean gsBean) {

    }

    @Override
    public void sendGameEvent(Context context, UploadDataBean uploadDataBean) {
        super.sendGameEvent(context, uploadDataBean);

        // From here on the caller's object is the shared bean, so the lifecycle callbacks reuse
        // and relabel it.
        bean = uploadDataBean;
        uploadData(context, bean);
    }

    @Override
    public void sendSdkInnerEvent(Context context, UploadDataBean uploadDataBean) {
        // Nothing is sent before the bean exists. Example: bean params {a:1} and caller params
        // {a:2,b:3} leave the bean's JsonObject as {a:2,b:3}, because add replaces a key already
        // present. If the bean has no params, the caller's object, possibly null, is used as is.
        if (bean != null){
            bean.setEventId(uploadDataBean.getEventId());
            bean.setLogType(uploadDataBean.getLogType());
            JsonObject params = bean.getParam();
            if (params != null) {
                JsonObject callerParams = uploadDataBean.getParam();
                if (callerParams != null) {
                    for (Map.Entry<String, JsonElement> entry : callerParams.entrySet()) {
                        System.out.println(entry.getKey());
                        params.add(entry.getKey(), entry.getValue());
                    }
                }
            } else {
                params = uploadDataBean.getParam();
            }
            bean.setParam(params);
            uploadData(context, bean);
        }
    }
}
