package com.obroro.apphost.commons.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class JPasswordUtils {

	private JPasswordUtils() {
	}

	/**
	 * One-way SHA-256 hash of the password, as 64 lowercase hex digits.
	 */
	public static String hashPassword(String password) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// every JDK provides SHA-256
			throw new IllegalStateException(e);
		}
	}
}
