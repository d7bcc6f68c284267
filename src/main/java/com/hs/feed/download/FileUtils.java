/*
 * Static file helpers for the download code. They cover size queries, whole-file reads and writes,
 * file and folder creation, and deletion, including a selective recursive delete that records what
 * it skipped in delInfo. They also check a file by MD5, size or package info, and copy assets.
 * Many methods catch and log or swallow errors, then return 0, false, null or an error code
 * instead of throwing.
 */
package com.hs.feed.download;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.lanvenor.feed.common.utils.TextUtils;
import com.github.library.KLog;
import com.zalnenor.utils.MD5Utils;
import com.hs.feed.utils.PackageUtil;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Manage the files[create,delete]
 *
 */
public class FileUtils {

	/**
	 * Reset by deleteDir(String, ...) and appended to by the recursive overload. Being one static
	 * string, overlapping calls mix their text.
	 */
	public static String delInfo = "";

	public static final String TAG = "FileUtils";
	// max size of downloaded apk (50MB)
	public static final long MAX_APK_SIZE = 1024 * 1024 * 50;

	/**
	 * Skips null entries and ignores close failures, so finally blocks can pass streams that were
	 * never opened.
	 */
	public static void close(Closeable... closeables) {
		if (null == closeables) {
			return;
		}
		for (Closeable closeable : closeables) {
			if (null != closeable) {
				try {
					closeable.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/** 获取文件夹大小，递归方式 */
	public static long getDirSize(String dirPath) {
		try {
			return getDirSize(new File(dirPath));
		} catch (Throwable e) {
			KLog.e(TAG, "getFileSize", e);
		}
		return 0L;
	}

	/**
	 * A nonexistent path is neither a file nor listable (listFiles returns null), so it
	 * contributes 0, as does an unreadable folder.
	 */
	public static long getDirSize(File file) {
		long size = 0;
		if (file.isFile()) {
			size = file.length();
		} else {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					size += getDirSize(child);
				}
			}
		}
		return size;
	}

	public static long getFileSize(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			return file.length();
		}
		return 0L;
	}

	/**
	 * A zero-length file is reported as not existing.
	 */
	public static boolean isExist(String path) {
		try {
			File file = new File(path);
			if (file.exists() && file.length() > 0) {
				return true;
			}
		} catch (Throwable e) {
			KLog.e(TAG, "isExist", e);
		}

		return false;
	}

	public static byte[] read(String pathName) throws Exception {

		return read(new File(pathName));
	}

	/**
	 * Holds the whole file in memory, read in 4096-byte chunks; both streams are closed even when
	 * reading throws.
	 */
	public static byte[] read(File file) throws Exception {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
			byte[] buf = new byte[4096];
			int len;
			while (-1 != (len = inputStream.read(buf))) {
				if (len > 0)
					baos.write(buf, 0, len);
			}
			return baos.toByteArray();
		} finally {
			close(baos, inputStream);
		}
	}

	public static byte[] readByteArray(File file) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
			byte[] buf = new byte[4096];
			int len;
			while (-1 != (len = inputStream.read(buf))) {
				if (len > 0)
					baos.write(buf, 0, len);
			}
			return baos.toByteArray();
		} finally {
			close(baos, inputStream);
		}

	}

	public static int write(String pathName, byte[] data) throws Exception {

		return write(new File(pathName), data);
	}

	/**
	 * Creates missing parent folders and the file, then throws if the file still does not exist.
	 * When TextUtils.empty reports the data empty, nothing is written, existing content is kept,
	 * and 0 is returned.
	 */
	public static int write(File file, byte[] data) throws Exception {

		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}

		if (!file.exists()) {
			file.createNewFile();
		}

		if (!file.exists()) {
			throw new Exception("create file(" + file.toString() + ") failed");
		}

		if (!TextUtils.empty(data)) {
			return writeToFile(file, data);
		}

		return 0;
	}

	public static int writeToFile(File file, byte[] data) throws Exception {

		FileOutputStream tmpFos = null;
		try {
			// FileOutputStream truncates any existing content, so the file ends up holding exactly
			// data; the returned count is data.length.
			tmpFos = new FileOutputStream(file);
			tmpFos.write(data);
			tmpFos.flush();

			return data.length;
		} finally {
			close(tmpFos, null);
		}
	}

	/**
	 * With overwrite, an existing file is deleted first, so the result is a new empty file.
	 * Returns null when createNewFile throws.
	 */
	public static File create(File file, boolean overwrite) {
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}

		if (overwrite && file.exists()) {
			file.delete();
		}

		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (Exception e) {
				file = null;
			}
		}

		return file;
	}

	public static File createDir(File dir) {
		// A regular file occupying the path is removed so a folder can be made there. Returns null
		// when mkdirs fails.
		if (dir.exists()) {
			if (!dir.isDirectory()) {
				FileUtils.deleteFile(dir);
			}
		}

		if (!dir.exists() && !dir.mkdirs()) {
			dir = null;
		}

		return dir;
	}

	public static void deleteFile(File fi) {
		try {

			if (fi.exists()) {

				fi.delete();

			}

		} catch (Exception e) {

		}
	}

	/**
	 * Children are deleted first because File.delete fails on a non-empty folder. Only the
	 * top-level delete result is returned, and a missing path counts as success.
	 */
	public static boolean deleteDir(File dir) {
		if (!dir.exists()) {
			KLog.i(TAG, "deleteDir dir not exist,path:" + dir.getAbsolutePath());
			return true;
		}

		if (dir.isDirectory()) {
			String[] children = dir.list();
			// recursively delete everything contained within it, then delete
			// the top
			if (children != null) {
				for (int i = 0; i < children.length; i++) {
					deleteDir(new File(dir, children[i]));
				}
			}
			KLog.i(TAG, "delete dir: " + dir);
			return dir.delete();
		} else {
			KLog.i(TAG, "delete file: " + dir);
			return dir.delete();
		}
	}

	public static boolean deleteDir(String path, String excludeFile, String excludeDir) {
		try {
			delInfo = "";
			return deleteDir(new File(path), excludeFile, excludeDir);
		} catch (Exception e) {
			KLog.e(TAG, "deleteDir exception", e);
		}
		return false;
	}

	/**
	 * Checks run in order: missing path, exact match with excludeFile, exact match with
	 * excludeDir. Then folders recurse, while files are kept if their base name matches
	 * excludeFile or they were modified within three minutes. Every skip returns true.
	 */
	public static boolean deleteDir(File dir, String excludeFile, String excludeDir) {
		if (!dir.exists()) {
			delInfo += dir.getAbsolutePath() + " dir not exist";
			return true;
		}

		if (dir.equals(new File(excludeFile))) {
			KLog.i(TAG, "ignore exclude file: " + excludeFile);
			delInfo += ";ignore exclude file: " + excludeFile + " fileSize:" + getDirSize(excludeFile);
			return true;
		}

		if (dir.equals(new File(excludeDir))) {
			KLog.i(TAG, "ignore exclude dir: " + excludeDir);
			delInfo += ";ignore exclude dir: " + excludeDir + " dirFileSize:" + getDirSize(excludeDir);
			return true;
		}
		if (dir.isDirectory()) {

			String[] children = dir.list();
			// recursively delete everything contained within it, then delete
			// the top
			if (children != null) {
				for (int i = 0; i < children.length; i++) {
					deleteDir(new File(dir, children[i]), excludeFile, excludeDir);
				}
			}
			// Anything left after the recursion was skipped, so the folder is kept rather than a
			// delete being attempted.
			File[] files = dir.listFiles();
			if (files != null && files.length > 0) {
				KLog.i(TAG, "ignore exclude files: " + files.length + " dirName:" + dir.getAbsolutePath());
				return true;
			}
			KLog.i(TAG, "deleteDir dir:" + dir.getAbsolutePath() + "lastModified: " + dir.lastModified());
			return dir.delete();
		} else {

			// Example: with excludeFile "/d/app.apk", the file "/c/app.zip" is kept because both
			// base names are "app". This does not apply when the parent path contains ".opt".
			if (!dir.getParent().contains(".opt") && isFileNameEquals(dir, new File(excludeFile))) {
				KLog.i(TAG, "ignore fileName equals path: " + dir + " fileSize:" + dir.length());
				delInfo += ";ignore fileName equals path: " + dir + " fileSize:" + dir.length();
				return true;
			}

			// 3 * 60 * 1000 = 180,000 ms. Math.abs also protects files whose timestamps are up to
			// three minutes in the future.
			if (Math.abs(System.currentTimeMillis() - dir.lastModified()) < 3 * 60 * 1000) {
				KLog.i(TAG, "ignore file lastModified time: " + dir.lastModified() + " path: " + dir + " fileSize:"
						+ dir.length());
				delInfo += ";ignore file lastModified time: " + dir.lastModified() + " path: " + dir + " fileSize:"
						+ dir.length();
				return true;
			}

			KLog.i(TAG, "deleteFile dir:" + dir.getAbsolutePath() + " size: " + dir.length() + " lastModified: "
					+ dir.lastModified());
			return dir.delete();
		}
	}

	/**
	 * 文件名是否相同（不包括文件扩容名，即排除."apk", ".zip", ".rar", "."后的字符串）
	 */
	public static boolean isFileNameEquals(File f1, File f2) {
		String f1Name = f1.getName();
		String f2Name = f2.getName();
		// Names are compared only up to their last dot: "a.b.apk" and "a.b.zip" match as "a.b". A
		// name with a dot never matches one without, so "app" and "app.apk" do not match.
		if (!TextUtils.empty(f1Name) && !TextUtils.empty(f2Name)) {

			if (f1Name.contains(".") && f2Name.contains(".")) {
				f1Name = f1Name.substring(0, f1Name.lastIndexOf("."));
				f2Name = f2Name.substring(0, f2Name.lastIndexOf("."));
				if (f1Name.equals(f2Name)) {
					return true;
				}
			} else if (!f1Name.contains(".") && !f2Name.contains(".")) {
				if (f1Name.equals(f2Name)) {
					return true;
				}
			}

		}
		return false;
	}

	public static boolean isExist(Context context, String filePath, String md5, long fileSize) {
		File f1 = new File(filePath);
		if (f1.exists()) {
			// Below MAX_APK_SIZE with an MD5 given, only the hash decides, and a mismatch returns
			// false without a size check.
			if (f1.length() < MAX_APK_SIZE && !android.text.TextUtils.isEmpty(md5)) {
				if (md5.equals(MD5Utils.str(f1))) {
					return true;
				}
			} else {
				// A fileSize of 0 or less means no size is known, so the file counts if
				// PackageUtil returns package info with a non-empty package name. Otherwise the
				// length must equal fileSize exactly.
				if (fileSize <= 0) {
					PackageInfo packageInfo = PackageUtil.getPackageInfoByPath(context, filePath);
					if (packageInfo != null && !android.text.TextUtils.isEmpty(packageInfo.packageName)) {
						return true;
					}
				} else {
					if (fileSize == f1.length()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns 0 on success, -2 on an IOException, -3 on any other exception. An existing target is
	 * deleted and recreated before copying.
	 */
	public static int copyAssetsFile(Context context, String fileName, String path) {
		int errorCode = 0;
		InputStream myInput = null;
		FileOutputStream myOutput = null;
		try {
			KLog.i(TAG, "copyAssetsFile start...");
			myInput = context.getAssets().open(fileName);
			File outFile = new File(path);
			if (!outFile.exists()) {
				outFile.getParentFile().mkdirs();
				outFile.createNewFile();
			} else {
				outFile.delete();
				outFile.createNewFile();
			}
			myOutput = new FileOutputStream(outFile);
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, len);
			}
			myOutput.flush();
			// 关闭文件流
			myInput.close();
			myOutput.close();
			KLog.i(TAG, "copyAssetsFile success");
		} catch (IOException e) {
			errorCode = -2;
			KLog.e(TAG, "IOException fileName: " + fileName + " path: " + path, e);
		} catch (Exception e) {
			errorCode = -3;
			KLog.e(TAG, "Exception fileName: " + fileName + " path: " + path, e);
		} finally {
			// Repeats the closes from the try block so that streams are released on failure too;
			// close ignores errors from closing twice.
			close(myInput, myOutput);
		}

		return errorCode;
	}
}
