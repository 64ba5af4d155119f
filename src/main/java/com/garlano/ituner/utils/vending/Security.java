/*
 * Checks a purchase's signed data against a base64 public key: empty inputs are rejected up front,
 * the key bytes are rebuilt into an RSA public key through the X.509 spec, and the decoded
 * signature is verified over the data's bytes. Every failure, including malformed base64 or a bad
 * key, is logged and reported as false rather than thrown, so callers only ever branch on the
 * boolean.
 */
package com.garlano.ituner.utils.vending;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that a purchase's data was signed by the store with the app's key (RSA, SHA1withRSA,
 * the key as base64 X.509). Anything missing or malformed counts as not verified.
 */
public class Security {

    private static final String TAG = "IABUtil/Security";
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // TextUtils.isEmpty treats null and "" alike, so any missing piece returns false before
        // any decoding is tried.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            Log.e(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        try {
            // Base64.decode throws IllegalArgumentException on bad input, which the catch below
            // turns into false.
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM).generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
            verifier.initVerify(key);
            verifier.update(signedData.getBytes());
            // verify gives false for a well-formed signature that does not match, while a
            // signature of the wrong form throws SignatureException and also ends as false.
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException | SignatureException
                | IllegalArgumentException e) {
            Log.e(TAG, "Purchase verification failed", e);
            return false;
        }
    }
}
