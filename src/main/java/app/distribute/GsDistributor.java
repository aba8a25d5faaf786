/*
 * Builds a list of data-collection plugins from the channel configuration and forwards every game
 * and lifecycle event to each of them. initPlugins reads a JSON array from AppUtil, creates each
 * named class by reflection as a GsPlugin, stores it in plugins and calls its initSDK. Each
 * dispatch method then walks plugins in configuration order and calls the matching GsPlugin method
 * with the same arguments. initPlugins must run before any dispatch. Until it does, or if the
 * configuration is missing, empty or unreadable, the list is empty and every dispatch does
 * nothing.
 */
package app.distribute;

import android.content.Context;
import android.content.Intent;

import com.jaltevia.bean.UploadDataBean;
import com.jaltevia.core.AppUtil;
import com.jaltevia.core.LogUtil;
import com.jaltevia.core.NativeStringTable;
import com.jaltevia.gs.bean.GSBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GsDistributor {

	/**
	 * Shared by initPlugins and all dispatch methods; the order matches the order of entries in
	 * the configuration array.
	 */
	public List<GsPlugin> plugins = new ArrayList();

	// SDK初始化,读取渠道配置，把其中配置对应的gs接口实现类初始化。
	public void initPlugins(Context context, GSBean objPara) {
		// Cleared first so that calling initPlugins again replaces the plugins instead of adding a
		// second copy of each.
		plugins.clear();
		try {
			// 1.获取字段对应的子类name
			String sFactory = readChannel(context);
			// readChannel gives null for a missing or empty configuration or a read error, leaving
			// the list empty.
			if (sFactory != null) {
				JSONArray factorys = new JSONArray(sFactory);
				// 2.初始化
				for (int i = 0; i < factorys.length(); i++) {
					JSONObject jo = factorys.getJSONObject(i);
					// The class name is read under a key taken from NativeStringTable; a missing
					// key makes getString throw, which ends the loop.
					String sClassName = jo.getString(NativeStringTable.strings[178]);
					Class<?> clazz = Class.forName(sClassName);
					// newInstance needs a no-argument constructor it can reach; a class that is
					// not a GsPlugin fails the cast with ClassCastException, caught below.
					GsPlugin plugin = (GsPlugin) clazz.newInstance();
					// Added before initSDK, so a plugin whose initSDK throws stays in the list and
					// still receives later dispatches.
					plugins.add(plugin);
					plugin.initSDK(context, objPara);
				}
			}
		} catch (Exception ex) {
			// One catch covers the whole loop. With three entries whose second class is not found,
			// the first plugin is kept and the third is never created.
			LogUtil.logException("GSDistribute-GsInit:" + ex.toString());
		}
	}

	/**
	 * No try around the loop, so an exception thrown by one plugin stops the walk and later
	 * plugins miss the event; the other dispatch methods behave the same way.
	 */
	public void dispatchCreateRole(Context context, GSBean objPara) {
		for (int i = 0; i < plugins.size(); i++) {
			plugins.get(i).createRole(context, objPara);
		}
	}

	public void dispatchExit(Context context, GSBean objPara) {
		for (int i = 0; i < plugins.size(); i++) {
			plugins.get(i).exit(context, objPara);
		}
	}

	public void dispatchLevelUp(Context context, GSBean objPara) {
		for (int i = 0; i < plugins.size(); i++) {
			plugins.get(i).levelUp(context, objPara);
		}
	}

	public void dispatchLoginGame(Context context, GSBean objPara) {
		for (int i = 0; i < plugins.size(); i++) {
			plugins.get(i).loginGame(context, objPara);
		}
	}

	public void dispatchLogout(Context context, GSBean objPara) {
		for (int i = 0; i < plugins.size(); i++) {
			plugins.get(i).logout(context, objPara);
		}
	}

	public void dispatchMoneyChange(Context context, GSBean objPara) {
		for (int i = 0; i < plugins.size(); i++) {
			plugins.get(i).moneyChange(context, objPara);
		}
	}

	public void dispatchOnCreate(Context context, GSBean objPara) {
		for (int i = 0; i < plugins.size(); i++) {
			plugins.get(i).onCreate(context, objPara);
		}
	}

	public void dispatchOnDestroy(Context context, GSBean objPara) {
		for (int i = 0; i < plugins.size(); i++) {
			plugins.get(i).onDestroy(context, objPara);
		}
	}

	public void dispatchOnNewIntent(Context context, GSBean objPara) {
		for (int i = 0; i < plugins.size(); i++) {
			plugins.get(i).onNewIntent(context, objPara);
		}
	}

	public void dispatchOnPause(Context context, GSBean objPara) {
		for (int i = 0; i < plugins.size(); i++) {
			plugins.get(i).onPause(context, objPara);
		}
	}

	public void dispatchOnRestart(Context context, GSBean objPara) {
		for (int i = 0; i < plugins.size(); i++) {
			plugins.get(i).onRestart(context, objPara);
		}
	}

	public void dispatchOnResume(Context context, GSBean objPara) {
		for (int i = 0; i < plugins.size(); i++) {
			plugins.get(i).onResume(context, objPara);
		}
	}

	public void dispatchOnStart(Context context, GSBean objPara) {
		for (int i = 0; i < plugins.size(); i++) {
			plugins.get(i).onStart(context, objPara);
		}
	}

	public void dispatchOnStop(Context context, GSBean objPara) {
		for (int i = 0; i < plugins.size(); i++) {
			plugins.get(i).onStop(context, objPara);
		}
	}

	public void dispatchPay(Context context, GSBean objPara) {
		for (int i = 0; i < plugins.size(); i++) {
			plugins.get(i).pay(context, objPara);
		}
	}

	public void dispatchSceneComplete(Context context, GSBean objPara) {
		// Logs how many plugins will receive the event, which is zero if initPlugins found no
		// configuration.
		LogUtil.logDebug("gsdistribute :gssize:", plugins.size());
		for (int i = 0; i < plugins.size(); i++) {
			plugins.get(i).sceneComplete(context, objPara);
		}
	}

	public void dispatchUserDefinedEvent(Context context, GSBean objPara) {
		for (int i = 0; i < plugins.size(); i++) {
			plugins.get(i).userDefinedEvent(context, objPara);
		}
	}
	
	/**
	 * GsPlugin gives sendSdkInnerEvent an empty body, so only plugins that override it act on this
	 * data.
	 */
	public void dispatchSdkInnerEvent(Context context, UploadDataBean objUploadData) {
		for (int i = 0; i < plugins.size(); i++) {
			plugins.get(i).sendSdkInnerEvent(context, objUploadData);
		}
	}
	
	/**
	 * Turns a null or empty configuration string, or an exception from AppUtil, into null so that
	 * initPlugins has one case to check.
	 */
	private String readChannel(Context context) {
		String channel;

		try {
			channel = AppUtil.getChannelConfig();
			if (channel == null) {
				return null;
			}
			if (channel.isEmpty()) {
				return null;
			}
			return channel;
		} catch (Exception ex) {
			LogUtil.logException("GSDistribute-initChannelImpl:" + ex.toString());
		}
		return null;
	}

	/**
	 * Passes requestCode and data to every plugin unchanged; each plugin decides whether the
	 * result is meant for it.
	 */
	public void dispatchActivityResult(Context context, int requestCode, Intent data, GSBean gsBean) {
		for (int i = 0; i < plugins.size(); i++) {
			plugins.get(i).onActivityResult(context, requestCode, data, gsBean);
		}
	}

	/**
	 * Like dispatchSdkInnerEvent, this reaches only plugins that override the empty default of
	 * sendGameEvent.
	 */
	public void dispatchGameEvent(Context context, UploadDataBean objUploadData) {
		for (int i = 0; i < plugins.size(); i++) {
			plugins.get(i).sendGameEvent(context, objUploadData);
		}
	}

}
