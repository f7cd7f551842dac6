/*
 * Hashes a password with CipherUtils.md5 and uppercases the digest, so equal passwords give equal
 * strings.
 */
package cn.telnelia.util;

import org.kjframe.utils.CipherUtils;

/**
 * 加密工具类
 *
 */

public class EncryptUtil {

	public static String passwordEncrypt(String password){
		return CipherUtils.md5(password).toUpperCase();
	}

	public static String AccessSign(String[] location,String userid){
		return "11";
	}

}
