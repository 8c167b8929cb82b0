/*
 * Decrypts Base64 text that was DES-encrypted in ECB mode with PKCS5 padding, using a key made
 * from a string's default-charset bytes. decryptBase64 decodes the Base64 and passes the bytes to
 * decrypt, then turns the plaintext back into a string.
 */
package com.belnelia.crypto;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 解密 des+base64 类型的数据.
 */
public class DesCipher {

	public static String decryptBase64(String pDatasKey, String pDataStr) {
		String plain = "";
		try {
			// Any failure ends up returning the empty string. This includes bad Base64, a short
			// key, wrong padding, or a null pDataStr.
			byte[] plainArr = decrypt(pDatasKey, Base64.decode(pDataStr.getBytes(), Base64.DEFAULT));
			plain = new String(plainArr);
		} catch (Exception e) {

		}
		return plain;
	}

	public static byte[] decrypt(String src, byte[] pDataStr) throws Exception {
		byte[] retArr = null;
		try {
			SecureRandom sr = new SecureRandom();
			// DESKeySpec uses the first 8 key bytes, and a key shorter than 8 bytes throws.
			DESKeySpec dks = new DESKeySpec(src.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			retArr = cipher.doFinal(pDataStr);
		} catch (Exception e) {
			// Wraps any failure in a plain Exception and keeps the original as its cause.
			throw new Exception(e);
		}
		return retArr;
	}

}
