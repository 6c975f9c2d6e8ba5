/*
 * Captures the activity's whole window, including the status and title areas drawn in the decor
 * view. It draws into an ARGB_8888 bitmap of the same size and writes it to the given file as JPEG
 * at quality 90. It must run after layout: a decor view with zero width or height makes
 * createBitmap throw IllegalArgumentException before the try block.
 */
package com.belvedex.screenshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 截取当前页面并保存为 JPEG 图片
 */
public class ScreenShot {

	public static void shoot(Activity activity, File file) {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try {
			// The result of mkdirs is not checked. If the folder cannot be created,
			// FileOutputStream throws, and the catch block below deletes the file.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			// JPEG has no alpha channel, so the ARGB pixels are written without transparency.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			// 不留下旧图或不完整的图，分享时即报失败
			file.delete();
		}
	}
}
