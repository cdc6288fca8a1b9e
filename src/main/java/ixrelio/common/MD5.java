/*
 * Hashes strings to lower-case hex MD5. If the algorithm is missing, the result is an empty
 * string.
 */
package ixrelio.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	/**
	 * Lower-case hex MD5 of the UTF-8 bytes of str.
	 */
	public static String crypt(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The & 0xff keeps negative bytes from sign-extending, so each byte gives exactly
				// two digits: -1 gives ff, and 10 gives 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		}
		catch (NoSuchAlgorithmException e) {
			GtLog.e("Gtv3", "MD5 crypt: " + e.getMessage());
			return "";
		}
	}
}
