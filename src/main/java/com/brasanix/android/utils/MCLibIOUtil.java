/*
 * Helpers for picking a storage root, checking and creating paths, and writing raw bytes or
 * compressed bitmaps to a file. Both save paths build the target through makeParentDirs, so
 * missing parent folders are created first, and they close the stream in finally. Any failure is
 * printed and reported as false instead of thrown.
 */
package com.brasanix.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * @category 本地文件读写工具类
 */
public class MCLibIOUtil {

	public static final String FS = File.separator;

	/**
	 * 有SD卡时为SD卡根目录，否则为应用私有目录
	 */
	public static String getBaseLocalLocation(Context context) {
		String sdCardPath = getSDCardPath();
		if (sdCardPath != null) {
			return sdCardPath;
		}
		// When external storage is not mounted this falls back to the app's own files directory,
		// so the result can change between calls as storage comes and goes.
		return context.getFilesDir().getAbsolutePath();
	}

	/**
	 * SD卡未挂载时返回null
	 */
	public static String getSDCardPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return null;
	}

	public static boolean isDirExist(String path) {
		return new File(path).isDirectory();
	}

	public static boolean isFileExist(String path) {
		return new File(path).isFile();
	}

	public static boolean makeDirs(String path) {
		// mkdirs returns false when the directory already exists, as well as on failure.
		return new File(path).mkdirs();
	}

	/**
	 * 保存到 basePath 下的 relativePath，relativePath 可带或不带开头的分隔符
	 */
	public static boolean saveFile(byte[] data, String relativePath, String basePath) {
		// Null data writes nothing and creates no file.
		if (data == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			// An existing file is overwritten, since the stream is opened without append.
			out = new FileOutputStream(makeParentDirs(relativePath, basePath));
			out.write(data);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	public static boolean saveImageFile(Context context, Bitmap bitmap, Bitmap.CompressFormat format,
			String relativePath, String basePath) {
		// Uses quality 100, the highest value compress accepts.
		return saveImageFile(context, bitmap, format, relativePath, basePath, 100);
	}

	public static boolean saveImageFile(Context context, Bitmap bitmap, Bitmap.CompressFormat format,
			String relativePath, String basePath, int quality) {
		if (bitmap == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(makeParentDirs(relativePath, basePath));
			// compress reports false when the bitmap could not be written, and that is passed on;
			// the file may already exist by then.
			return bitmap.compress(format, quality, out);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	private static File makeParentDirs(String relativePath, String basePath) {
		// File(base, child) joins the two, so a relativePath with or without a leading separator
		// ends up under basePath.
		File file = new File(basePath, relativePath);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			// The mkdirs result is not checked; if it fails, opening the stream that follows
			// throws and the save returns false.
			parent.mkdirs();
		}
		return file;
	}

	private static void close(FileOutputStream out) {
		if (out != null) {
			try {
				// A failing close is ignored; the save's result is already decided.
				out.close();
			} catch (Exception e) {
			}
		}
	}
}
