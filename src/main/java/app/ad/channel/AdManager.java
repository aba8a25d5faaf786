/*
 * Singleton that passes each call on to a list of ad channels built from configuration.
 * initApplication must run first: it fetches the config entries through AdUtils, instantiates each
 * listed class and then calls initApplication on each; until then the channel list is null and
 * every other method only logs. Lifecycle and tracking calls reach every channel, and each
 * channel's exception is caught and logged so the later channels still run. Ad calls choose
 * channels by matching substrings of each channel's runtime class name against a numeric type (0,
 * 1 or 3).
 */
package app.ad.channel;

import android.app.Activity;
import android.content.Context;

import com.jaltevia.ad.core.bean.EventBean;
import com.jaltevia.ad.core.bean.InfoBean;
import com.jaltevia.callback.ADCB;
import com.jaltevia.core.Analytics;
import com.jaltevia.core.LogUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class AdManager {

    private static final AdManager INSTANCE = new AdManager();
    /**
     * Log tag for the debug messages written when the channel list does not exist yet.
     */
    private String tag = "广告SDK";

    /**
     * Config entries from the last initApplication; null if the fetch failed or the config was
     * empty.
     */
    private ArrayList<InfoBean> infoList;
    /**
     * Null until initApplication runs; after that it is never null, may be empty, and is replaced
     * by a new list on each later initApplication call.
     */
    private ArrayList<AdChannel> channels;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void onCreate(Activity activity) {
        if (channels != null) {
            for (AdChannel channel : channels) {
                // The try sits inside the loop so that an exception from one channel does not skip
                // the channels after it; the other lifecycle methods below follow the same
                // pattern.
                try {
                    channel.onCreate(activity);
                } catch (Exception e) {
                    LogUtil.logException("ADSDK-onCreate:" + e.toString());
                }
            }
        } else {
            LogUtil.logDebug(tag, "Exception：onCreate>:channelList为null");
        }
    }

    public void onDestroy(Activity activity) {
        if (channels != null) {
            for (AdChannel channel : channels) {
                try {
                    channel.onDestroy(activity);
                } catch (Exception e) {
                    LogUtil.logException("ADSDK-onDestroy:" + e.toString());
                }
            }
        } else {
            LogUtil.logDebug(tag, "Exception：onDestroy>channelList为null");
        }
    }

    public void onPause(Activity activity) {
        if (channels != null) {
            for (AdChannel channel : channels) {
                try {
                    channel.onPause(activity);
                } catch (Exception e) {
                    LogUtil.logException("ADSDK-onPause:" + e.toString());
                }
            }
        } else {
            LogUtil.logDebug(tag, "Exception：onPause:channelList为null");
        }
    }

    public void onResume(Activity activity) {
        if (channels != null) {
            for (AdChannel channel : channels) {
                try {
                    channel.onResume(activity);
                } catch (Exception e) {
                    LogUtil.logException("ADSDK-onResume:" + e.toString());
                }
            }
        } else {
            LogUtil.logDebug(tag, "Exception：onResume:channelList为null");
        }
    }

    public void onStart(Activity activity) {
        if (channels != null) {
            for (AdChannel channel : channels) {
                try {
                    channel.onStart(activity);
                } catch (Exception e) {
                    LogUtil.logException("ADSDK-onStart:" + e.toString());
                }
            }
        } else {
            LogUtil.logDebug(tag, "Exception：onStart:channelList为null");
        }
    }

    public void onStop(Activity activity) {
        if (channels != null) {
            for (AdChannel channel : channels) {
                try {
                    channel.onStop(activity);
                } catch (Exception e) {
                    LogUtil.logException("ADSDK-onStop:" + e.toString());
                }
            }
        } else {
            LogUtil.logDebug(tag, "Exception：onStop>channelList为null");
        }
    }

    /**
     * Returns true whenever the channel list exists, even if every channel's initAdSDK threw;
     * false only before initApplication has run.
     */
    public boolean initAdSDK(Activity activity) {
        boolean isCanLoadSdk = false;
        if (channels != null) {
            for (AdChannel channel : channels) {
                try {
                    channel.initAdSDK(activity);
                } catch (Exception e) {
                    LogUtil.logException("ADSDK-initAdSDK:" + e.toString());
                }
            }
            isCanLoadSdk = true;
        } else {
            LogUtil.logDebug(tag, "Exception：channelList为null");
        }
        return isCanLoadSdk;
    }

    public void initApplication(Context context) {
        infoList = AdUtils.fetchAdInfos(context);
        // The new empty list is assigned before the config is checked, so calling this again drops
        // earlier channels, and a missing config leaves an empty list rather than null.
        channels = new ArrayList<>();
        if (infoList != null) {
            for (InfoBean adInfo : infoList) {
                Class clazz;
                try {
                    String className = adInfo.getAdClassName();
                    // Entries whose class name contains this fixed prefix are loaded through
                    // Analytics.loadClass and obtained from a static getInstance method rather
                    // than constructed; a null class adds nothing.
                    if (className.contains("com.jaltevia.ad.imply.Mopub")) {
                        clazz = Analytics.loadClass(className);
                        if (clazz != null) {
                            Method method = clazz.getMethod("getInstance");
                            if (method != null) {
                                // invoke(null) works only for a static method; a result that is
                                // not an AdChannel throws ClassCastException, which the catch
                                // below logs, and that entry is skipped.
                                AdChannel channel = (AdChannel) method.invoke(null);
                                channels.add(channel);
                            }
                        }
                    } else {
                        // All other entries need a public no-argument constructor; any failure is
                        // logged and only that entry is left out.
                        clazz = Class.forName(className);
                        AdChannel channel = (AdChannel) clazz.newInstance();
                        channels.add(channel);
                    }
                } catch (InstantiationException e) {
                    LogUtil.logException("ADSDK-initApplication:" + e.toString());
                } catch (IllegalAccessException e) {
                    LogUtil.logException("ADSDK-initApplication:" + e.toString());
                } catch (ClassNotFoundException e) {
                    LogUtil.logException("ADSDK-initApplication:" + e.toString());
                } catch (Exception e) {
                    LogUtil.logException("ADSDK-initApplication:" + e.toString());
                }
            }

            // Second pass: each channel's initApplication runs only after all entries have been
            // instantiated, in config order.
            if (channels != null) {
                for (AdChannel channel : channels) {
                    try {
                        channel.initApplication(context);
                    } catch (Exception e) {
                        LogUtil.logException("ADSDK-initApplication:" + e.toString());
                    }
                }
            }
        } else {
            // Reached when the fetch returned null; channels is already an empty list here, so
            // later methods loop over nothing instead of logging.
            LogUtil.logDebug(tag, "Exception：initApplication>adChilds为null");
        }
    }

    public void trackEvent(EventBean bean) {
        if (channels != null) {
            for (AdChannel channel : channels) {
                try {
                    channel.trackEvent(bean);
                    // Written once for each channel whose trackEvent did not throw.
                    LogUtil.logDebug(tag, "trackEvent>" + bean.getEventName());
                } catch (Exception e) {
                    LogUtil.logException("ADSDK-trackEvent:" + e.toString());
                }
            }
        } else {
            LogUtil.logDebug(tag, "Exception：channelList为null");
        }
    }

    /**
     * Matching uses getClass().toString(), which is "class " plus the fully qualified name, so a
     * substring anywhere in the package path also counts. Every matching channel is called, not
     * only the first; a type with no branch, such as 2, calls none.
     */
    public void loadAd(Activity activity, ADCB callBack, String ID, int type, int showTimes) {//type：0 admob 1 fb 3mopub
        if (channels != null) {
            for (AdChannel channel : channels) {
                try {
                    String className = channel.getClass().toString();
                    if (className.contains("FacebookAD") && type == 1) {
                        channel.loadAd(activity, callBack, ID, showTimes);
                    }
                    if (className.contains("Admob") && type == 0) {
                        channel.loadAd(activity, callBack, ID, showTimes);
                    }
                    if (className.contains("Mopub") && type == 3) {
                        channel.loadAd(activity, callBack, ID, showTimes);
                    }
                } catch (Exception e) {
                    LogUtil.logException("ADSDK-loadAd:" + e.toString());
                }
            }
        } else {
            LogUtil.logDebug(tag, "Exception channelList null");
        }
    }

    /**
     * Chooses channels the same way as loadAd, using adType, and calls every channel that matches.
     */
    public void showAd(int adType, String parentTag, String location) {
        if (channels != null) {
            for (AdChannel channel : channels) {
                try {
                    String className = channel.getClass().toString();
                    if (className.contains("FacebookAD") && adType == 1) {
                        channel.showAd(parentTag, location);
                    }
                    if (className.contains("Admob") && adType == 0) {
                        channel.showAd(parentTag, location);
                    }
                    if (className.contains("Mopub") && adType == 3) {
                        channel.showAd(parentTag, location);
                    }
                } catch (Exception e) {
                    LogUtil.logException("ADSDK-showAd:" + e.toString());
                }
            }
        } else {
            LogUtil.logDebug(tag, "Exception channelList null");
        }
    }

    /**
     * Returns the answer of the first channel, in list order, whose class name matches adType. A
     * channel that throws is logged and the search goes on to the next one.
     */
    public boolean isAdValid(int adType, String parentTag) {
        if (channels != null) {
            for (AdChannel channel : channels) {
                try {
                    String className = channel.getClass().toString();
                    if (className.contains("FacebookAD") && adType == 1) {
                        return channel.isAdValid(parentTag);
                    }
                    if (className.contains("Admob") && adType == 0) {
                        return channel.isAdValid(parentTag);
                    }
                    if (className.contains("Mopub") && adType == 3) {
                        return channel.isAdValid(parentTag);
                    }
                } catch (Exception e) {
                    LogUtil.logException("ADSDK-isAdValid:" + e.toString());
                }
            }
        } else {
            LogUtil.logDebug(tag, "Exception channelList null");
            return false;
        }
        // Reached when no channel matched adType or every matching channel threw.
        return false;
    }
}
