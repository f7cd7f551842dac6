// The project's working replacement of KJFrame's org.kjframe.utils.StringUtils.
package org.kjframe.utils;

public class StringUtils {
	/** null、空串或只有空白都算空（表单里只填空格等于没填） */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
