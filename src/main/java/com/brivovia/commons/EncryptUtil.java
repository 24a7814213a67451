package com.brivovia.commons;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * <p>Description: 摘要加密</p>
 */
public class EncryptUtil {

	/**
	 * 功能: 字符串的MD5摘要（小写十六进制）
	 */
	public static String encodeMD5(String text) throws Exception {
		return generateDigest(text.getBytes(StandardCharsets.UTF_8), "MD5", false);
	}

	/**
	 * 功能: 生成摘要
	 * @param data 数据
	 * @param algorithm 算法，如MD5
	 * @param upperCase 是否输出大写十六进制
	 * @return 十六进制摘要
	 */
	public static String generateDigest(byte[] data, String algorithm, boolean upperCase) throws Exception {
		byte[] digest = MessageDigest.getInstance(algorithm).digest(data);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digest.length; i++) {
			sb.append(String.format(upperCase ? "%02X" : "%02x", digest[i]));
		}
		return sb.toString();
	}
}
