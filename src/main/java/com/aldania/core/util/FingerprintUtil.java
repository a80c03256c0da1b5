/*
 * Wraps FingerprintManagerCompat checks and prepares an AES/CBC/PKCS7 decrypt Cipher. The key
 * comes from the AndroidKeyStore entry named SECURE_KEY, and the IV is carried in the input
 * string. createDecryptCipher builds the cipher only after the input, API level, enrollment and
 * hardware checks pass. Each failure yields null instead of an exception.
 */
package com.aldania.core.util;

import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.aldania.core.log.Logging;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class FingerprintUtil {
    public FingerprintManagerCompat fingerprintManager;

    public FingerprintUtil(Context context) {
        fingerprintManager = FingerprintManagerCompat.from(context);
    }

    /**
     *
     * @param ivAndText concat by " ", [1]:iv
     * @return null:ivAndText is empty, fingerprint unavailable or error
     *          Cipher:otherwise
     */
    public Cipher createDecryptCipher(String ivAndText) {
        if (LptUtil.isNullOrEmpty(ivAndText) ) {
            return null;
        }
        // Short-circuits on API levels below M before the fingerprint manager is queried.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M|| !hasEnrolledFingerprints() || !isHardwareAvailable()) {
            return null;
        }
        Cipher cipher;
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            SecretKey key = (SecretKey) (keyStore.getKey(SECURE_KEY, null));
            // The input is split on single spaces and element 1 is taken as the Base64 IV; for
            // example, "data ivB64" gives ivB64. Input without a space throws
            // ArrayIndexOutOfBoundsException, which the catch below turns into null.
            String[] ivAndTextArray = ivAndText.split(" ");
            String ivBase64 = ivAndTextArray[1];

            byte[] iv = Base64.decode(ivBase64, Base64.DEFAULT);
            IvParameterSpec ivParams = new IvParameterSpec(iv);
            // Only initialised in decrypt mode here. The caller supplies the data to decrypt.
            cipher.init(Cipher.DECRYPT_MODE, key, ivParams);

        } catch (Exception e) {
            // Every failure, from loading the keystore to a malformed IV, is logged by message
            // only and mapped to null.
            Logging.e(e.getMessage());
            return null;
        }
        return cipher;
    }

    private static final String SECURE_KEY = "FingerprintLogin";
    /**
     * @return If the user has added at least one finger
     */
    public boolean hasEnrolledFingerprints() {
        return fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * @return Check for fingerprint hardware on the device
     */
    public boolean isHardwareAvailable() {
        // The API check comes first, so isHardwareDetected is never asked below M.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.fingerprintManager.isHardwareDetected();
    }
}
