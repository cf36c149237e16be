package com.zalrotro.korea.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the security file's values: an AES key taken from the SHA-256 of the key string,
 * CBC mode, and a new IV each time. The result is a Base64 string of the IV followed by the cipher
 * text, so it goes into JSON as it is.
 */
public class StringCipher {
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private final SecretKeySpec keySpec;

	public StringCipher(String key) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		// Only the first 16 of the 32 digest bytes are kept, so the key is AES-128.
		keySpec = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
	}

	public String encrypt(String plain) throws Exception {
		byte[] iv = new byte[16];
		// A new random IV for each call, so the same text encrypts differently each time.
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(plain.getBytes("UTF-8"));

		// Bytes 0 to 15 are the IV, the rest the cipher text. Example: a 5-byte text pads to 16,
		// giving 32 bytes.
		byte[] out = Arrays.copyOf(iv, iv.length + encrypted.length);
		System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public String decrypt(String encoded) throws Exception {
		byte[] in = Base64.decode(encoded, Base64.NO_WRAP);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// Decoded input shorter than 16 bytes throws here. A wrong key usually fails the padding
		// check in doFinal.
		cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(in, 0, 16));
		return new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
	}
}
