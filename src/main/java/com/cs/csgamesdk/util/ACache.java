/*
 * Stores each key as one UTF-8 file in the ACache folder of the app's cache directory; a null
 * value deletes that file, any other overwrites it, and write errors are only printed.
 */
package com.cs.csgamesdk.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 缓存目录下的小文件缓存，一个键一个文件
 */
public class ACache {

	private final File mDir;

	private ACache(File dir) {
		mDir = dir;
		mDir.mkdirs();
	}

	public static ACache get(Context context) {
		return new ACache(new File(context.getCacheDir(), "ACache"));
	}

	public void put(String key, String value) {
		File file = new File(mDir, key);
		if (value == null) {
			file.delete();
			return;
		}
		try {
			Files.write(file.toPath(), value.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
