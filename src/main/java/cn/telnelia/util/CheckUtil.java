/*
 * Checks an 18-character resident ID number by its format, its birth date and its check character.
 */
package cn.telnelia.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CheckUtil {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10x98765432";

	/**
	 * 18位居民身份证号校验：前17位数字、出生日期合法、末位为 ISO 7064 MOD 11-2 校验码（x 为小写，调用处已转小写）。
	 */
	public static boolean personIdValidation(String id) {
		if (id == null || !id.matches("\\d{17}[0-9x]")) {
			return false;
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		f.setLenient(false);
		try {
			// Characters 7 to 14 are the birth date; strict parsing rejects impossible days such
			// as a 30th of February, and a date after today also fails.
			if (f.parse(id.substring(6, 14)).after(new Date())) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		// The weighted sum modulo 11 picks the expected character from the code table: a sum of
		// 189 gives 189 % 11 = 2, so the last character must be x.
		return id.charAt(17) == CHECK_CODES.charAt(sum % 11);
	}
}
