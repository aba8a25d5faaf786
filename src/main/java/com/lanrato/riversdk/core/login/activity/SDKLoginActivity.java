package com.lanrato.riversdk.core.login.activity;

import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.core.activity.BaseActivity;
import com.lanrato.riversdk.core.util.WindowUtils;
import com.lanrato.riversdk.global.login.view.GlobalLoginContentView;

/**
 * Hosts the login screens (GlobalLoginContentView). The start extras reach the content view as
 * its bundle; lifecycle, back presses and results are passed to it.
 */
public class SDKLoginActivity extends BaseActivity {

    private GlobalLoginContentView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setupWindow(getWindow());
        contentView = new GlobalLoginContentView(this, getIntent().getExtras());
        setContentView(contentView);
        contentView.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        contentView.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        contentView.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        contentView.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        contentView.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        contentView.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        contentView.onDestroy(this);
    }

    /**
     * The content view goes back one screen and closes this activity after the last one.
     */
    @Override
    public void onBackPressed() {
        contentView.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        contentView.onActivityResult(this, requestCode, resultCode, data);
    }
}
