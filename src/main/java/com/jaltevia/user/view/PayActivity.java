/*
 * Runs one payment hand-off. onCreate reads the UserOrder from the launch intent and loads the pay
 * configuration. When the configuration lists exactly one entry, pay(0) loads the class named
 * there and passes the order to PayHelper.startPay. Any other count, or an exception, sends a
 * failure event through reportFailure and tells AccountManager the payment failed. The activity
 * registers itself with AccountManager and ignores the back button.
 */
package com.jaltevia.user.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.jaltevia.bean.PayEventBean;
import com.jaltevia.bean.UserOrder;
import com.jaltevia.core.AppUtil;
import com.jaltevia.core.Analytics;
import com.jaltevia.core.ErrorUtil;
import com.jaltevia.core.KarmaSDK;
import com.jaltevia.core.LogUtil;
import com.jaltevia.core.NativeStringTable;

import app.login.AccountManager;
import app.support.PayHelper;
import app.sdk.user.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付页面
 *
 */
public class PayActivity extends Activity {
	
    private UserOrder order;
    private List<HashMap<String, Object>> adapterList;
    private LoadingDialog loadingDialog, payDialog;


    /**
     * 上报支付错误信息，支付错误时才上报
     */
    private void reportFailure(String errorCode, String errorMsg) {
        // A failure is reported only when an order with a pay id exists; otherwise it is dropped
        // without a report. A missing transaction id falls back to the same table string used for
        // the third-party id, and the retry count is always "0".
        if (order != null) {
            String payId = order.getPayId();
            if (payId != null) {
                String transId = order.getTransId();
                if (transId == null) {
                    transId = NativeStringTable.strings[101];
                }

                PayEventBean payEventBean = new PayEventBean(payId);
                payEventBean.setPayStatus(NativeStringTable.strings[17]);
                payEventBean.setFailCode(errorCode);
                payEventBean.setFailReason(errorMsg);
                payEventBean.setPlatformTransid(transId);
                payEventBean.setThirdTransid(NativeStringTable.strings[101]);
                payEventBean.setStep(NativeStringTable.strings[320]);
                payEventBean.setProductSn(PayHelper.getProductSn(order));
                payEventBean.setIap(order.getProductId());
                payEventBean.setRetryTimes("0");
                Analytics.reportPayEvent(KarmaSDK.getInstance()
                        .getContext(), "sdk_pay_handleCallback", "330004", "SdkPayFunnel", new Gson().toJson(payEventBean));
            }
        }
    }


    /**
     * 获取配置表
     */
    public List<HashMap<String, Object>> getAdapaterList(Context context) {
        // Each element of the JSON array becomes a one-entry map holding, under the table key, the
        // class name that pay() loads. On any exception the error is logged and the entries read
        // so far are returned, so the list may be empty or partial.
        List<HashMap<String, Object>> listMap = new ArrayList<>();
        try {

            String jsonData = AppUtil.getPayConfigJson();

            JSONArray miOrOtherChannelArr = new JSONArray(jsonData);
            for (int i = 0; i < miOrOtherChannelArr.length(); i++) {
                JSONObject payConfig = miOrOtherChannelArr.getJSONObject(i);
                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put(
                        NativeStringTable.strings[169],
                        payConfig.getString(NativeStringTable.strings[169]));
                listMap.add(item);
            }

        } catch (Exception e) {
            LogUtil.logException("PayActivity-getAdapaterList:" + e.toString());
        }
        return listMap;
    }


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
	        order = (UserOrder) this.getIntent().getSerializableExtra(NativeStringTable.strings[70]);
	        AccountManager.getInstance().addActivity(this);
	        adapterList = getAdapaterList(this.getApplicationContext());
	        // Example: an empty array or one with two entries fails with code "33"; only a single
	        // entry goes on to pay(0).
	        if (adapterList.size() == 1) {
	        	pay(0);
	        }else{
	        	reportFailure("33", "Not Found A Pay Set");
	    		AccountManager.getInstance().failPay();
	        }
		}catch (Exception e) {
			// Code "32" marks an exception, such as an intent extra of the wrong type, rather than
			// a bad entry count.
			reportFailure("32", ErrorUtil.formatError(e.toString()));
    		AccountManager.getInstance().failPay();
		}
    }
	

    /**
     * Empty override: Back neither closes this screen nor cancels the payment.
     */
    @Override
    public void onBackPressed() {
    }


    private long lastClickTime;

    /**
     * Returns true for a call within 1000 ms of the last accepted one, without moving the
     * timestamp. Example: accepted at 5000, a call at 5600 returns true, and a call at 6100
     * returns false and becomes the new reference.
     */
    public synchronized boolean isFastClick() {
        long time = AppUtil.getCurrentTime();
        if (time - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
    }

    public void pay(int position){
    	try {
	        if (adapterList.size() > 0) {
	            // position indexes adapterList. An out-of-range index, an unknown class name or an
	            // exception from startPay lands in the catch, which reports code "32" and fails
	            // the payment. With an empty list nothing happens at all.
	            Class payClass = Class.forName(String.valueOf(adapterList.get(position).get(NativeStringTable.strings[169])));
	            PayHelper.startPay(this, payClass, null, null, order);
	        }
		}
		 catch (Exception e) {
			e.printStackTrace();
            LogUtil.logException("PayActivity-pay()" + e.toString());
            reportFailure("32", ErrorUtil.formatError(e.toString()));
    		AccountManager.getInstance().failPay();
		}
    }
}
