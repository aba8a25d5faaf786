package com.jaltevia.user.pay;

import android.app.Activity;
import android.os.Bundle;

import com.jaltevia.bean.UserOrder;
import com.jaltevia.core.LogUtil;
import com.jaltevia.core.NativeStringTable;

import app.login.AccountManager;

/**
 * Stand-in for the billing pay module (the store's purchase screen) that the pay config names and
 * PayHelper.startPay opens with the order. No store here: it answers unpaid, unless a test's own
 * setPaid call has made the next purchase paid.
 */
public class BillingActivity extends Activity {
    private static boolean paid;

    /** Only a test calls this: the next purchase is paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserOrder order = (UserOrder) getIntent().getSerializableExtra(NativeStringTable.strings[70]);
        AccountManager.getInstance().addActivity(this);
        LogUtil.logDebug("BillingActivity-", "paid:" + paid);
        if (paid && order != null) {
            paid = false;
            AccountManager.getInstance().successPay(order.getPayId());
        } else {
            AccountManager.getInstance().failPay();
        }
    }
}
