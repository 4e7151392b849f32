/*
 * Checks whether an installed package's signing certificates match one fixed SHA-256 value. It
 * fetches the package's signatures from the PackageManager, feeds them in order into a single
 * SHA-256 digest, renders that as uppercase hex and compares the text with the expected constant.
 */
package com.evmerel.cloud.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 包名签名校验
 */
public class SignatureVerifier {

    private static byte[] computeSignatureDigest(String packageName, Context mContext) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            Signature[] signatureArr = packageInfo.signatures;
            // With several signatures the digest covers their bytes joined in array order, so it
            // matches a single-certificate fingerprint only for a package with one signature.
            for (Signature signature : signatureArr) {
                messageDigest.update(signature.toByteArray());
            }
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        // An unknown package or a missing algorithm returns null, which toHexString turns into
        // text that cannot equal the expected hex.
        return null;
    }

    private static String toHexString(byte[] byteArray) {
        if (byteArray == null) {
            return "input is null";
        }
        String signatureHexString = "";
        for (int i = 0; i < byteArray.length; i++) {
            // Masking with 0xFF stops sign extension: byte -1 would print as "ffffffff" but
            // becomes "ff", and one-digit values such as 0x0a get a leading zero, "0a".
            String hex = Integer.toHexString(byteArray[i] & 0xFF);
            if (hex.length() == 1) {
                signatureHexString += "0" + hex;
            } else {
                signatureHexString += hex;
            }
        }
        return signatureHexString.toUpperCase();
    }

    private static String getSignatureHex(String packageName, Context context) {
        return toHexString(computeSignatureDigest(packageName, context));
    }

    public static boolean verifySignature(String packageName, Context context) {
        String targetSha256 = "BCC35D4D3606F154F0402AB7634E8490C0B244C2675C3C6238986987024F0C02";
        String actualSha256 = getSignatureHex(packageName, context);
        // The comparison is case-sensitive, so it relies on toHexString's uppercase output.
        return targetSha256.equals(actualSha256);
    }
}
