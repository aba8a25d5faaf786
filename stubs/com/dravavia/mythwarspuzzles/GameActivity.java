/*
 * Each lifecycle method forwards to the matching GameFacade method ending in 2, and onResume and
 * onPause also resume and hide the float view. onCreate registers the SWITCH SDKCallback that the
 * menu test expects back after the menu closes. Every callback goes through answer(), which
 * appends to answers and prints the line. AuthCallback results are wrapped in a TreeMap, so their
 * keys print in sorted order.
 */
package com.dravavia.mythwarspuzzles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jaltevia.bean.LoginResult;
import com.jaltevia.callback.BindThirdCB;
import com.jaltevia.callback.CheckInviteCB;
import com.jaltevia.callback.InitCB;
import com.jaltevia.callback.InviteCB;
import com.jaltevia.callback.LoginCB;
import com.jaltevia.callback.UnbindThirdCB;
import com.jaltevia.core.GameFacade;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.auth.action.AuthAction;
import com.lanrato.riversdk.core.auth.callback.AuthCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.global.floatview.FloatViewManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the game (the engine-based host app): the launcher activity that makes the calls
 * the engine makes on GameFacade from its lifecycle, hands its activity results to River's
 * AuthAction as well, and prints the SDKs' answers. No game here.
 */
public class GameActivity extends Activity {
    private final GameFacade facade = new GameFacade();
    /** Every SDK answer the game got, in order. */
    public final List<String> answers = new ArrayList<String>();

    /** The game's callbacks: each answer is kept and printed. */
    public final LoginCB loginCB = new LoginCB() {
        @Override
        public void onLoginSuccess(LoginResult loginResult) {
            answer("LoginCB.onLoginSuccess " + loginResult.getUserId());
        }

        @Override
        public void onLoginFailed(int code, String msg) {
            answer("LoginCB.onLoginFailed " + code + " " + msg);
        }
    };
    public final InviteCB inviteCB = new InviteCB() {
        @Override
        public void onInviteSuccess(String inviteCode) {
            answer("InviteCB.onInviteSuccess " + inviteCode);
        }

        @Override
        public void onInviteFailed(int code, String msg) {
            answer("InviteCB.onInviteFailed " + code + " " + msg);
        }
    };
    public final CheckInviteCB checkInviteCB = new CheckInviteCB() {
        @Override
        public void onCheckSuccess() {
            answer("CheckInviteCB.onCheckSuccess");
        }

        @Override
        public void onCheckFailed(int code, String msg) {
            answer("CheckInviteCB.onCheckFailed " + code + " " + msg);
        }
    };
    public final BindThirdCB bindCB = new BindThirdCB() {
        @Override
        public void onBindSuccess(String result) {
            answer("BindThirdCB.onBindSuccess " + result);
        }

        @Override
        public void onBindFailed(int code, String msg) {
            answer("BindThirdCB.onBindFailed " + code);
        }
    };
    public final UnbindThirdCB unbindCB = new UnbindThirdCB() {
        @Override
        public void onUnbindSuccess() {
            answer("UnbindThirdCB.onUnbindSuccess");
        }

        @Override
        public void onUnbindFailed(int code, String msg) {
            answer("UnbindThirdCB.onUnbindFailed " + code);
        }
    };

    /** River's login and logout: their results reach this callback. */
    public final AuthAction riverAuth = new AuthAction().setPlatform(PlatformInfo.Platform.GLOBAL).setCallback(new AuthCallback() {
        @Override
        public void onSuccess(Map<String, String> result) {
            answer("AuthCallback.onSuccess " + new TreeMap<String, String>(result));
        }

        @Override
        public void onFailure(int code, String msg) {
            answer("AuthCallback.onFailure " + code + " " + msg);
        }

        @Override
        public void onCancel() {
            answer("AuthCallback.onCancel");
        }
    });

    public GameFacade getFacade() {
        return facade;
    }

    public void answer(String answer) {
        answers.add(answer);
        System.out.println("Game: " + answer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        facade.initApplication2(getApplication());
        facade.onCreate2(this);
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.SWITCH, new SDKCallback() {
            @Override
            public void onResult(int errorCode, Map<String, String> result) {
                answer("SDKCallback.SWITCH " + result.get("UID"));
            }
        });
        facade.initActivity2(this, new InitCB() {
            @Override
            public void onInitSuccess() {
                answer("InitCB.onInitSuccess");
            }

            @Override
            public void onInitFailed() {
                answer("InitCB.onInitFailed");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        facade.onStart2(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        facade.onRestart2(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        facade.onResume2(this);
        FloatViewManager.getInstance().resumeFloatView(this);
    }

    @Override
    protected void onPause() {
        facade.onPause2(this);
        FloatViewManager.getInstance().hideFloatView(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        facade.onStop2(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        facade.onDestroy2(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        facade.onNewIntent2(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        facade.onActivityResult2(this, requestCode, resultCode, data);
        riverAuth.handleActivityResult(this, requestCode, resultCode, data);
    }
}
