/*
 * Reads a named navigation config into a byte array, preferring a same-named file in the app's
 * private files directory over the bundled asset under navigation_config/. A failure while opening
 * or reading, or while closing the stream, makes the method return null rather than partial bytes.
 */
package app.navigation.info;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 负责加载本地导航的配置文件。
 *
 */
public class NavigationConfigLoader {
	public static final String TAG = "NavigationPageHelper";

	public static  byte[] loadConfigBytes(Context app, String configName) {
		InputStream stream = null;
		byte[] result = null;
		try {
			File filesDir = new File(app.getFilesDir(), configName);
			if (!filesDir.exists()) {
				stream = app.getAssets().open("navigation_config/" + configName);

			} else {
				stream = new FileInputStream(filesDir);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			// Copies in 8 KB chunks until read returns -1, so a config of any size is read whole.
			while ((n = stream.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			result = out.toByteArray();
		} catch (Exception e) {
			result = null;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
					// 关闭失败时不返回数据
					result = null;
				}
			}
		}
		return result;
	}
}
