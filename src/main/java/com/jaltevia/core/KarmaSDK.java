package com.jaltevia.core;

import android.app.Activity;
import android.content.Context;

import com.jaltevia.bean.DataBean;
import com.jaltevia.bean.UserOrder;
import com.jaltevia.callback.PayCB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.faq.CsManager;

/**
 * Process-wide state of the SDK: the game implementation GameFacade forwards to, the application
 * context, the pending pay callback slot and the flags the parts share.
 */
public class KarmaSDK {
    /** Set by Analytics.setLogDebug from the app's meta-data; read by LogUtil.logDebug. */
    public static boolean isLog = false;
    private static KarmaSDK instance = new KarmaSDK();

    private GameImplement gameImplement;
    private Context context;
    private DbHelper database;
    private UserOrder userOrder;
    private final List<PayCB> cpPayCBList = new ArrayList<PayCB>();
    private final Map<String, Boolean> payCallMap = new HashMap<String, Boolean>();
    private final LaunchBean launchBean = new LaunchBean();
    private MopubInitCB mopubInitCB;
    private boolean bSdkInit = false;
    private boolean checkLoginSuc = false;
    private boolean newGS = true;
    private boolean fbListSwitch = false;
    private long firstLoginTime = 0L;

    public static KarmaSDK getInstance() {
        return instance;
    }

    public GameImplement getGameImplement() {
        return gameImplement;
    }

    public void setGameImplement(GameImplement gameImplement) {
        this.gameImplement = gameImplement;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        if (firstLoginTime == 0L) {
            firstLoginTime = System.currentTimeMillis();
        }
    }

    /** The upload queue database, opened on first use. */
    public synchronized DbHelper getDatabase(Context context) {
        if (database == null) {
            database = new DbHelper(context);
        }
        return database;
    }

    public List<PayCB> getCPPayCBList() {
        return cpPayCBList;
    }

    public Map<String, Boolean> getPayCallMap() {
        return payCallMap;
    }

    public UserOrder getUserOrder() {
        return userOrder;
    }

    public void setUserOrder(UserOrder userOrder) {
        this.userOrder = userOrder;
    }

    public LaunchBean getLaunchBean() {
        return launchBean;
    }

    public MopubInitCB getMopubInitCB() {
        return mopubInitCB;
    }

    public void setMopubInitCB(MopubInitCB mopubInitCB) {
        this.mopubInitCB = mopubInitCB;
    }

    public void setbSdkInit(boolean bSdkInit) {
        this.bSdkInit = bSdkInit;
    }

    public void setCheckLoginSuc(boolean checkLoginSuc) {
        this.checkLoginSuc = checkLoginSuc;
    }

    /** New statistics path (UploadDataBean through EventReporter.uploadEvent) unless the config says otherwise. */
    public boolean isNewGS() {
        return newGS;
    }

    public void setNewGS(boolean newGS) {
        this.newGS = newGS;
    }

    public boolean getFbListSwitch() {
        return fbListSwitch;
    }

    public void setFbListSwitch(boolean fbListSwitch) {
        this.fbListSwitch = fbListSwitch;
    }

    /** Milliseconds since the epoch of this process's first SDK start; the upload queue counts from it. */
    public long getFirstLoginTime() {
        return firstLoginTime;
    }

    /** The FAQ page's customer-service button: opens the channels' help view for this user. */
    public void showCSConversation(Activity activity, DataBean userInfo) {
        CsManager.getInstance().showHelpShift(activity, userInfo);
    }

    /** Whether the launch data that init waits for has been gathered. */
    public static class LaunchBean {
        private volatile boolean isLaunchFinish = false;

        public boolean getIsLaunchFinish() {
            return isLaunchFinish;
        }

        public void setIsLaunchFinish(boolean isLaunchFinish) {
            this.isLaunchFinish = isLaunchFinish;
        }
    }

    /** The game's listener for the MoPub initialisation result ("1" first init, "2" already done). */
    public interface MopubInitCB {
        void onInitResult(String result);
    }
}
