/*
 * Draws a dialog's window into a bitmap and saves it as a PNG, named with the current time in
 * milliseconds, under Constant.SAVE_DIR on external storage.
 */
package com.cs.csgamesdk.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import com.cs.csgamesdk.sdk.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenUtils {

	/** 把弹框截图保存为 SAVE_DIR 下的 PNG，让用户留存新注册的账号 */
	public static void screenShot(Context context, Dialog dialog) {
		View view = dialog.getWindow().getDecorView();
		// Width and height are kept at 1 or more because createBitmap throws for a zero size, as
		// with a window that has not been laid out yet.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File(Environment.getExternalStorageDirectory(), Constant.SAVE_DIR);
		dir.mkdirs();
		File file = new File(dir, "account_" + System.currentTimeMillis() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
