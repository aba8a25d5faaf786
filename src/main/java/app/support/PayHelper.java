package app.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jaltevia.bean.UserOrder;
import com.jaltevia.callback.CheckPayCB;
import com.jaltevia.core.AppUtil;
import com.jaltevia.core.LogUtil;
import com.jaltevia.core.NativeStringTable;

/**
 * Starts the pay screens and the login screens with their extras, and holds the order being paid.
 */
public class PayHelper {
    private static final String TAG = "PayHelper";
    private static UserOrder payingOrder;

    /** The product serial of an order: its product id, or the table's default when it has none. */
    public static String getProductSn(UserOrder order) {
        if (order == null || TextUtils.isEmpty(order.getProductId())) {
            return NativeStringTable.strings[101];
        }
        return order.getProductId();
    }

    /**
     * Opens cls with each keys[i] set to values[i], and the order (when given) under the extra
     * PayActivity reads it from.
     */
    public static void launchActivity(Activity activity, Class<?> cls, String[] keys, String[] values, UserOrder order) {
        Intent intent = new Intent(activity, cls);
        for (int i = 0; keys != null && i < keys.length; i++) {
            intent.putExtra(keys[i], values[i]);
        }
        if (order != null) {
            intent.putExtra(NativeStringTable.strings[70], order);
        }
        activity.startActivity(intent);
    }

    public static void startPayActivity(Activity activity, Class<?> cls, String[] keys, String[] values, UserOrder order) {
        payingOrder = order;
        launchActivity(activity, cls, keys, values, order);
    }

    /** Hands the order to the pay module the pay config names. */
    public static void startPay(Activity activity, Class<?> cls, String[] keys, String[] values, UserOrder order) {
        LogUtil.logDebug(TAG, "startPay:" + cls.getName());
        startPayActivity(activity, cls, keys, values, order);
    }

    /** The pay service is there when the pay config names a pay module that this app holds. */
    public static void checkPayService(Context context, CheckPayCB cb) {
        try {
            String config = AppUtil.getPayConfigJson();
            org.json.JSONArray modules = new org.json.JSONArray(TextUtils.isEmpty(config) ? "[]" : config);
            for (int i = 0; i < modules.length(); i++) {
                Class.forName(modules.getJSONObject(i).getString(NativeStringTable.strings[169]));
            }
            if (modules.length() > 0) {
                cb.onCheckSuccess();
                return;
            }
            cb.onCheckFailed(-1, "no pay module configured");
        } catch (Exception e) {
            LogUtil.logException(TAG + "-checkPayService:" + e.toString());
            cb.onCheckFailed(-1, e.toString());
        }
    }

    /** A new login drops the order of an earlier account. */
    public static void reset() {
        payingOrder = null;
    }

    public static void release() {
        LogUtil.logDebug(TAG, "release order:" + (payingOrder == null ? null : payingOrder.getPayId()));
        payingOrder = null;
    }
}
