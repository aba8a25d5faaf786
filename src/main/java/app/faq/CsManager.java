/*
 * Singleton that routes customer-service calls to a static list of CsChannel instances. initialize
 * rebuilds that list, always starting with app.faq.c and then adding classes named in the config,
 * and initializes each one; before the first rebuild the list is null and the methods only log.
 * setUser and init reach every channel, while the show methods choose a target by class name, with
 * faqOpen deciding between app.faq.c and the channels whose names contain the other substring.
 */
package app.faq;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.jaltevia.bean.DataBean;
import com.jaltevia.callback.CSUnReadCountCB;
import com.jaltevia.core.AppUtil;
import com.jaltevia.core.LogUtil;
import com.jaltevia.core.NativeStringTable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CsManager {
    private static final CsManager INSTANCE = new CsManager();
    private static String TAG = "客服SDK";
    /**
     * Static and shared; initCsChannels clears and refills this list in place rather than
     * replacing it.
     */
    private static ArrayList<CsChannel> channels = null;
    /**
     * Chooses which implementation the show methods use. True sends them to the class named
     * exactly app.faq.c; false sends them to classes whose names contain the
     * other substring.
     */
    private boolean faqOpen = false;

    private CsManager() {
    }

    public static CsManager getInstance() {
        return INSTANCE;
    }

    public boolean getFaqOpen() {
        return faqOpen;
    }

    public void setFaqOpen(boolean faqOpen) {
        this.faqOpen = faqOpen;
    }

    /**
     * Calls only the first matching channel in list order, and does nothing if no channel matches.
     */
    public void showHelpShift(Activity activity, DataBean dataBean) {
        if (channels != null) {
            for (CsChannel channel : channels) {
                if (channel.getClass().getName().contains("HelpShift")) {
                    channel.showHelpShift(activity, dataBean);
                    break;
                }
            }
        } else {
            LogUtil.logDebug(TAG, "Exception：channelList为null");
        }
    }

    /**
     * Returns false only when the list was never built; it does not report whether any channel's
     * setUser worked, and a channel's exception is not caught here.
     */
    public boolean setUser(Activity activity, String userId) {
        if (channels != null) {
            for (CsChannel channel : channels) {
                channel.setUser(activity, userId);
            }
        } else {
            LogUtil.logDebug(TAG, "Exception：channelList为null");
            return false;
        }
        return true;
    }

    /**
     * The list is rebuilt on every call, so calling this again creates fresh channel instances and
     * initializes them again. A channel's exception is not caught and stops the loop.
     */
    public void initialize(Context context, String channelType, Application application) {
        initCsChannels(context);
        if (channels != null) {
            for (CsChannel channel : channels) {
                channel.initialize(context, channelType, application);
            }
        } else {
            LogUtil.logDebug(TAG, "Exception：channelList为null");
        }
    }

    /**
     * With faqOpen true, only app.faq.c is called; with it false, only the first channel whose
     * name contains the other substring. If no channel matches, nothing happens.
     */
    public void showFaq(Activity activity, DataBean dataBean) {
        if (channels != null) {
            if (faqOpen) {
                LogUtil.logDebug(TAG, "karmaFaq当前是开着的");
                for (CsChannel channel : channels) {
                    String className = channel.getClass().getName();
                    LogUtil.logDebug(TAG, "遍历cs实现类：" + className);
                    if (className.equals("app.faq.c")) {
                        LogUtil.logDebug(TAG, "找到遍历cs实现类" + className);
                        channel.showAllFaqs(activity, dataBean);
                        break;
                    }
                }
            } else {
                LogUtil.logDebug(TAG, "karmaFaq当前是关着的");
                for (CsChannel channel : channels) {
                    if (channel.getClass().getName().contains("HelpShift")) {
                        channel.showAllFaqs(activity, dataBean);
                        break;
                    }
                }
            }
        } else {
            LogUtil.logDebug(TAG, "Exception：channelList为null");
        }
    }

    public void showFaqById(Activity activity, int id, DataBean dataBean) {
        if (channels != null) {
            if (faqOpen) {
                for (CsChannel channel : channels) {
                    String className = channel.getClass().getName();
                    if (className.equals("app.faq.c")) {
                        LogUtil.logDebug(TAG, "找到遍历cs实现类" + className);
                        channel.showFaqById(activity, id, dataBean);
                        break;
                    }
                }
            } else {
                // This branch has no break, so every matching channel gets the call, unlike in
                // showFaq.
                for (CsChannel channel : channels) {
                    if (channel.getClass().getName().contains("HelpShift")) {
                        channel.showFaqById(activity, id, dataBean);
                    }
                }
            }
        } else {
            LogUtil.logDebug(TAG, "Exception：channelList为null");
        }
    }

    public void showFaqByCode(Activity activity, String code, DataBean dataBean) {
        if (channels != null) {
            if (faqOpen) {
                for (CsChannel channel : channels) {
                    String className = channel.getClass().getName();
                    if (className.equals("app.faq.c")) {
                        LogUtil.logDebug(TAG, "找到遍历cs实现类" + className);
                        String currentAppId = AppUtil.getAppId(activity);
                        String channelId = AppUtil.getChannelId(activity);
                        // For app id 10002 on channel 40000, code 121 is passed on as "2", the
                        // only code app.faq.c opens a page for; every other combination passes the
                        // code unchanged.
                        if (currentAppId.equals("10002") && channelId.equals("40000") && code.equals("121")) {
                            channel.showFaqByCode(activity, "2", dataBean);
                        } else {
                            channel.showFaqByCode(activity, code, dataBean);
                        }
                        break;
                    }
                }
            } else {
                // No break here, so every matching channel is called.
                for (CsChannel channel : channels) {
                    if (channel.getClass().getName().contains("HelpShift")) {
                        channel.showFaqByCode(activity, code, dataBean);
                    }
                }
            }
        } else {
            LogUtil.logDebug(TAG, "Exception：channelList为null");
        }
    }

    /**
     * Forwards to every channel; exceptions are not caught and stop the loop.
     */
    public void init(Activity activity) {
        if (channels != null) {
            for (CsChannel channel : channels) {
                channel.init(activity);
            }
        } else {
            LogUtil.logDebug(TAG, "Exception：channelList为null");
        }
    }

    /**
     * Also called by initialize. app.faq.c is added first, so it is always at index 0 and present
     * even without any config, unless loading it throws, in which case the config is not read at
     * all.
     */
    public void initCsChannels(Context context) {
        if (channels == null) {
            channels = new ArrayList<>();
        }
        channels.clear();
        //加入默认的Karmafaq
        try {
            Class clazz = Class.forName("app.faq.c");
            CsChannel channel = (CsChannel) clazz.newInstance();
            channels.add(channel);
            String csConfig = AppUtil.getCsConfig();
            JSONArray jsonarr;
            if (csConfig != null && !TextUtils.isEmpty(csConfig)) {
                jsonarr = new JSONArray(csConfig);
                JSONObject childobj;
                int length = jsonarr.length();
                LogUtil.logDebug("CSCount：", length);

                for (int i = 0; i < length; i++) {
                    childobj = jsonarr.getJSONObject(i);
                    // An entry is added only if the name read under this key contains the second
                    // table string; other entries are skipped without a log line.
                    String pluginName = childobj.getString(NativeStringTable.strings[141]);
                    if (pluginName != null && pluginName.contains(NativeStringTable.strings[112])) {
                        LogUtil.logDebug(TAG, "initCsImplementChilds-pluginName::" + pluginName);
                        // A load or instantiation failure ends the loop through the outer catch,
                        // so later entries are dropped while the channels already added stay.
                        Class pluginClass = Class.forName(pluginName);
                        CsChannel pluginChannel = (CsChannel) pluginClass.newInstance();
                        channels.add(pluginChannel);
                    }
                }
            } else {
                LogUtil.logDebug("ChannelcS is null", "");
            }
        } catch (Exception e) {
            LogUtil.logException("CSSDK-initCsImplementChilds:" + e.toString());
        }
        LogUtil.logDebug(TAG, "initCsImplementChilds size" + channels.size());
    }

    //获取未读消息
    public void queryUnreadCount(Activity activity, CSUnReadCountCB csUnReadCountInterface) {
        // Only channels whose names match get the callback; with no list or no match, this method
        // never calls the callback.
        if (channels != null) {
            for (CsChannel channel : channels) {
                if (channel.getClass().toString().contains("HelpShift")) {
                    channel.queryUnreadCount(activity, csUnReadCountInterface);
                }
            }
        }
    }
}
