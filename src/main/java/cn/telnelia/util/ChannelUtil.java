/*
 * Reads a channel name from the name of a marker entry inside the app's own installed package
 * file.
 */
package cn.telnelia.util;

import android.content.Context;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtil {

	/**
	 * 从安装包中读取渠道信息：条目 META-INF/&lt;marker&gt;_&lt;channel&gt; 中 marker_ 之后的部分，没有则为 ""。
	 */
	public static String getChannelFromApk(Context context, String marker) {
		String prefix = "META-INF/" + marker + "_";
		ZipFile zip = null;
		try {
			zip = new ZipFile(context.getApplicationInfo().sourceDir);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				if (name.startsWith(prefix)) {
					// The first entry with the prefix wins: marker "channel" and entry
					// META-INF/channel_abc give "abc".
					return name.substring(prefix.length());
				}
			}
		} catch (Exception e) {
			// A failure to open or scan the package is only logged; the zip is still closed and
			// the method returns "".
			e.printStackTrace();
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return "";
	}
}
