/*
 * Hashes an app signature's bytes with the named MessageDigest algorithm and returns the digest as
 * lowercase hex, or "NONE" when the algorithm is unavailable.
 */
package com.vivo.health.deviceRpcSdk.util;

import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 应用签名工具类
 */
public class SignatureDigest {

    public static String computeDigest(Signature sig, String algorithm) {
        final byte[] signature = sig.toByteArray();

        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            if (md != null) {
                byte[] digest = md.digest(signature);
                StringBuilder hexDigest = new StringBuilder();
                for (byte b : digest) {
                    // Adding 0x100 forces three hex digits, so substring(1, 3) keeps a zero-padded
                    // pair. Byte 0x0A gives "10a" then "0a", and byte -1 gives "1ff" then "ff".
                    hexDigest.append(Integer.toHexString(0x0100 + (b & 0x00FF)).substring(1, 3));
                }
                return hexDigest.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "NONE";
    }
}
