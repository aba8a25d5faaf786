/*
 * Reads the ad configuration string as a JSON array and turns each object into an InfoBean holding
 * a simple name and a class name; AdManager uses these entries to instantiate its channels.
 */
package app.ad.channel;

import android.content.Context;
import android.text.TextUtils;

import com.jaltevia.ad.core.bean.InfoBean;
import com.jaltevia.core.AppUtil;
import com.jaltevia.core.LogUtil;
import com.jaltevia.core.NativeStringTable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdUtils {

    /**
     * Returns null, not an empty list, when the config is null or empty or any element fails to
     * parse, so one bad entry discards all the others as well.
     */
    public static ArrayList<InfoBean> fetchAdInfos(Context context) {
        try {
            ArrayList<InfoBean> result = new ArrayList<>();
            String adConfig = AppUtil.getAdConfig();
            JSONArray jsonarr;
            // 判断是否有广告配置信息
            if (adConfig != null && !TextUtils.isEmpty(adConfig)) {
                jsonarr = new JSONArray(adConfig);
                InfoBean adinfo;
                JSONObject childobj;
                int length = jsonarr.length();
                LogUtil.logDebug("ADCount：", length);
                for (int i = 0; i < length; i++) {
                    adinfo = new InfoBean();
                    childobj = jsonarr.getJSONObject(i);
                    // Both keys are required: getString throws for a missing key, and that
                    // exception ends the whole fetch in the catch below.
                    adinfo.setAdSimpleName(childobj.getString(NativeStringTable.strings[132]));
                    adinfo.setAdClassName(childobj.getString(NativeStringTable.strings[133]));
                    result.add(adinfo);
                }
                return result;
            }
        } catch (Exception e) {
            LogUtil.logException("AdUtils-getAdChannelChilds:" + e.toString());
        }
        return null;
    }
}
