/*
 * Full-screen helper menu that lists the float icon's functions and hands a tapped entry to the
 * menu handler. onCreate sets up the window, sends the open_window statistic and wraps the game's
 * account-switch callback. It then reads the function list from FloatViewManager before building
 * the views, since initView needs both the filled list and the background URL. While the screen is
 * open, a successful account switch closes it before the game sees the result, and onDestroy
 * restores the game's original callback.
 */
package com.lanrato.riversdk.global.floatview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.DisPlayUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.activity.BaseActivity;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.StoredCallback;
import com.lanrato.riversdk.core.floatview.handler.FloatMenuHandler;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.floatview.model.MenuFunctionInfo;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.util.WindowUtils;
import com.lanrato.riversdk.global.floatview.listener.ItemClickListener;
import com.lanrato.riversdk.global.floatview.adapter.GameHelperAdapter;
import com.lanrato.riversdk.global.floatview.menu.GameHelperMenuHandler;
import com.lanrato.riversdk.global.api.FloatMenuTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 游戏助手
 */
public class GameHelperActivity extends BaseActivity implements ItemClickListener<MenuFunctionInfo> {

    /**
     * Function type left out of the helper list.
     */
    public static final String BIND_AWARD = "bind_award";
    public static final String EXTRAT_FUNCTION_INFO = "EXTRAT_FUNCTION_INFO";
    public static final String TAG = GameHelperActivity.class.getSimpleName();

    private ImageView ivBg; // 背景资源

    private ImageView btnClose; // 关闭按钮

    private RecyclerView rvFuntions; //游戏助手功能列表,RecyclerView

    private GameHelperAdapter mAdapter; // RecyclerView 对应的 adapter

    /**
     * Filled by getData in onCreate only; onResume redraws it but never re-reads FloatViewManager.
     */
    private List<MenuFunctionInfo> mList = new ArrayList<>();
    private FunctionInfo mFunctionInfo;

    /**
     * Created in initView, so item clicks depend on initView having run.
     */
    private FloatMenuHandler mPresenter;

    private StoredCallback mSwitchCallback; // the game's own, put back when this screen goes

    /**
     * 获取数据
     */
    private void getData() {
        // Cleared first so a repeated call leaves no duplicates; with no function info the list
        // stays empty.
        mList.clear();
        mFunctionInfo = FloatViewManager.getInstance().getFunctionInfo();
        if (mFunctionInfo == null) {
            return;
        }

        List<MenuFunctionInfo> functionInfoList = mFunctionInfo.getFunction_lists();
        if (functionInfoList != null) {
            for (MenuFunctionInfo functionInfo : functionInfoList) {
                //把我的绑定过滤掉
                if (!BIND_AWARD.equals(functionInfo.getFUNCTION_TYPE())) {
                    mList.add(functionInfo);
                }
            }
        }
    }

    private void handleSwtichLoginAccount() {
        // The registered SWITCH callback is wrapped, so a successful account switch first closes
        // this screen and then forwards the result unchanged. With no callback registered, nothing
        // is replaced. onDestroy puts the game's callback back.
        final StoredCallback callback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.SWITCH);
        // Kept even when null; onDestroy restores it only when it is non-null.
        mSwitchCallback = callback;
        if (null != callback) {
            SDKCallback sdkCallback = new SDKCallback() {
                @Override
                public void onResult(int errorCode, Map<String, String> result) {
                    LogHelper.d(TAG,"handleSwtichLoginAccount GameHelperActivity finish");
                    GameHelperActivity.this.finish();
                    callback.onResult(errorCode, result);
                }
            };
            SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.SWITCH, sdkCallback);
        }
    }

    private void initView() {
        // Views are looked up by resource name at runtime, so the layout must define these ids.
        ivBg = (ImageView) findViewById(ResourceUtils.getResourceId(this, "iv_bg"));
        btnClose = (ImageView) findViewById(ResourceUtils.getResourceId(this, "btn_close"));
        rvFuntions = (RecyclerView) findViewById(ResourceUtils.getResourceId(this, "rv_funtions"));

        mPresenter = new GameHelperMenuHandler();

        // Portrait uses a single column, landscape a two-column grid.
        if (DisPlayUtil.isScreenPortrait(this)) {
            rvFuntions.setLayoutManager(new LinearLayoutManager(this));
        } else {
            rvFuntions.setLayoutManager(new GridLayoutManager(this, 2));
        }

        //数据绑定
        mAdapter = new GameHelperAdapter(this, mList);
        rvFuntions.setAdapter(mAdapter);

        //关闭按钮点击事件监听
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RiverDataMonitor.getInstance().trackViewClick(this, view);
                finish();
            }
        });
        mAdapter.setOnItemClickLisnter(this);//RecyclerView点击事件监听

        if (mFunctionInfo != null) {
            String sdk_bg_url = mFunctionInfo.getSdk_bg_url();
            if (!TextUtils.isEmpty(sdk_bg_url)) {
                // Loaded with the application context, so the request follows the application's
                // lifecycle rather than this activity's; with no URL the layout's own background
                // stays.
                Glide.with(getApplicationContext()).load(sdk_bg_url).into(ivBg);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "g1_sdk_activity_game_helper"));

        WindowUtils.setupWindow(getWindow());
        FloatMenuTracker.statisticClick(this, "1", "打开浮层", "open_window");
        handleSwtichLoginAccount();
        getData();
        initView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows each time the screen returns, e.g. after a menu action opened another
        // screen; the data itself is not reloaded.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores only when a callback was wrapped at creation, undoing the replacement made in
        // handleSwtichLoginAccount.
        if (null != mSwitchCallback) {
            SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.SWITCH, mSwitchCallback);
        }
    }

    //RecyclerView点击事件回调
    @Override
    public void onItemClick(View view, MenuFunctionInfo menuFunctionInfo, int postion) {
        LogHelper.i(TAG, "onClick MenuFunctionInfo = " + StringUtils.objectToString(menuFunctionInfo));
        // The handler gets the whole function info together with the tapped entry.
        mPresenter.onMenuItemClick(this, mFunctionInfo, menuFunctionInfo);
    }

}
