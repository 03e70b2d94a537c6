/*
 * Reads facts about the running app from its Context. The package name comes straight from the
 * context. The fingerprint is a colon-separated SHA-256 digest of the first signing certificate
 * that the package manager reports. A failed package lookup or digest lookup is logged through
 * LogUtil and turns into an empty string, so callers get text back and not those exceptions.
 */
package com.hihonor.mcs.fitness.wear.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ApkUtil {
    private static final String TAG = "ApkUtil";

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * SHA-256 of the app's signing certificate as upper-case hex pairs joined by ':'; empty when
     * the package manager gives no signature.
     */
    public static String getCertificateFingerprint(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first signature is hashed. Its 32 digest bytes give 32 hex pairs and 31
            // colons, 95 characters in all.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray());
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // The separator goes in front of every pair except the first, so no colon leads or
                // trails.
                if (builder.length() > 0) {
                    builder.append(':');
                }
                // %02X on a byte prints its unsigned two-digit form, so -1 becomes FF and 10
                // becomes 0A.
                builder.append(String.format("%02X", b));
            }
            return builder.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            LogUtil.error(TAG, "getCertificateFingerprint error");
            return "";
        }
    }
}
