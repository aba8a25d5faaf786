/*
 * Wraps the MoPub SDK's rewarded videos as a singleton ad channel. initMopub requests SDK
 * initialization and registers the rewarded and impression listeners; the init listener sets
 * initSuccess and reports result "1", while a later initMopub with a KarmaSDK init callback set
 * reports "2" instead. loadAd, allowed only after initialization, stores a fresh unloaded
 * MopubAdSlot under the ad unit id and asks the SDK to load; the listener callbacks find that slot
 * by id, forward events to its ADCB and report analytics. showAd records the scene and a new show
 * id for later events, and destroyAd blanks a slot after close or on shutdown.
 */
package com.jaltevia.ad.imply;

import android.app.Activity;
import android.util.Log;

import com.google.gson.JsonObject;
import com.jaltevia.callback.ADCB;
import com.jaltevia.callback.InitCB;
import com.jaltevia.core.AppUtil;
import com.jaltevia.core.Analytics;
import com.jaltevia.core.KarmaSDK;
import com.jaltevia.core.LogUtil;
import com.jaltevia.core.ResourceHelper;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.network.ImpressionData;
import com.mopub.network.ImpressionListener;
import com.mopub.network.ImpressionsEmitter;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import app.ad.channel.AdChannel;

public class Mopub extends AdChannel {

	private String TAG = "Mopub";
	/**
	 * Eagerly created singleton; the static entry points and every listener callback read the slot
	 * map and flags through it, so all callers share this state.
	 */
	private static Mopub mInstance = new Mopub();
	private Activity mActivity;
	private static String mInitAdid = "";
	private static String mAdjustViewViewId = null;

	/**
	 * Show id and scene are static and set only by showAd. mSceneId is cleared after a reward is
	 * delivered, while mShowId stays until the next show, so later impression and close events
	 * still carry it.
	 */
	private static String mShowId = "";
	private static String mSceneId = "";

	/**
	 * Keyed by ad unit id. loadAd replaces entries and destroyAd blanks them, but nothing removes
	 * them, so a lookup can return a released slot whose ad unit id is null.
	 */
	private Map<String, MopubAdSlot> mRewardADMap = new HashMap<>();

	private InitCB sdkcb = null;

	/**
	 * Set only when SDK initialization finishes. loadAd refuses to load while it is false, and
	 * initMopub uses it to skip reinitialization.
	 */
	private boolean initSuccess = false;

	/**
	 * Reports impression-level data for each impression, then passes the same JSON to
	 * AdJust.trackAdRevenue, found by reflection and called as a static method with a null
	 * receiver.
	 */
	private ImpressionListener mImpressionListener = new ImpressionListener() {
		@Override
		public void onImpression(String adUnitId, ImpressionData impressionData) {
			try {
				Log.i("ILRD", "impression for adUnitId= " + adUnitId);

				if (impressionData == null) {
					Log.w("ILRD", "impression data not available for adUnitId= " + adUnitId);

				} else {
					JSONObject obj = new JSONObject();
					obj.put("adid", adUnitId);
					obj.put("showid", mShowId);
					obj.put("ilrd", impressionData.getJsonRepresentation());
					Analytics.reportEvent(mActivity, "reward_video_mopub_ILRD", "460014", "mopubVideoAD", obj.toString());

					// The analytics report above is already sent, so a JSONException from
					// toString(2) is caught below and only skips revenue tracking.
					Log.i("ILRD", "impression data adUnitId= " + adUnitId
							+ "data=\n" + impressionData.getJsonRepresentation().toString(2));
					System.out.println("当前广告是" + impressionData.getNetworkName());
					// A missing AdJust class leaves adjust null and skips tracking; a missing
					// method makes getMethod throw, and the catch logs it.
					Class adjust = Analytics.loadClass("com.jaltevia.ad.imply.AdJust");
					if (adjust != null) {
						Method trackAdRevenue = adjust.getMethod("trackAdRevenue", String.class, JSONObject.class);
						if (trackAdRevenue != null)
							trackAdRevenue.invoke(null, "mopub", impressionData.getJsonRepresentation());
					}

				}
			} catch (Exception e) {
				Log.e("ILRD", "Can't format impression data. e=" + e.toString());
			}
		}
	};

	/**
	 * Each callback looks up its slot by ad unit id and acts only when the slot exists and its ad
	 * unit id is non-null. Units released by destroyAd, or never requested through loadAd,
	 * therefore cause no ADCB calls or analytics reports.
	 */
	MoPubRewardedVideoListener rewardedVideoListener = new MoPubRewardedVideoListener() {

		@Override
		public void onRewardedVideoClicked(String adUnitId) {
			LogUtil.logDebug(TAG, adUnitId + "广告点击");
		}

		@Override
		public void onRewardedVideoClosed(String adUnitId) {
			LogUtil.logDebug(TAG, adUnitId + "广告关闭");
			// 关闭之后销毁资源
			MopubAdSlot slot = mInstance.mRewardADMap.get(adUnitId);
			if (slot != null && slot.getAdUnitId() != null) {
				ADCB callBack = slot.getCallback();
				if (callBack != null) {
					callBack.onRewardedVideoClosed(adUnitId);
					JsonObject obj = new JsonObject();
					obj.addProperty("adid", adUnitId);
					obj.addProperty("showid", mShowId);
					obj.addProperty("sceneId", mSceneId);
					Analytics.reportEvent(mInstance.mActivity, "reward_video_mopub_close", "460005", "mopubVideoAD", obj.toString());
				}
			}
			destroyAd(adUnitId);
		}

		@Override
		public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
			try {
				// Each ad unit in the set is rewarded separately. The try wraps the whole loop, so
				// an exception on one unit skips the ones after it.
				for (String adUnitId : adUnitIds) {
					LogUtil.logDebug(TAG, adUnitId + "广告观看完毕，领取奖励");
					MopubAdSlot slot = mInstance.mRewardADMap.get(adUnitId);
					if (slot != null && slot.getAdUnitId() != null) {
						ADCB callBack = slot.getCallback();
						if (callBack != null) {
							JsonObject obj = new JsonObject();
							obj.addProperty("adid", adUnitId);
							String type = "KarmaMopub";

							// The adtype is the reward label only for the names isMopubOriginAD
							// rejects. Label "KarmaAdmob" reports adtype "KarmaAdmob", while a
							// null or any other label reports "KarmaMopub".
							String label = reward.getLabel();
							if (!isMopubOriginAD(label)) {
								type = label;
							}
							obj.addProperty("adtype", type);

							obj.addProperty("showid", mShowId);
							obj.addProperty("sceneId", mSceneId);
							Analytics.reportEvent(mInstance.mActivity, "reward_video_mopub_play_end", "460004", "mopubVideoAD", obj.toString());

							callBack.onRewardedVideoCompleted(adUnitId);
							// The scene is cleared after the first unit that reaches its callback,
							// so any further unit in the same set reports an empty sceneId.
							mSceneId = "";
						}

					}

				}
			} catch (Exception e) {
				LogUtil.logException("Mopub-onRewardedVideoCompleted:" + e.toString());
			}

		}

		@Override
		public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
			LogUtil.logDebug(TAG, adUnitId + "广告加载失败，" + errorCode.getIntCode() + "," + errorCode.toString());

			MopubAdSlot slot = mInstance.mRewardADMap.get(adUnitId);
			if (slot != null && slot.getAdUnitId() != null) {
				ADCB callBack = slot.getCallback();
				if (callBack != null) {

					JsonObject obj = new JsonObject();
					obj.addProperty("adid", adUnitId);
					obj.addProperty("reason", errorCode.toString());
					Analytics.reportEvent(mActivity, "reward_video_mopub_fail_sdk", "460013", "mopubVideoAD", obj.toString());

					// Nothing here sets loaded, so a slot created by loadAd stays unloaded and
					// isAdValid keeps rejecting it until another load succeeds.
					callBack.onError(errorCode.getIntCode(), errorCode.toString(), adUnitId);
				}
			}
		}

		@Override
		public void onRewardedVideoLoadSuccess(String adUnitId) {
			LogUtil.logDebug(TAG, adUnitId + "广告加载成功");
			MopubAdSlot slot = mInstance.mRewardADMap.get(adUnitId);
			if (slot != null) {
				if (slot.getAdUnitId() != null) {
					// loaded must be set before isAdValid, which rejects unloaded slots. onAdLoaded
					// fires only if the SDK also holds a rewarded video for the unit. A released
					// slot stays unloaded.
					slot.setLoaded(true);
					ADCB callBack = slot.getCallback();
					if (callBack != null) {
						if (isAdValid(adUnitId)) {
							JsonObject obj = new JsonObject();
							obj.addProperty("adid", adUnitId);
							Analytics.reportEvent(mActivity, "reward_video_mopub_success_sdk", "460012", "mopubVideoAD", obj.toString());

							callBack.onAdLoaded(adUnitId);
						}
					}
				}
			}

		}

		@Override
		public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
			// Playback errors are only reported; the slot's ADCB is not told, and the slot keeps
			// its loaded state.
			MopubAdSlot slot = mInstance.mRewardADMap.get(adUnitId);
			if (slot != null && slot.getAdUnitId() != null) {
				LogUtil.logDebug(TAG, adUnitId + "广告开始失败" + errorCode.toString());
				JsonObject obj = new JsonObject();
				obj.addProperty("adid", adUnitId);
				obj.addProperty("reason", errorCode.toString());
				Analytics.reportEvent(mInstance.mActivity, "reward_video_mopub_play_fail", "460003", "mopubVideoAD", obj.toString());
			}
		}

		@Override
		public void onRewardedVideoStarted(String adUnitId) {
			MopubAdSlot slot = mInstance.mRewardADMap.get(adUnitId);
			if (slot != null && slot.getAdUnitId() != null) {
				LogUtil.logDebug(TAG, adUnitId + "广告开始播放");
				JsonObject obj = new JsonObject();
				obj.addProperty("adid", adUnitId);
				obj.addProperty("showid", mShowId);
				obj.addProperty("sceneId", mSceneId);
				Analytics.reportEvent(mInstance.mActivity, "reward_video_mopub_play_start", "460002", "mopubVideoAD", obj.toString());
			}
		}
	};

	public static Mopub getInstance() {
		return mInstance;
	}

	/**
	 * Reports the cached result "2" only when initialization already succeeded and a KarmaSDK init
	 * callback is registered; otherwise, even after success, it runs initMopubsdk again.
	 */
	public static void initMopub(Activity activity) {
		if (mInstance.initSuccess && KarmaSDK.getInstance().getMopubInitCB() != null) {
			KarmaSDK.getInstance().getMopubInitCB().onInitResult("2");
			JsonObject obj = new JsonObject();
			obj.addProperty("sdkver", AppUtil.getSdkVersion());
			obj.addProperty("result", "2");
			Analytics.reportEvent(mInstance.mActivity, "reward_video_mopub_init", "460010", "mopubVideoAD", obj.toString());
		} else {
			mInstance.initMopubsdk(activity);
		}
	}

	private void initMopubsdk(Activity activity) {
		LogUtil.logDebug(TAG, "初始化mopub");

		try {
			mInstance.mActivity = activity;
			String adunitId = ResourceHelper.getInstance(activity).getResString("karma_mopub_adunitid");
			LogUtil.logDebug(TAG, "初始化mopub:" + adunitId);

			SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(adunitId)
					.withLegitimateInterestAllowed(false)
					.build();

			MoPub.initializeSdk(activity, sdkConfiguration, mInstance.initSdkListener());

			// Both listeners are registered right after the init request, before initialization
			// finishes. Any exception is only logged and leaves initSuccess false, so loadAd then
			// fails with error 400.
			MoPubRewardedVideos.setRewardedVideoListener(mInstance.rewardedVideoListener);

			ImpressionsEmitter.addListener(mInstance.mImpressionListener);
		} catch (Exception e) {
			LogUtil.logException("Mopub-initMopubsdk:" + e.toString());
		}
	}

	/**
	 * Stores a callback run when initialization finishes. It is not called if initialization has
	 * already finished, so it must be set before then.
	 */
	public static void initQuery(InitCB initCB) {
		mInstance.sdkcb = initCB;
	}

	private SdkInitializationListener initSdkListener() {
		return new SdkInitializationListener() {
			@Override
			public void onInitializationFinished() {
				LogUtil.logDebug(TAG, "sdk onInitializationFinished");
				mInstance.initSuccess = true;
				if (mInstance.sdkcb != null) {
					mInstance.sdkcb.onInitSuccess();
				}
				// Result "1" marks a fresh initialization, as against the "2" that initMopub
				// reports when initialization had already succeeded.
				if (KarmaSDK.getInstance().getMopubInitCB() != null) {
					KarmaSDK.getInstance().getMopubInitCB().onInitResult("1");
					JsonObject obj = new JsonObject();
					obj.addProperty("sdkver", AppUtil.getSdkVersion());
					obj.addProperty("result", "1");
					Analytics.reportEvent(mInstance.mActivity, "reward_video_mopub_init", "460010", "mopubVideoAD", obj.toString());
				}

			}
		};
	}

	/**
	 * Returns true for a null label and for any label other than KarmaUnityAds, KarmaAdmob or
	 * KarmaFacebook.
	 */
	private boolean isMopubOriginAD(String label) {
		if (label == null || !label.equals("KarmaUnityAds") && !label.equals("KarmaAdmob") && !label.equals("KarmaFacebook"))
			return true;
		else
			return false;
	}

	@Override
	public void initAdSDK(Activity activity) {
		mInstance.mActivity = activity;
	}

	@Override
	public boolean isAdValid(String adid) {
		try {
			MopubAdSlot slot = mInstance.mRewardADMap.get(adid);
			if (slot == null) {
				LogUtil.logDebug(TAG, adid + "判断广告无效，空bean");
				return false;
			}
			if (!slot.isLoaded()) {
				LogUtil.logDebug(TAG, adid + "判断广告无效未被加载");
				return false;
			}
			if (!MoPubRewardedVideos.hasRewardedVideo(adid)) {
				LogUtil.logDebug(TAG, adid + "判断广告无效未被加载或失效");
				return false;
			}

		} catch (Exception e) {
			LogUtil.logException(e.toString());
		}
		LogUtil.logDebug(TAG, adid + "判断广告有效");
		return true;
	}

	@Override
	public void loadAd(Activity activity, ADCB callback, String adid, int showTimes) {
		try {
			JsonObject obj = new JsonObject();
			obj.addProperty("adid", adid);
			Analytics.reportEvent(mActivity, "reward_video_mopub_get_sdk", "460011", "mopubVideoAD", obj.toString());

			if (!mInstance.initSuccess) {
				JsonObject ob = new JsonObject();
				ob.addProperty("adid", adid);
				ob.addProperty("reason", "mopub sdk have not init");
				Analytics.reportEvent(mActivity, "reward_video_mopub_fail_sdk", "460013", "mopubVideoAD", ob.toString());

				callback.onError(400, "mopub sdk have not init", adid);
			} else {
				mInstance.mActivity = activity;
				destroyAd(adid);
				MopubAdSlot slot = new MopubAdSlot(false, callback, adid);
				mInstance.mRewardADMap.put(adid, slot);
				MoPubRewardedVideos.loadRewardedVideo(adid);
			}
		} catch (Exception e) {
			LogUtil.logException(e.toString());
		}
	}

	@Override
	public void onCreate(Activity activity) {
		MoPub.onCreate(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		// Removes and nulls the impression listener, then blanks every slot while keeping the map,
		// and finally forwards to MoPub.onDestroy.
		if (mInstance.mImpressionListener != null) {
			ImpressionsEmitter.removeListener(mInstance.mImpressionListener);
			mInstance.mImpressionListener = null;
		}

		super.onDestroy(activity);

		// destroyAd changes only the slot objects, not the map's keys, so iterating the key set
		// while calling it does not throw ConcurrentModificationException.
		Iterator<String> it = mInstance.mRewardADMap.keySet().iterator();// 获得这个hashmap的迭代器
		LogUtil.logDebug(TAG, "退出游戏释放mopub资源");
		while (it.hasNext()) {
			String adUnitId = it.next();
			destroyAd(adUnitId);
		}

		MoPub.onDestroy(activity);
	}

	@Override
	public void onPause(Activity activity) {
		MoPub.onPause(activity);
	}

	@Override
	public void onResume(Activity activity) {
		MoPub.onResume(activity);
	}

	@Override
	public void onStart(Activity activity) {
		MoPub.onStart(activity);
	}

	@Override
	public void onStop(Activity activity) {
		MoPub.onStop(activity);
	}

	@Override
	public void showAd(String adid, String scene) {
		try {
			if (isAdValid(adid)) {
				if (mInstance.mActivity == null) {
					return;
				}
				MopubAdSlot slot = mInstance.mRewardADMap.get(adid);
				if (slot != null) {
					mSceneId = scene;
					mShowId = AppUtil.getShowIdPrefix() + "_" + AppUtil.getShowIdSuffix();

					JsonObject obj = new JsonObject();
					obj.addProperty("adid", adid);
					obj.addProperty("showid", mShowId);
					obj.addProperty("sceneId", mSceneId);
					Analytics.reportEvent(mActivity, "reward_video_mopub_show", "460001", "mopubVideoAD", obj.toString());

					MoPubRewardedVideos.showRewardedVideo(adid);
				}

			}
		} catch (Exception e) {
			LogUtil.logException(e.toString());
		}

	}

	/**
	 * Blanks the slot instead of removing it. The null ad unit id makes the listener callbacks
	 * ignore it, loaded false makes isAdValid reject it, and the dropped callback hears nothing
	 * more. An unknown id is a no-op.
	 */
	private void destroyAd(String adid) {
		try {
			MopubAdSlot slot = mInstance.mRewardADMap.get(adid);
			if (slot != null) {
				slot.setAdUnitId(null);
				slot.setLoaded(false);
				slot.setCallback(null);

			}
		} catch (Exception e) {
			LogUtil.logException(e.toString());
		}
	}
}
