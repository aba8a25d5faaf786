/*
 * Keeps a registry of share channels keyed by number and passes each activity lifecycle and result
 * event on to all of them. init rebuilds the registry through initChannels and then initializes
 * every registered channel, so it must run first; before that each forwarding method logs and
 * returns. share only uses the channel stored under key 0 and reports a 400 failure when none is
 * present.
 */
package app.share;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.jaltevia.callback.ShareCB;
import com.jaltevia.core.Analytics;
import com.jaltevia.core.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class ShareManager
{
    private static final ShareManager instance = new ShareManager();
    /**
     * Static and shared by all callers; null until initChannels first runs, and afterwards only
     * emptied and refilled.
     */
    private static Map<Integer, ShareChannel> channelList = null;
    private static String tag = "\u5206\u4eabSDK";

    public static ShareManager getInstance()
    {
        return instance;
    }

    private ShareManager()
    {
    }

    public void onResume(Activity activity)
    {
        if (channelList == null) {
            LogUtil.logDebug(tag, "Exception\uff1achannelList\u4e3anull");
            return;
        }
        for (Map.Entry<Integer, ShareChannel> entry : channelList.entrySet()) {
            ShareChannel channel = entry.getValue();
            channel.onResume(activity);
        }
    }

    public void onPause(Activity activity)
    {
        if (channelList == null) {
            LogUtil.logDebug(tag, "Exception\uff1achannelList\u4e3anull");
            return;
        }
        for (Map.Entry<Integer, ShareChannel> entry : channelList.entrySet()) {
            ShareChannel channel = entry.getValue();
            channel.onPause(activity);
        }
    }

    public void initChannels(Context context)
    {
        if (channelList == null) {
            channelList = new HashMap();
        }
        // Clearing makes a repeated init start from an empty map instead of keeping the old
        // channel objects.
        channelList.clear();
        try {
            System.out.println("\u68c0\u67e5ShareSDK lei:" + "com.jaltevia.share.facebook.FaceBookShare");
            // The Facebook share channel is optional and only registered when its class is present
            if (Analytics.loadClass("com.jaltevia.share.facebook.FaceBookShare") != null) {
                // A failure while creating or casting the instance is logged and leaves the map
                // empty, which later makes share report the 400 failure.
                channelList.put(0, (ShareChannel) Class.forName("com.jaltevia.share.facebook.FaceBookShare").newInstance());
            }
        } catch (Exception e) {
            LogUtil.logException("ShareSDK-initImplementChilds:" + e.toString());
        }
    }

    public void onStart(Activity activity)
    {
        if (channelList == null) {
            LogUtil.logDebug(tag, "Exception\uff1achannelList\u4e3anull");
            return;
        }
        for (Map.Entry<Integer, ShareChannel> entry : channelList.entrySet()) {
            ShareChannel channel = entry.getValue();
            // The host's onStart is what reaches each channel's onCreate.
            channel.onCreate(activity);
        }
    }

    public void init(Context context, Application application)
    {
        initChannels(context);
        if (channelList == null) {
            LogUtil.logDebug(tag, "Exception\uff1achannelList\u4e3anull");
            return;
        }
        for (Map.Entry<Integer, ShareChannel> entry : channelList.entrySet()) {
            ShareChannel channel = entry.getValue();
            channel.init(context, application);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        if (channelList == null) {
            LogUtil.logDebug(tag, "Exception\uff1achannelList\u4e3anull");
            return;
        }
        for (Map.Entry<Integer, ShareChannel> entry : channelList.entrySet()) {
            ShareChannel channel = entry.getValue();
            channel.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void share(Activity activity, int type, String url, ShareCB shareCB)
    {
        if (channelList == null) {
            // A null registry means init never ran; an empty one falls through to the lookup below
            // and gives the same failure.
            shareCB.onFail(400, "not found share class");
            return;
        }
        // Types other than 0 and 1 return without calling shareCB, so the caller gets no result at
        // all.
        if (!(type == 0 || type == 1)) {
            return;
        }
        // The lookup always uses key 0, whatever the type; type is handed on to that channel
        // unchanged.
        ShareChannel shareChannel = channelList.get(0);
        if (shareChannel != null) {
            shareChannel.share(activity, type, url, shareCB);
        } else {
            shareCB.onFail(400, "not found share class");
        }
    }
}
