package com.umeng.message;

import android.content.Context;
import android.provider.Settings;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.tag.TagManager;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the push client (the push service is not rebuilt). register answers with a device
 * token made from the configured app key and this device's id; aliases and tags are kept here, and
 * each call answers whether it changed anything.
 */
public class PushAgent {

	private static PushAgent instance;

	private final Context context;
	private final Map<String, String> aliases = new HashMap<String, String>();
	private final TagManager tagManager = new TagManager();

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent(context);
		}
		return instance;
	}

	public void setNotificaitonOnForeground(boolean show) {
	}

	public void register(IUmengRegisterCallback callback) {
		String appKey = UMConfigure.getAppKey();
		if (appKey == null || appKey.length() == 0) {
			callback.onFailure("-1", "appkey is empty");
			return;
		}
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((appKey + "|" + device).getBytes("UTF-8"));
			callback.onSuccess(String.format("%032x", new BigInteger(1, digest)));
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			callback.onFailure("-2", e.toString());
		}
	}

	public void addAlias(String alias, String type, UTrack.ICallBack callBack) {
		boolean changed = !alias.equals(aliases.put(type, alias));
		callBack.onMessage(changed, changed ? "alias added" : "alias already set");
	}

	public void deleteAlias(String alias, String type, UTrack.ICallBack callBack) {
		boolean changed = aliases.remove(type, alias);
		callBack.onMessage(changed, changed ? "alias deleted" : "no such alias");
	}

	public TagManager getTagManager() {
		return tagManager;
	}
}
