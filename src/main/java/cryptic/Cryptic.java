/*
 * Turns text into Base64 of its AES-encrypted UTF-8 bytes and back again. Both methods use one
 * fixed key, so anything Encrypt writes can be read by Decrypt in any later run.
 */
package cryptic;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts text the program keeps (passwords, a project's secured job code) and decrypts it
 * again: AES under the program's own key, as Base64 text. The empty text stays empty.
 */
public class Cryptic {
	static final SecretKeySpec key = new SecretKeySpec("EstimatorVJ-key!".getBytes(StandardCharsets.UTF_8), "AES");

	public static String Encrypt(String text) {
		// Null and empty text pass through unchanged.
		if (text == null || text.length() == 0) return text;
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, key);
			return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			// Failures are thrown as unchecked exceptions rather than returned.
			throw new IllegalStateException(e);
		}
	}

	/** The text Encrypt made, or null for text it did not make. */
	public static String Decrypt(String text) {
		if (text == null || text.length() == 0) return text;
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, key);
			return new String(c.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Bad Base64, a wrong length or bad padding all end here as null, so callers must
			// check for null.
			return null;
		}
	}
}
