package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the push client's tag manager: tags are kept on this device's agent, and each call
 * answers whether it changed them.
 */
public class TagManager {

	public interface TCallBack {
		void onMessage(boolean isSuccess, ITagManager.Result result);
	}

	private final Set<String> tags = new LinkedHashSet<String>();

	public void addTags(TCallBack callBack, String... added) {
		boolean changed = tags.addAll(Arrays.asList(added));
		callBack.onMessage(changed, new ITagManager.Result(changed ? "ok" : "fail", "tags:" + tags));
	}

	public void deleteTags(TCallBack callBack, String... deleted) {
		boolean changed = tags.removeAll(Arrays.asList(deleted));
		callBack.onMessage(changed, new ITagManager.Result(changed ? "ok" : "fail", "tags:" + tags));
	}
}
