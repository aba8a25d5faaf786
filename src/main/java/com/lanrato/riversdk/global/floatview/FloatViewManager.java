/*
 * Keeps one process-wide manager for the floating icon shown over the game, deciding when it may
 * appear and creating, showing, hiding and tearing it down. init loads the enable flag from SDK
 * config and the last stored function list. fetchFunctionList replaces that list from the server
 * and then calls show, and show or resumeFloatView post the actual view work to the activity's UI
 * thread. The first show or resume after construction or after destroy only initializes and
 * returns, so the icon appears from the next call on. The enabled, showing and initialized flags,
 * the cached function info and the single view instance are shared by every path.
 */
package com.lanrato.riversdk.global.floatview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.TimeUtils;
import com.lanrato.riversdk.core.callback.LoginCallback;
import com.lanrato.riversdk.core.callback.PermissionCallback;
import com.lanrato.riversdk.core.floatview.BaseFloatViewManager;
import com.lanrato.riversdk.core.floatview.FloatViewDownloader;
import com.lanrato.riversdk.core.floatview.resource.FloatResourceManager;
import com.lanrato.riversdk.core.floatview.handler.FloatMenuHandler;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.model.LanguageManager;
import com.lanrato.riversdk.core.model.SdkContext;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.global.floatview.menu.GameHelperMenuHandler;
import com.lanrato.riversdk.global.floatview.view.GlobalApplyPermissionDialog;
import com.lanrato.riversdk.global.floatview.view.GlobalFloatView;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;

import java.util.concurrent.atomic.AtomicBoolean;

public class FloatViewManager extends BaseFloatViewManager {

    public static final String TAG = "FloatViewManager";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile FloatViewManager instance;

    private GlobalFloatView floatView;

    private FunctionInfo functionInfo;

    /**
     * Starts true, but init replaces it with the RiverSDK.ShowFloatView config value, so a
     * setEnabled call made before init is overwritten.
     */
    private AtomicBoolean enabled = new AtomicBoolean(true);
    private AtomicBoolean showing = new AtomicBoolean(false);
    private AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Set after the first display so the show_window statistic is sent once for this manager;
     * destroy does not reset it.
     */
    private boolean hasShown;
    private boolean permissionPending = false;

    private FloatViewDownloader downloader;

    /**
     * Static handler used both to fetch the function list and to send the one-time display
     * statistic.
     */
    private static FloatMenuHandler presenter = new GameHelperMenuHandler();

    private FloatViewManager(){}

    private void requestOverlayPermission(Activity activity){
        // Marked pending until the user confirms or cancels the dialog.
        permissionPending=true;
        showApplyPermissionDialog(activity);
    }
    
    private void showApplyPermissionDialog(Activity activity){
        GlobalApplyPermissionDialog dialog = new GlobalApplyPermissionDialog(activity, new PermissionCallback() {
            @Override
            public void onConfirm() {
                permissionPending=false;
                // downloader is created in init, so this path needs init to have run first.
                downloader.requestPermission(activity);
            }

            @Override
            public void onCancel() {
                permissionPending=false;
            }

            @Override
            public void onNeverShow() {
                // Records the never-show choice through the login DAO using the application
                // context rather than the activity.
                GlobalLoginDao.getInstance().setFloatViewNeverShow(activity.getApplicationContext(),true);
            }
        });
        dialog.show();
    }

    /**
     * Checked on the calling thread before any UI work is posted; e.g. enabled, not showing,
     * sdk_state "1" and two functions passes, while sdk_state "0" fails whatever the list holds.
     */
    private boolean shouldShowFloatView(){
        //浮标未开启或者浮标已经显示，都不再显示浮标
        if(!isEnabled() || isShowing()){
            return false;
        }
        //浮标功能未开启或者浮标功能列表为空
        if(null == functionInfo || "0".equals(functionInfo.getSdk_state())
                || null == functionInfo.getFunction_lists() || functionInfo.getFunction_lists().size() == 0){
            return false;
        }

        return true;
    }
    
    public void hideFloatView(Activity activity){
        hide(activity);
    }

    public static FloatViewManager getInstance() {
        if (instance == null) {
            synchronized (FloatViewManager.class) {
                if (instance == null) {
                    instance = new FloatViewManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the view only once: an existing view is reused for later activities, and nothing is
     * built while functionInfo is null or the activity is unavailable, so the floatview tracking
     * event fires only on that single creation.
     */
    private void createFloatView(final Activity activity) {
        if (TimeUtils.isActivityAvailable(activity)) {
            if (null == floatView) {
                if (null != functionInfo) {
                    floatView = new GlobalFloatView(activity, functionInfo);
                    RiverDataMonitor.getInstance().trackEvent("custom_sdk_ui","floatview","");
                }
            }
        }
    }

    public boolean isInitialized() {
        if (initialized == null) {
            return false;
        }
        return initialized.get();
    }

    public boolean isEnabled() {
        if (enabled == null) {
            return false;
        }
        return enabled.get();
    }

    private void showFloatView(final Activity activity, boolean ignoreHasShownCheck) {
        boolean isShow = shouldShowFloatView();
        LogHelper.w(TAG, "showFloatView isShow = " + isShow);

        // Both gates must pass before posting, so a disabled, already showing or empty-list state
        // never reaches the UI thread.
        if (!isShow || !TimeUtils.isActivityAvailable(activity)) {
            return;
        }

        //在主线程创建并显示浮标
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createFloatView(activity);
                // A destroy that ran after this was posted left nothing to show.
                if (null == floatView) {
                    return;
                }
                // Pushes the current info into a reused view, which may have been built from an
                // older list.
                floatView.setFunctionInfo(functionInfo);
                floatView.show();
                floatView.setShowing(true);
                if (!hasShown) {
                    presenter.statisticClick(activity, "1", "显示浮层", "show_window");
                    hasShown = true;
                }
            }
        });

    }

    public boolean isShowing() {
        if (showing == null) {
            return false;
        }
        return showing.get();
    }

    public FunctionInfo getFunctionInfo() {
        return functionInfo;
    }

    public void resumeFloatView(Activity activity) {
        LogHelper.i(TAG, "onResume");
        // No user id means no login yet, so nothing is shown.
        if (TextUtils.isEmpty(LanguageManager.getInstance().getUid())) {
            return;
        }
        // The first resume only initializes and returns; the icon is shown from the next resume or
        // show.
        if (!isInitialized()) {
            initialized.set(true);
            init(activity.getApplicationContext());
            return;
        }
        showFloatView(activity, false);
    }

    @Override
    public void init(Context context) {
        LogHelper.i(TAG, "init");
        // The application context keeps the downloader from holding on to the activity.
        downloader = new FloatViewDownloader(context.getApplicationContext());
        boolean showDefault = SdkContext.getInstance().getConfig().getBoolData("RiverSDK.ShowFloatView", true);
        enabled.set(showDefault);
        // Seeds the list from what the login DAO stored; fetchFunctionList replaces it on success.
        functionInfo = GlobalLoginDao.getInstance().getFloatViewFunInfo(context.getApplicationContext());
        initialized.set(true);
    }

    @Override
    public void hide(Activity activity) {
        LogHelper.i(TAG, "hide");

        // Skips when no view has been built yet; the hide itself runs later on the UI thread.
        if (null != floatView && TimeUtils.isActivityAvailable(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                        floatView.hide();
                        floatView.setShowing(false);
                }
            });
        }
    }

    public void fetchFunctionList(final Activity activity) {
        if (presenter != null) {
            presenter.getFunctionList(activity.getApplicationContext(), new LoginCallback<FunctionInfo>() {
                // Errors and failures are only logged, so the previous functionInfo and display
                // state stay as they were.
                @Override
                public void onError(int code,String msg) {
                    LogHelper.e(TAG, "getFunctionList onError msg = " + msg);
                }

                @Override
                public void onFailure(int code,String msg) {
                    LogHelper.w(TAG,"getFunctionList onFailure statusCode = "+ code + " msg = " + msg);
                }

                @Override
                public void onSuccess(int code,FunctionInfo functionInfo) {
                    // Stores the server list and then calls show, which displays only if
                    // initialized, enabled, not showing and the list is non-empty.
                    FloatViewManager.this.functionInfo = functionInfo;
                    FloatViewManager.this.show(activity);
                }

            });
        }

    }

    /**
     * After a login: fetches the function list from the server and shows the icon over the game.
     */
    public void fetchAndShow(Activity activity) {
        // Initializing here lets the show triggered by a successful fetch display the icon instead
        // of being taken up by show's first-call init path.
        if (!isInitialized()) {
            init(activity.getApplicationContext());
        }
        fetchFunctionList(activity);
    }

    public void setShowing(boolean showing) {
        if (this.showing == null) {
            return;
        }
        this.showing.set(showing);
    }

    @Override
    public void show(Activity activity) {
        LogHelper.i(TAG, "show");
        if (TextUtils.isEmpty(LanguageManager.getInstance().getUid())) {
            return;
        }

        // Same first-call rule as resumeFloatView: init only, no display.
        if (!isInitialized()) {
            initialized.set(true);
            init(activity.getApplicationContext());
            return;
        }
        showFloatView(activity, true);
    }

    public void prepareFloatView(final Activity activity, final boolean isShow){
        // Nothing is downloaded while no function list is known.
        if(functionInfo != null){
            FloatResourceManager.getInstance().download(activity.getApplicationContext(), functionInfo, new FloatResourceManager.DownloadCallback() {
                @Override
                public void onFinished() {
                    LogHelper.e(TAG, "download onFinished!");
                    LogHelper.e(TAG, "download mSuccessFlag=" + FloatResourceManager.getInstance().getSuccessFlag());
                    // show runs once the download finishes, whether or not the success flag is
                    // set.
                    if(isShow){
                        FloatViewManager.this.show(activity);
                    }
                }
            });
        }
    }
    
    @Override
    public void destroy() {
        LogHelper.i(TAG, "destroy");

        // The view teardown runs directly on the calling thread, unlike hide, which posts to the
        // UI thread.
        if (floatView != null) {
            floatView.hide();
            floatView.setShowing(false);
            floatView.destory();
        }

        // Clearing initialized means the next show or resume only re-runs init; enabled and
        // hasShown are kept.
        hostActivity = null;
        floatView = null;
        functionInfo = null;
        initialized.set(false);
    }

    //false 关闭浮层； true 开启浮层
    public void setEnabled(boolean enabled) {
        if (this.enabled == null) {
            return;
        }
        this.enabled.set(enabled);
    }

    /**
     * Replaces the cached list without showing anything; the view picks it up on the next
     * showFloatView.
     */
    public void setFunctionInfo(FunctionInfo functionInfo) {
        this.functionInfo = functionInfo;
    }
}
