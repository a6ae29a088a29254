/*
 * Builds an RSA public key from Base64 text, encrypts bytes with it and returns the result as
 * Base64 text.
 */
package com.jalterix.share.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 用服务器的公钥做RSA加密
 */
public class RsaUtils {

    public static PublicKey loadPublicKey(String publicKeyStr) throws Exception {
        byte[] buffer = Base64.decode(publicKeyStr, Base64.DEFAULT);
        // The decoded bytes must be an X.509 SubjectPublicKeyInfo encoding.
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(buffer));
    }

    /**
     * 加密结果用Base64表示；同样的明文得到同样的密文
     */
    public static String encrypt(PublicKey publicKey, byte[] plainData) throws Exception {
        // With NoPadding the input must not be longer than the key's modulus in bytes, and the
        // output always has the modulus length.
        Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // NO_WRAP keeps the Base64 output on one line.
        return Base64.encodeToString(cipher.doFinal(plainData), Base64.NO_WRAP);
    }
}
