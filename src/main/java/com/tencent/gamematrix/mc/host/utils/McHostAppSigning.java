/*
 * Fingerprints the app's own signature, giving callers one fixed-length string to compare against.
 */
package com.tencent.gamematrix.mc.host.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * MD5 of the signing certificate of the given context's package, as lowercase hex; "" when the
 * package or its signature can't be read.
 */
public class McHostAppSigning {

    public static String getMD5(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            // Only the first signature is hashed. Any exception on the way, such as a missing
            // package, gives "".
            Signature signature = info.signatures[0];
            byte[] digest = MessageDigest.getInstance("MD5").digest(signature.toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte gives two lowercase hex digits. For example, -1 becomes 0xff, giving
                // "ff", and 10 gives "0a". A 16-byte MD5 therefore yields 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
