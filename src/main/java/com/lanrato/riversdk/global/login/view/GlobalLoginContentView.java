/*
 * A full-screen dimmed container that holds the login and register sub-views in one frame and
 * shows one at a time. The inner factory creates each sub-view on first request, and later
 * requests find it again by tag. The shown sub-view is kept on a back stack whose top is the
 * current screen. Back removes the top entry and shows the one below it, or closes the activity
 * when nothing is left. Lifecycle calls and activity results go only to the sub-view being shown.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.model.SdkContext;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.IView;
import com.lanrato.riversdk.global.login.manager.GlobalLoginManager;
import com.lanrato.riversdk.global.login.presenter.LoginPresenter;

import java.util.Stack;

import org.json.JSONObject;

public class GlobalLoginContentView extends IView {
    public static final String TAG = "GlobalLoginContentView";

    public static final String LOGIN_FAIL_INFO = "LOGIN_FAIL_INFO";

    /**
     * Only showView changes this. While it is null, lifecycle calls and activity results are
     * dropped.
     */
    private IView showingView;
    /**
     * Each sub-view appears here at most once, and the top entry is the one on screen.
     */
    private Stack<IView> viewStack = new Stack<>();

    private ViewFactory viewFactory = new ViewFactory();
    /**
     * Field initializers run after the super constructor and before initView, so the presenter
     * exists when the factory first passes it to a sub-view.
     */
    private LoginPresenter presenter = new LoginPresenter(this);

    private FrameLayout flContentView;
    private ImageView ivSdkIcon;

    private ImageView ivSdkLogo;

    public GlobalLoginContentView(Activity activity) {
        super(activity);
        initView();
    }

    public GlobalLoginContentView(Activity activity, Bundle bundle) {
        super(activity, bundle);
        initView();
    }

    @Override
    public void onClick(View v) {
        RiverDataMonitor.getInstance().trackViewClick(this, v);
    }

    private void addDefaultView() {
        showLoginView();
    }

    private void initView() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        setLayoutParams(params);
        // An ARGB color with alpha 0x80 dims the host screen behind the dialog area.
        setBackgroundColor(Color.parseColor("#80000000"));

        inflate(mActivity, ResourceUtils.getLayoutId(mActivity, "g1_sdk_login_content_view_layout"), this);
        ivSdkIcon = (ImageView) findViewById(ResourceUtils.getResourceId(getContext(), "iv_sdk_icon"));
        ivSdkLogo = (ImageView) findViewById(ResourceUtils.getResourceId(getContext(), "iv_sdk_logo"));
        flContentView = (FrameLayout) findViewById(ResourceUtils.getResourceId(getContext(), "fl_content_view"));

        modifySDKRes();
        SdkContext sdkContext = SdkContext.getInstance();
        // The default is false, so the icon shows unless the config turns it off. INVISIBLE keeps
        // its layout space so the rest of the header does not shift.
        if (sdkContext.getConfig().getBoolData("RiverSDK.HideSDKLogo", false)) {
            ivSdkIcon.setVisibility(View.INVISIBLE);
        }

        setTag(TAG);
        // Runs after the frame is looked up because addChild needs it. Any error dialog is opened
        // only after the login view is in place.
        addDefaultView();
        showLoginErrorDialogIfNeed();
    }

    private void modifySDKRes() {
        if (ivSdkIcon != null) ivSdkIcon.setImageResource(ResourceUtils.getDrawableId(getActivity(), "g1_sdk_icon"));
        if (ivSdkLogo != null)
            ivSdkLogo.setImageResource(ResourceUtils.getDrawableId(getActivity(), "g1_sdk_default_logo"));
    }

    private void showLoginErrorDialogIfNeed() {
        Bundle bundle = mBundle.getBundle("EXTRA_DATA");
        if (bundle != null) {
            //login error info
            String loginFailInfo = bundle.getString(LOGIN_FAIL_INFO);
            if (loginFailInfo != null) {
                try {
                    JSONObject data = new JSONObject(loginFailInfo);
                    // optInt gives 0 when the key is missing, so the dialog opens only when
                    // NEED_POPUP is exactly 1. Malformed JSON is caught and printed, and no dialog
                    // opens.
                    int needPopUp = data.optInt("NEED_POPUP");
                    String message = data.optString("msg");
                    if (needPopUp == 1) {
                        String url = data.optString("POPUP_BTN_URL");
                        String btnTitle = data.optString("POPUP_BTN_TEXT");

                        GlobalLoginManager.showLoginErrorDialog(mActivity, message, btnTitle, url);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void addChild(IView view) {
        if (view != null) {
            flContentView.addView(view);
        }
    }

    /**
     * A null or empty tag returns null without searching, which callers treat as "not created
     * yet".
     */
    public View findChild(String tag) {
        if (StringUtils.isNotEmpty(tag)) {
            return flContentView.findViewWithTag(tag);
        }
        return null;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only the visible sub-view gets results; hidden ones miss any result that arrives while
        // they are hidden.
        if (showingView != null) showingView.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Example: with the stack [login, register], back removes register and reshows login. With
        // only [login], the stack empties and the presenter closes the activity. Reshowing uses
        // the sub-view's own tag, so each sub-view must carry the tag the factory uses.
        popViewFormStack();
        IView peekView = peekViewFormStack();
        if (peekView != null) {
            showView(peekView.getTag().toString());
        } else {
            if (presenter != null) presenter.closeActivity(getActivity());
        }

    }

    @Override
    public void onCreate(Activity activity) {
        if (showingView != null) showingView.onCreate(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        if (showingView != null) showingView.onDestroy(activity);
    }

    @Override
    public void onPause(Activity activity) {
        if (showingView != null) showingView.onPause(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        if (showingView != null) showingView.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        if (showingView != null) showingView.onResume(activity);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onStart(Activity activity) {
        if (showingView != null) showingView.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        if (showingView != null) showingView.onStop(activity);
    }

    public IView peekViewFormStack() {
        IView view = null;
        if (!viewStack.empty()) {
            view = viewStack.peek();
        }
        return view;
    }

    public IView popViewFormStack() {
        IView view = null;
        if (!viewStack.empty()) {
            view = viewStack.pop();
        }
        return view;
    }

    public void putView2Stack(IView view) {
        // Removing before adding moves a view that is already stacked to the top rather than
        // stacking it twice. Going login, then register, then login gives [register, login], so
        // back then shows register.
        if (viewStack.contains(view)) {
            viewStack.remove(view);
        }

        viewStack.add(view);
    }

    public void removeChild(View view) {
        if (view != null) {
            flContentView.removeView(view);
        }
    }

    public void showLoginView() {
        // The lookup by tag makes creation lazy. A sub-view created without the matching tag would
        // be added again on every call.
        if (findChild(ViewFactory.TAG_LOGIN_VIEW) == null) {
            addChild(viewFactory.createView(ViewFactory.TAG_LOGIN_VIEW));
        }
        showView(ViewFactory.TAG_LOGIN_VIEW);
    }

    public void showRegisterView() {
        if (findChild(ViewFactory.TAG_REGISTER_VIEW) == null) {
            addChild(viewFactory.createView(ViewFactory.TAG_REGISTER_VIEW));
        }
        showView(ViewFactory.TAG_REGISTER_VIEW);
    }

    public void showView(String tag) {
        View view = findChild(tag);

        // Does nothing when the tag is not found or already showing, so the stack never gets a
        // repeat push for the current view.
        if (view != null && !view.equals(showingView)) {
            if (showingView != null) {
                showingView.setVisibility(GONE);
            }
            view.setVisibility(VISIBLE);
            showingView = (IView) view;
            putView2Stack(showingView);
        }
    }

    public void addChild(IView view, LayoutParams params) {
        if (view != null && params != null) {
            flContentView.addView(view, params);
        }
    }

    private class ViewFactory {

        public static final String TAG_LOGIN_VIEW = "GlobalLoginView";

        public static final String TAG_REGISTER_VIEW = "GlobalRegisterView";

        /**
         * An unknown tag returns null, which both addChild overloads ignore.
         */
        public IView createView(String tag) {
            if (TAG_LOGIN_VIEW.equals(tag)) return GlobalLoginView.newInstance(getActivity(), presenter);
            else if (TAG_REGISTER_VIEW.equals(tag)) return GlobalRegisterView.newInstance(getActivity(), presenter);
            return null;
        }
    }
}
