/*
 * Decrypts a byte array with DES in ECB mode and PKCS5 padding, using a key taken from the bytes
 * of a string. Any failure is printed to the error stream and reported to the caller as a null
 * result.
 */
package com.belnelia.logic.a;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipher {

    /**
     * 解密 data
     * @param secretKey 秘钥
     * @param data 待解密数据
     * @return 解密后的数据，失败时为 null
     */
    public static byte[] decrypt(String secretKey, byte[] data) {

        byte[] result = null;
        try {
            SecureRandom random = new SecureRandom();

            // 创建一个DESKeySpec对象
            DESKeySpec desKey = new DESKeySpec(secretKey.getBytes());

            // 创建一个密匙工厂
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

            // 将DESKeySpec对象转换成SecretKey对象
            SecretKey securekey = keyFactory.generateSecret(desKey);

            // Cipher对象实际完成解密操作
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");

            // 用密匙初始化Cipher对象
            cipher.init(Cipher.DECRYPT_MODE, securekey);

            // 真正开始解密操作
            result = cipher.doFinal(data);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
