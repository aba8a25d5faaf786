/*
 * Shows a draggable floating logo over an activity: it is added to a shared container in the
 * window's decor view, positioned by layout margins, and its last position is saved to shared
 * preferences. Touches drag the logo with its margins clamped to the screen; on release it snaps
 * to the left or right edge, or hides itself if dropped in the hide area at the top centre. A
 * delayed runnable on a static handler switches the logo to a cling state after five seconds idle;
 * touch and tap handling clear that state again. On API 28+ in landscape, a display cutout decides
 * which side the logo must stay on, and an orientation listener moves it when the device turns.
 * Screen width is refreshed by a size watcher that runs only between show() and hide().
 */
package com.lanrato.riversdk.global.floatview.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.DisPlayUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.SpUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.floatview.handler.FloatMenuHandler;
import com.lanrato.riversdk.core.floatview.watcher.SizeChangeListener;
import com.lanrato.riversdk.core.floatview.watcher.ViewSizeWatcher;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.floatview.view.FloatLogo;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.global.floatview.FloatViewManager;
import com.lanrato.riversdk.global.floatview.menu.GameHelperMenuHandler;

import java.util.List;

public class GlobalFloatView extends FrameLayout implements SizeChangeListener {

    public static final String TAG = GlobalFloatView.class.getSimpleName();

    /**
     * Overwritten by every constructor that takes a FunctionInfo with 110dp in pixels, e.g. 330 at
     * density 3; being static, the last such constructor's value applies to all instances.
     */
    public static float RADIUS = 100;

    private float mTouchStartX = -1;

    private float mTouchStartY;

    /**
     * Start and end y of the last moveLogo animation, or -1 when none is pending; show() replays
     * it backwards, and a drag clears both.
     */
    private int mMoveStartY = -1;

    private int mMoveEndY = -1;

    /**
     * Static, so one handler is shared by every instance; created with the no-argument
     * constructor, it posts to the looper of the thread that loads the class. Each instance
     * removes only its own clingBoundaryRunnable.
     */
    private static Handler handler = new Handler();

    /**
     * Idle delay in milliseconds before the logo is switched to its edge cling state.
     */
    private static final int TIME = 5_000;

    private static final int LONG_TIME = 10_000;

    private boolean mIsMove = false;

    /**
     * True once clingBoundaryRunnable has run; cleared by a tap, an edge snap, a drag or a
     * moveLogo with its cancel flag set.
     */
    private boolean mIsCling = false;

    private boolean mIsShowing = false;

    /**
     * Which edge the logo belongs to: 1 for left, 2 for right. Other values are rejected by
     * setFloatViewPostition.
     */
    private int mPosition = 1;

    private Activity mActivity;

    private GlobalHiddenBar mHiddenBar;

    private FloatLogo mFloatLogo;

    private FunctionInfo mFunctionInfo;

    private FloatMenuHandler mPresenter;

    private float mNowX;

    private float mNowY;

    private int mScreenWidth;

    private int mScreenHeigh;

    /**
     * One LayoutParams object is mutated in place by every positioning method and re-applied with
     * setLayoutParams, so its margins are the logo's live position.
     */
    private FrameLayout.LayoutParams mFloatViewParams;

    private FrameLayout mRootView;

    /**
     * Margins captured on ACTION_DOWN; drag moves are applied as offsets from them.
     */
    int initLeftMargin;

    int initTopMargin;

    private ViewGroup mActivityContentView;

    private ViewSizeWatcher mWatcher;

    /**
     * Set only by judgeNeedAdaptNorchScreen during construction; it gates both cutout side checks
     * used when snapping.
     */
    private boolean needAdaptNorchScreen;

    private OrientationEventListener orientationEventListener;

    private static final int MOVE_DISTANCE = 20;

    private static final int UP_DISTANCE = 10;

    public GlobalFloatView(Activity context) {
        super(context);
    }

    /**
     * Order matters: the screen size must be known before addAllViews, because the initial side
     * and centred y are computed from it.
     */
    public GlobalFloatView(Activity activity, FunctionInfo functionInfo) {
        super(activity);
        LogHelper.e(TAG, "FloatView functionInfo=" + StringUtils.toJsonString(functionInfo));
        mActivity = activity;
        mFunctionInfo = functionInfo;
        // Converts 110dp to pixels for the current display density.
        RADIUS = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics());

        mPresenter = new GameHelperMenuHandler();

        initView();
        getSreenSize();
        addAllViews();
    }

    private void addAllViews() {
        //悬浮窗口显示在activity的DecorView上层，内容区域是decorview去掉titlebar和navigationbar
        mRootView = getFloatViewContentView((FrameLayout)(mActivity.getWindow().getDecorView()));
        // Runs after mRootView is assigned because it reads that view's window insets; if the view
        // is not yet attached the insets can be null and the cutout handling is skipped.
        judgeNeedAdaptNorchScreen();
        // The hidden bar is added to the container before this view, so this view is drawn above
        // it.
        initHiddenBar();
        mFloatViewParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mRootView.addView(this, mFloatViewParams);

        initLogo();
        // The saved x only chooses the side; setFloatViewPostition then pins the logo to that
        // edge. With no saved value, x is 0 and the left side is used unless a left cutout forces
        // the right.
        int x = SpUtils.getInt(mActivity, "RIVERSDK_FLOATVIEW_SP_STORAGE", "LAST_X_POSITION", 0);
        if(x<=mScreenWidth / 2 && !needAdjustToRight()){
            setFloatViewPostition(1);
        }else{
            setFloatViewPostition(2);
        }
    }

   /**
    * Only on API 28+, in landscape, with a cutout reported: picks the side opposite a left cutout,
    * marks cutout adaptation as needed, and starts an orientation listener that re-pins the logo
    * as the device turns.
    */
   private void judgeNeedAdaptNorchScreen(){
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
           //判断是否为横屏
           if(!DisPlayUtil.isScreenPortrait(mActivity)){
               WindowInsets rootWindowInsets = mRootView.getRootWindowInsets();
               if (rootWindowInsets != null) {
                   DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                   if (displayCutout != null) {
                       //判断是否需要适配刘海屏（包括打洞屏，水滴屏）
                       int safeInsetLeft = displayCutout.getSafeInsetLeft();
                       if(safeInsetLeft>0){
                           //刘海在左侧，浮标靠右
                           mPosition = 2;
                       }else{
                           mPosition = 1;
                       }
                       needAdaptNorchScreen = true;

                       //监听方向变化
                       orientationEventListener = new OrientationEventListener(mActivity,SensorManager.SENSOR_DELAY_NORMAL) {
                           int lastPosition = mPosition;
                           int currentPosition;
                           @Override
                           public void onOrientationChanged(int orientation) {
                               if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN){
                                   return;
                               }
                               // Orientations 1 to 179 degrees map to the left side, 0 and 180 to
                               // 359 to the right; e.g. 90 gives 1 and 270 gives 2. The logo moves
                               // only when the mapped side changes.
                               if (orientation > 0 && orientation < 180) {
                                   currentPosition = 1;
                               } else {
                                   currentPosition = 2;
                               }
                               if(lastPosition != currentPosition){
                                   setFloatViewPostition(currentPosition);
                               }
                               lastPosition = currentPosition;
                           }
                       };
                       // When the sensor cannot report orientation the listener stays disabled and
                       // the side chosen above is kept.
                       if (orientationEventListener.canDetectOrientation()) {
                           LogHelper.d(TAG, "Can detect orientation");
                           orientationEventListener.enable();
                       } else {
                           LogHelper.d(TAG, "Cannot detect orientation");
                           orientationEventListener.disable();
                       }
                   }
               }
           }
       }
   }

    /**
     * 获取大小合适的contentview
     * 即为状态栏下面到navigationbar上面部分
     */
    private FrameLayout getFloatViewContentView(FrameLayout parentView){
        // The container is looked up by a resource id, so every float view in the same window
        // shares one container; its margins are only computed when it is first created.
        FrameLayout contentView = (FrameLayout) parentView.findViewById(ResourceUtils.getResourceId(mActivity,"g1_floatview_contentview_id"));
        if(contentView == null){
            contentView = new FrameLayout(mActivity);
            contentView.setId(ResourceUtils.getResourceId(mActivity,"g1_floatview_contentview_id"));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            if(DisPlayUtil.isStatusBarVisible(mActivity)) {
                // Insets the container below a visible status bar and above a visible navigation
                // bar, so margins of this view are measured inside that area.
                layoutParams.topMargin = DisPlayUtil.getStatusHeight(mActivity);
            }
            if(DisPlayUtil.isSupportNavBar(mActivity) && DisPlayUtil.isNavBarVisible(mActivity)){
                layoutParams.bottomMargin = DisPlayUtil.getNavBarHeight(mActivity);
            }
            contentView.setLayoutParams(layoutParams);
            parentView.addView(contentView);
        }
        return contentView;
    }

    /**
     * 获取当前屏幕大小
     */
    private void getSreenSize(){
        // Normalises the measured content size to the reported orientation, so width is the longer
        // side in landscape even when the content view still has its pre-rotation size; e.g.
        // landscape with 1080x2340 measured gives width 2340 and height 1080.
        try {
            mActivityContentView = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            int width = mActivityContentView.getWidth();
            int height = mActivityContentView.getHeight();

            boolean isPortraitOrientation = DisPlayUtil.isScreenPortrait(mActivity);
            if(!isPortraitOrientation && width < height){
                mScreenWidth = height;
                mScreenHeigh = width;
            }else if(isPortraitOrientation && width > height){
                mScreenWidth = height;
                mScreenHeigh = width;
            }else{
                mScreenWidth = width;
                mScreenHeigh = height;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "getSreenSize error:" + e.getMessage());
            // Fallback when the lookup or cast throws: uses the full real screen size instead of
            // the content area.
            int[] screenSize = DisPlayUtil.getRealScreenSize(mActivity);
            mScreenWidth = screenSize[0];
            mScreenHeigh = screenSize[1];
        }
    }

    private void initHiddenBar(){
        mHiddenBar = new GlobalHiddenBar(mActivity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mRootView.addView(mHiddenBar, params);
        // Starts gone; showBar makes it visible only during a drag.
        mHiddenBar.setVisibility(View.GONE);
    }

    private void initLogo() {
        mFloatLogo = new FloatLogo.Builder().setLogoResName("g1_sdk_floatview_logo")
                .setLogoParams(50).setHideLeftLogoResName("g1_sdk_floatview_logo_hide_left")
                .setHideRightLogoResName("g1_sdk_floatview_logo_hide_right")
                .setRedPointPicResName("g1_sdk_floatview_redpoint")
                .setRedPointMargin(5).setRedPointParams(7)
                .setLogoImgUrl(mFunctionInfo.getSdk_icon())
                .build(mActivity);
        // The logo is this view's only child in the shown code, so this view's size is the logo's
        // size.
        addView(mFloatLogo);
    }

    private void initView() {
        //初始化时隐藏
        setVisibility(View.GONE);
    }

    /**
     * Started on show() and disposed on hide(), so size changes are reported through
     * onViewSizeChanged only while the logo is visible; the null check keeps repeated show() calls
     * from starting a second watcher.
     */
    private void initWatcher(){
        if(mWatcher == null && mActivityContentView!=null){
            mWatcher = new ViewSizeWatcher(mActivityContentView);
            mWatcher.setListener(this);
            mWatcher.start();
        }
    }

    private void disposeWatcher(){
        if(mWatcher != null){
            mWatcher.dispose();
            mWatcher=null;
        }
    }

    /**
     * Uses the same hide-area test as isHideLogo, so the background signals that releasing now
     * would hide the logo.
     */
    private void showBar() {
        if(mHiddenBar != null){
            mHiddenBar.setVisibility(View.VISIBLE);
            setHiddenBarTopMarginIfNeed();
            //判断是否该显示悬浮窗背景了
            if( mFloatViewParams.leftMargin>=mScreenWidth / 2 - mHiddenBar.getHiddenAreaWidth() / 2
                    && mFloatViewParams.leftMargin <= mScreenWidth / 2 + mHiddenBar.getHiddenAreaWidth() / 2
                    && mFloatViewParams.topMargin >= 0 && mFloatViewParams.topMargin <= mHiddenBar.getHiddenAreaHeight()){
                mHiddenBar.showBackground();
            }else{
                mHiddenBar.hideBackground();
            }
        }
    }

    /**
     * Portrait only: if the bar's hide view sits inside the first cutout rectangle, the bar's top
     * margin is set to the cutout's safe top inset by changing its LayoutParams in place. A
     * location of 0 on either axis skips the check.
     */
    private void setHiddenBarTopMarginIfNeed(){
        FrameLayout.LayoutParams barlayoutParams = (FrameLayout.LayoutParams) mHiddenBar.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //判断是否为竖屏
            if(DisPlayUtil.isScreenPortrait(mActivity)){
                WindowInsets rootWindowInsets = mRootView.getRootWindowInsets();
                if (rootWindowInsets != null) {
                    DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                    if (displayCutout != null) {
                        List<Rect> boundingRects = displayCutout.getBoundingRects();
                        if(boundingRects == null || boundingRects.size()==0){
                            return;
                        }
                        //如果热区覆盖刘海屏，则隐藏区域要往下移动
                        View hideView = mHiddenBar.getHideView();
                        int[] location = new int[2];
                        hideView.getLocationOnScreen(location);
                        if(location[0]!=0 && location[1]!=0){
                            if(boundingRects.get(0).contains(location[0],location[1])){
                                barlayoutParams.topMargin = displayCutout.getSafeInsetTop();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancels the pending cling and stops the size watcher, but leaves mIsShowing untouched;
     * show() undoes all of this.
     */
    public void hide() {
        LogHelper.e(TAG, "----------------hide-----------------");
        hideBar();
        removeRunnable();
        mIsMove = false;
        setVisibility(View.GONE);
        if(mFloatLogo!=null){
            mFloatLogo.hide();
        }
        disposeWatcher();
    }

    private void hideBar() {
        if (mHiddenBar != null) {
            mHiddenBar.setVisibility(View.GONE);
        }
    }

    public boolean isShowing(){
        return mIsShowing;
    }

    /**
     * 显示浮标，显示时判断角标
     */
    public void show() {
        removeRunnable();
        setVisibility(View.VISIBLE);
        if (mFloatLogo != null) {
            setLogoRedPointState();
            mFloatLogo.setState(1);
            mIsCling = false;
            mFloatLogo.show();
        }
        handler.postDelayed(clingBoundaryRunnable, TIME);

        initWatcher();

        if(mMoveStartY != -1 && mMoveEndY!= -1){
            // Plays the last recorded moveLogo animation in reverse; the fields are reset right
            // after the animation starts, so that replay itself is not replayed again.
            moveLogo( mMoveEndY, mMoveStartY, false);
            mMoveStartY = -1;
            mMoveEndY = -1;
        }
    }

    public void removeRunnable(){
        handler.removeCallbacks(clingBoundaryRunnable);
    }

    protected Runnable clingBoundaryRunnable = new Runnable() {
        @Override
        public void run() {
            suspendClingBoundary();
        }
    };

    /**
     * 浮标贴边，切换为半隐藏状态
     */
    private void suspendClingBoundary() {
        // State 2 is used for the left edge and 3 for the right; any other position leaves the
        // state unchanged.
        if(mFloatLogo != null){
            if(mPosition == 1){
                mFloatLogo.setState(2);
            }else if (mPosition == 2){
                mFloatLogo.setState(3);
            }
            mFloatLogo.refresh(mPosition);
        }
        setLayoutParams(mFloatViewParams);
        mIsCling = true;
    }

    private void judgeLogoPosition() {
        // Strictly left of the horizontal midpoint means left; e.g. width 1080 gives left for
        // margins up to 539 and right from 540.
        if (mScreenWidth / 2 > mFloatViewParams.leftMargin) {
            mPosition = 1;
        } else {
            mPosition = 2;
        }
    }

    /**
     * 参数传1，设置浮标位置在上一次记录的x坐标中的左部
     * 参数传2，设置浮标位置在有一次记录的x坐标中的右部
     */
    private void setFloatViewPostition(int location) {
        // Pins the logo to the chosen edge at the saved y; when nothing is saved, y centres it,
        // e.g. height 2000 and logo 150px give y 925.
        if(!(location == 1 || location == 2)){
            return;
        }

        int logoSize = DisPlayUtil.dpToPx(mActivity, mFloatLogo.getParams().getSize());
        int defaultY = (mScreenHeigh - logoSize) /2; //默认垂直居中
        int lastX = SpUtils.getInt(mActivity, "RIVERSDK_FLOATVIEW_SP_STORAGE", "LAST_X_POSITION", 0);
        int y = SpUtils.getInt(mActivity, "RIVERSDK_FLOATVIEW_SP_STORAGE", "LAST_Y_POSITION", defaultY);

        mFloatViewParams.leftMargin = lastX;
        mFloatViewParams.topMargin = y;

        // Each side puts the logo at its own edge, whatever side the saved x is on.
        if(location==1){
            mFloatViewParams.leftMargin = 0;
        }else if(location == 2){
            mFloatViewParams.leftMargin = mScreenWidth - logoSize;
        }

        // An already clinging logo switching sides is given the other side's cling state and
        // redrawn; otherwise its state is left alone.
        if (mIsCling && mPosition != location) {
            if (location == 1) {
                mFloatLogo.setState(2);
            } else {
                mFloatLogo.setState(3);
            }
            mFloatLogo.refresh(location);
        }
        mPosition = location;
        setLayoutParams(mFloatViewParams);
    }

    /**
     * 处理浮标点击
     */
    public void handleLogoClick() {
        // A tap on a clinging logo only brings it back; the next tap opens the menu. When called
        // from onTouchEvent, suspendMoveEnd has already cleared mIsCling, so that path always
        // reaches the menu branch.
        if (mIsCling) {
            mIsCling = false;
            mFloatLogo.setState(1);
        } else {
            if (mPresenter != null) {
                RiverDataMonitor.getInstance().trackViewClick(this, this);
                mPresenter.openGameHelper(mActivity, mFunctionInfo);
            }
        }
    }

    /**
     * Drops the logo, bar and info references; afterwards show() skips the logo steps, moveLogo
     * updates return early and onConfigurationChanged returns.
     */
    public void destory() {
        clearAnimation();
        mFloatLogo.clearAnimation();
        mHiddenBar.clearAnimation();
        mIsMove = false;
        mIsCling = false;
        mIsShowing = false;
        mFloatLogo = null;
        mHiddenBar = null;
        mFunctionInfo = null;
        if(orientationEventListener!= null){
            orientationEventListener.disable();
        }
        removeRunnable();
    }

    /**
     * 判断Logo隐藏的范围，Logo是否隐藏
     */
    private boolean isHideLogo() {
        //判断是否在隐藏区域
        if( mFloatViewParams.leftMargin>=mScreenWidth / 2 - mHiddenBar.getHiddenAreaWidth() / 2
                && mFloatViewParams.leftMargin <= mScreenWidth / 2 + mHiddenBar.getHiddenAreaWidth() / 2
                && mFloatViewParams.topMargin >= 0 && mFloatViewParams.topMargin <= mHiddenBar.getHiddenAreaHeight()){
            //隐藏悬浮窗
            hide();
            // Marks the manager as showing after the drag-hide; onConfigurationChanged checks this
            // flag and then does not bring the logo back.
            FloatViewManager.getInstance().setShowing(true);
            if (mPresenter != null) {
                mPresenter.statisticClick(mActivity, "1", "隐藏图标", "hide_window");
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogHelper.d(TAG,"onConfigurationChanged");

        if(FloatViewManager.getInstance().isShowing()){
            return;
        }
        if(mFloatLogo == null){
            return;
        }
        show();
        // Cancels the timer show() just started, so the cling delay counts from the end of
        // repositioning.
        removeRunnable();

        getSreenSize();
        int logoSize = DisPlayUtil.dpToPx(mActivity, mFloatLogo.getParams().getSize());
        int originLeftMargin = mFloatViewParams.leftMargin;
        int originTopMargin = mFloatViewParams.topMargin;
        if(mFloatViewParams.topMargin>mScreenHeigh){
            originTopMargin = mScreenHeigh - logoSize;
        }
        switch (newConfig.orientation){
            case Configuration.ORIENTATION_PORTRAIT://竖屏
                //如果切换前悬浮窗在右侧，则切换后不变
                if(mPosition == 2){
                    mFloatViewParams.leftMargin = mScreenWidth - logoSize;
                    mFloatViewParams.topMargin = originTopMargin;
                }else{
                    mFloatViewParams.leftMargin = originLeftMargin;
                    mFloatViewParams.topMargin = originTopMargin;
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE://横屏
                //如果切换前悬浮窗在右侧，则切换后不变
                if(mPosition == 2){
                    mFloatViewParams.leftMargin = mScreenWidth - logoSize;
                    mFloatViewParams.topMargin = originTopMargin;
                }else{
                    mFloatViewParams.leftMargin = originLeftMargin;
                    mFloatViewParams.topMargin = originTopMargin;
                }
                break;
        }

        setLayoutParams(mFloatViewParams);

        handler.postDelayed(clingBoundaryRunnable, TIME);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mNowX = event.getRawX();
        mNowY = event.getRawY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Touching cancels the pending cling so the logo stays out while being dragged;
                // the timer is restarted on release by suspendMoveEnd.
                removeRunnable();
                mIsMove = false;
                mTouchStartX = event.getRawX();
                mTouchStartY = event.getRawY();

                initLeftMargin = mFloatViewParams.leftMargin;
                initTopMargin = mFloatViewParams.topMargin;
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveStartY = -1;
                mMoveEndY = -1;
                showBar();
                mFloatLogo.setState(1);
                mIsMove = true;
                updateViewPosition();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                judgeLogoPosition();
                // Releasing inside the hide area hides the logo and skips snapping, saving and tap
                // detection.
                if(!isHideLogo()){
                    suspendMoveEnd();
                    hideBar();
                    mIsMove = false;
                    //移动距离不超过10像素视为点击
                    if (!isOverSmallDistance(event)) {
                        //直接执行打开菜单事件
                        handleLogoClick();
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Uses raw screen coordinates from ACTION_DOWN, so it measures finger travel regardless of how
     * far the view moved.
     */
    private boolean isOverSmallDistance(MotionEvent event) {
        // Strictly more than UP_DISTANCE (10px) on either axis counts as a move. For example, dx 10
        // and dy 3 is still a tap.
        return Math.abs(event.getRawX() - mTouchStartX) > UP_DISTANCE || Math.abs(event.getRawY() - mTouchStartY) > UP_DISTANCE;
    }

    private void updateViewPosition() {
        // New margin is the start margin plus the finger's raw offset; e.g. start raw (100, 500),
        // start margins (0, 800) and now (160, 450) give left 60 and top 750 before clamping.
        mFloatViewParams.leftMargin = (int) (mNowX - mTouchStartX) + initLeftMargin;
        mFloatViewParams.topMargin = (int) (mNowY - mTouchStartY) + initTopMargin;
        viewMoveRestrict();
        setLayoutParams(mFloatViewParams);
    }

    /**
     * 暂停在一边
     */
    public void suspendMoveEnd() {
        // Priority is a left cutout, then a right cutout, then the nearest half; each branch pins
        // to an edge, clears cling and resets the logo to state 1.
        if(needAdjustToRight()){
            int logoSize = DisPlayUtil.dpToPx(mActivity, mFloatLogo.getParams().getSize());
            mFloatViewParams.leftMargin = mScreenWidth - logoSize;
            mIsCling = false;
            mPosition = 2;
            mFloatLogo.setState(1);
            mFloatLogo.refresh(mPosition);
        }else if(needAdjustToLeft()){
            mFloatViewParams.leftMargin = 0;
            mIsCling = false;
            mPosition = 1;
            mFloatLogo.setState(1);
            mFloatLogo.refresh(mPosition);
        }else{
            //常规情况
            if (mScreenWidth / 2 > mFloatViewParams.leftMargin) {
                mFloatViewParams.leftMargin = 0;
                mIsCling = false;
                mPosition = 1;
                mFloatLogo.setState(1);
                mFloatLogo.refresh(mPosition);
            } else {
                int logoSize = DisPlayUtil.dpToPx(mActivity, mFloatLogo.getParams().getSize());
                mFloatViewParams.leftMargin = mScreenWidth - logoSize;
                mIsCling = false;
                mPosition = 2;
                mFloatLogo.setState(1);
                mFloatLogo.refresh(mPosition);
            }
        }
        setLayoutParams(mFloatViewParams);
        // Restarts the cling timer and then saves the snapped margins so the next construction
        // starts from them.
        timerAgain();
        saveMovePostion();
    }

    private void saveMovePostion() {
        SpUtils.putInt(mActivity, "RIVERSDK_FLOATVIEW_SP_STORAGE", "LAST_X_POSITION", mFloatViewParams.leftMargin);
        SpUtils.putInt(mActivity, "RIVERSDK_FLOATVIEW_SP_STORAGE", "LAST_Y_POSITION", mFloatViewParams.topMargin);
    }

    private void timerAgain() {
        if (handler != null) {
            handler.removeCallbacks(clingBoundaryRunnable);
            handler.postDelayed(clingBoundaryRunnable, TIME);
        }
    }

    /**
     * True only when cutout adaptation was enabled at construction and the current cutout has a
     * right safe inset; null insets or a null cutout throw and are caught, giving false.
     */
    private boolean needAdjustToLeft(){
        boolean flag = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                DisplayCutout displayCutout = getRootWindowInsets().getDisplayCutout();
                if(needAdaptNorchScreen){
                    int safeInsetRight = displayCutout.getSafeInsetRight();
                    if(safeInsetRight>0){
                        flag=true;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return flag;
    }

    private boolean needAdjustToRight(){
        boolean flag = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                DisplayCutout displayCutout = getRootWindowInsets().getDisplayCutout();
                if(needAdaptNorchScreen){
                    int safeInsetLeft = displayCutout.getSafeInsetLeft();
                    if(safeInsetLeft>0){
                        flag=true;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 移动屏幕view移动限制
     */
    private void viewMoveRestrict() {
        // Keeps the logo fully on screen: left in 0 to width minus logo and top in 0 to height
        // minus logo; e.g. width 1080, logo 150 and left 1000 gives 930.
        int logoSize = DisPlayUtil.dpToPx(mActivity, mFloatLogo.getParams().getSize());
        if (mFloatViewParams.leftMargin > mScreenWidth - logoSize) {
            mFloatViewParams.leftMargin = mScreenWidth - logoSize;
        } else if (mFloatViewParams.leftMargin <= 0) {
            mFloatViewParams.leftMargin = 0;
        }

        if (mFloatViewParams.topMargin >= mScreenHeigh - logoSize) {
            mFloatViewParams.topMargin = mScreenHeigh - logoSize;
        } else if (mFloatViewParams.topMargin <= 0) {
            mFloatViewParams.topMargin = 0;
        }

    }

    private void setLogoRedPointState() {
        if (mPresenter != null && mPresenter.hasRedPoint(mFunctionInfo)) {
            mFloatLogo.setRedPointState(true);
        } else {
            mFloatLogo.setRedPointState(false);
        }
    }

    /**
     * Animates the top margin from start to end over 800 ms and records both values for show() to
     * replay; with canleCling set, reaching end also brings a clinging logo back to state 1.
     */
    public void moveLogo(int start, final int end, final boolean canleCling){
        mMoveStartY = start;
        mMoveEndY = end;
        ValueAnimator animator = ValueAnimator.ofInt(start,end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if(mFloatLogo == null){
                    return;
                }
                int y = (Integer) animation.getAnimatedValue();
                mFloatViewParams.topMargin = y;
                setLayoutParams(mFloatViewParams);
                // Checked on every frame, so the cling reset happens once the animated value
                // equals end, normally on the last frame.
                if(y == end){
                    if(canleCling){
                        if(mIsCling){
                            mIsCling = false;
                            mFloatLogo.setState(1);
                        }
                    }
                }
            }
        });
        animator.setDuration(800);
        animator.setTarget(this);
        animator.start();
    }

    public void setFunctionInfo(FunctionInfo functionInfo){
        mFunctionInfo = functionInfo;
    }

    public void setShowing(boolean isShowing) {
        mIsShowing = isShowing;
    }


    @Override
    public void onViewSizeChanged(View view, int w, int h) {
        mScreenWidth = w;

        if(!mIsShowing){
            return;
        }

        suspendMoveEnd();
    }



}
