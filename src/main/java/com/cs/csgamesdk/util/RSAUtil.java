/*
 * Encrypts a string with a fixed RSA public key using PKCS#1 v1.5 padding and returns the Base64
 * of the concatenated cipher blocks, or an empty string if any step throws.
 */
package com.cs.csgamesdk.util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * 接口加密：服务器公钥 RSA/ECB/PKCS1Padding，明文按 117 字节分段，密文拼接后 Base64
 */
public class RSAUtil {

	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDCvamnB0sZUeQ/zWWYSFj+CROdBSeVMwdslUKoMyyUJxNkDzJJEbrsUFoUvSrw6frkXw9mmLIa+3KgTOP1I8+LqaJEoC7X20CBMNvnC572ZU7pF6TohPRTVbbOxpR1+kdVCK9Y1t16I0tG9hdAQIastxNjjJZYHDQUm+XRhWXC2QIDAQAB";

	/**
	 * PKCS#1 v1.5 padding takes 11 bytes, so each block holds at most the key's byte length minus
	 * 11.
	 */
	private static final int MAX_ENCRYPT_BLOCK = 117;

	public static String encrypt(String data) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Each chunk is encrypted on its own: 300 bytes go as 117, 117 and 66, which gives
			// three cipher blocks in order.
			for (int offset = 0; offset < bytes.length; offset += MAX_ENCRYPT_BLOCK) {
				out.write(cipher.doFinal(bytes, offset, Math.min(MAX_ENCRYPT_BLOCK, bytes.length - offset)));
			}
			return Base64.getEncoder().encodeToString(out.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
