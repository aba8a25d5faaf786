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

/**
 * Process-wide registry of share channels keyed by integer id. Every forwarding method does
 * nothing until initChannels has created the map.
 */
public class ShareManager
{
    private static final ShareManager instance = new ShareManager();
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
        for (Map.Entry key : channelList.entrySet()) {
            ShareChannel channel = (ShareChannel) key.getValue();
            channel.onResume(activity);
        }
    }

    public void onPause(Activity activity)
    {
        if (channelList == null) {
            LogUtil.logDebug(tag, "Exception\uff1achannelList\u4e3anull");
            return;
        }
        for (Map.Entry key : channelList.entrySet()) {
            ShareChannel channel = (ShareChannel) key.getValue();
            channel.onPause(activity);
        }
    }

    public void initChannels(Context context)
    {
        if (channelList == null) {
            channelList = new HashMap();
        }
        // Clearing makes repeated initialization rebuild the map instead of piling up channels.
        channelList.clear();
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("\u68c0\u67e5ShareSDK lei:");
            builder.append("com.jaltevia.share.facebook.FaceBookShare");
            System.out.println(builder.toString());
            // The Facebook share channel is optional and only registered when its class is present
            if (Analytics.loadClass("com.jaltevia.share.facebook.FaceBookShare") != null) {
                // Key 0 is the only slot filled, and share() only ever looks up this key.
                channelList.put(Integer.valueOf(0), (ShareChannel) Class.forName("com.jaltevia.share.facebook.FaceBookShare").newInstance());
            }
        } catch (Exception e) {
            StringBuilder builder2 = new StringBuilder();
            builder2.append("ShareSDK-initImplementChilds:");
            builder2.append(e.toString());
            LogUtil.logException(builder2.toString());
        }
    }

    /**
     * This forwards to each channel's onCreate, since channels have no onStart method.
     */
    public void onStart(Activity activity)
    {
        if (channelList == null) {
            LogUtil.logDebug(tag, "Exception\uff1achannelList\u4e3anull");
            return;
        }
        for (Map.Entry key : channelList.entrySet()) {
            ShareChannel channel = (ShareChannel) key.getValue();
            channel.onCreate(activity);
        }
    }

    public void init(Context context, Application application)
    {
        // Channels are rebuilt before init is forwarded, so each call creates fresh channel
        // instances.
        initChannels(context);
        if (channelList == null) {
            LogUtil.logDebug(tag, "Exception\uff1achannelList\u4e3anull");
            return;
        }
        for (Map.Entry key : channelList.entrySet()) {
            ShareChannel channel = (ShareChannel) key.getValue();
            channel.init(context, application);
        }
    }

    public void onActivityResult(Activity activity, int i, int i2, Intent intent)
    {
        if (channelList == null) {
            LogUtil.logDebug(tag, "Exception\uff1achannelList\u4e3anull");
            return;
        }
        for (Map.Entry key : channelList.entrySet()) {
            ShareChannel channel = (ShareChannel) key.getValue();
            channel.onActivityResult(activity, i, i2, intent);
        }
    }

    public void share(Activity activity, int i, String str, ShareCB shareCB)
    {
        if (channelList == null) {
            shareCB.onFail(400, "not found share class");
            return;
        }
        // Type values other than 0 and 1 return without invoking the callback at all.
        if (!(i == 0 || i == 1)) {
            return;
        }
        // Both accepted types go to the channel at key 0, which receives the type and interprets
        // it.
        ShareChannel shareChannel = (ShareChannel) channelList.get(Integer.valueOf(0));
        if (shareChannel != null) {
            shareChannel.share(activity, i, str, shareCB);
        } else {
            shareCB.onFail(400, "not found share class");
        }
    }
}
