/*
 * Persists a gateway device token under key "DeviceToken" in preferences file "GatewayAPI". On API
 * 23 and above it is encrypted with an AES key held in the Android Keystore. plainStorage writes
 * and reads the string as is. secureStorage stores Base64 ciphertext and Base64 IV, joined by a
 * space, through plainStorage. Store and fetch run as AsyncTasks and report to a TokenListener
 * from onPostExecute on the main thread. Fetch asks GatewayAPIManager for a remote token when
 * nothing readable is stored.
 */
package com.aldania.core.managers;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.aldania.core.log.Logging;
import com.aldania.core.util.LptUtil;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class GatewayTokenManager
{
    public interface TokenListener
    {
        void onTokenReceived(String deviceToken);
    }

    /**
     * Returns at once; the listener later receives the same token that was passed in, once the
     * write has been queued.
     */
    public void storeDeviceToken(final Context context, final String deviceToken, final TokenListener listener) {
        StoreDeviceTokenInPreferencesTask tokenTask = new StoreDeviceTokenInPreferencesTask(context, deviceToken, listener);
        tokenTask.execute();
    }

    public interface StorageProvider {
        void write(Context context, String storageKey, String fieldKey, String data);
        String read(Context context, String storageKey, String fieldKey);
    }

    /**
     * Reads return null for an absent key; writing null through putString removes the key.
     */
    public StorageProvider plainStorage = new StorageProvider() {
        @Override
        public void write(Context context, String storageKey, String fieldKey, String data) {
            SharedPreferences pref = context.getSharedPreferences(storageKey, Context.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = pref.edit();
            mEditor.putString(fieldKey, data);
            mEditor.apply();
        }

        @Override
        public String read(Context context, String storageKey, String fieldKey) {
            SharedPreferences pref = context.getSharedPreferences(storageKey, Context.MODE_PRIVATE);
            return pref.getString(fieldKey, null);
        }
    };

    @TargetApi(Build.VERSION_CODES.M)
    public StorageProvider secureStorage = new StorageProvider() {
        @Override
        public void write(Context context, String storageKey, String fieldKey, String data) {
            // Stays null when no cipher could be set up, so on older devices or after a key-setup
            // failure the write below clears the field instead of storing plaintext.
            String stringToSave = null;
            Cipher cipher = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                try
                {
                    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                    keyStore.load(null);

                    // Each write generates a new key under the alias "DeviceTokenKeyStore",
                    // replacing the previous one, so only the value from the latest write can be
                    // decrypted.
                    KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                    cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

                    keyGenerator.init(
                            new KeyGenParameterSpec.Builder("DeviceTokenKeyStore",
                                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                                    .build()
                    );

                    SecretKey key = keyGenerator.generateKey();
                    // No IV is supplied, so the cipher picks one. It is read back from
                    // getParameters() below and stored, since decryption needs it.
                    cipher.init(Cipher.ENCRYPT_MODE, key);
                }
                catch (Exception ex)
                {
                    Logging.e(ex.getMessage());
                    cipher = null;
                }
            }

            if (cipher != null)
            {
                try
                {
                    // getBytes() and read's new String(bytes) both use the platform default
                    // charset.
                    byte[] bytes = cipher.doFinal(data.getBytes());
                    String iv = Base64.encodeToString(cipher.getParameters().getParameterSpec(IvParameterSpec.class).getIV(),Base64.DEFAULT);

                    // The format is "ciphertext iv". Base64.DEFAULT adds line breaks but never
                    // spaces, so read's split(" ") recovers both parts.
                    stringToSave = Base64.encodeToString(bytes, Base64.DEFAULT) + " " + iv;

                    if(LptUtil.isNullOrEmpty(stringToSave))
                    {
                        stringToSave = "";
                    }
                }
                catch (Exception ex)
                {
                    // After an encryption failure, an empty string is stored instead of the
                    // plaintext.
                    stringToSave = "";
                    Logging.e(ex.getMessage());
                }
            }

            plainStorage.write(context, storageKey, fieldKey, stringToSave);
        }

        @Override
        public String read(Context context, String storageKey, String fieldKey) {
            String tokenFromPrefs = plainStorage.read(context, storageKey, fieldKey);

            // An absent field returns null without touching the keystore.
            if (tokenFromPrefs == null)
            {
                return null;
            }

            String result = null;
            Cipher cipher = null;

            if (!LptUtil.isNullOrEmpty(tokenFromPrefs) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                try
                {
                    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                    keyStore.load(null);

                    cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                    SecretKey key = (SecretKey)keyStore.getKey("DeviceTokenKeyStore", null);

                    // Index 1 is the IV. A stored value with no space throws
                    // ArrayIndexOutOfBoundsException, which is caught and leaves cipher null, so
                    // null is returned.
                    byte[] iv = Base64.decode(tokenFromPrefs.split(" ")[1], Base64.DEFAULT);

                    cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
                }
                catch (Exception ex)
                {
                    Logging.e(ex.getMessage());
                    cipher = null;
                }
            }

            if (cipher != null && !LptUtil.isNullOrEmpty(tokenFromPrefs))
            {
                try
                {
                    // A decryption failure is only logged, and result stays null.
                    byte[] bytes = cipher.doFinal(Base64.decode(tokenFromPrefs.split(" ")[0], Base64.DEFAULT));
                    result = new String(bytes);
                }
                catch (Exception ex)
                {
                    Logging.e(ex.getMessage());
                }
            }

            return result;
        }
    };

    public class FetchDeviceTokenFromPreferencesTask extends AsyncTask<Void, Void, String> {
        public final TokenListener listener;
        public final Context context;

        public FetchDeviceTokenFromPreferencesTask(Context context, TokenListener listener) {
            this.listener = listener;
            this.context = context;
        }

        @Override
        public String doInBackground(Void... params) {
            // The provider is picked by API level each time, so reads and writes on one device
            // always use the same format.
            StorageProvider provider = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? secureStorage : plainStorage;
            return provider.read(context, "GatewayAPI", "DeviceToken");
        }

        @Override
        public void onPostExecute(String deviceToken) {
            if (!LptUtil.isNullOrEmpty(deviceToken)) {
                listener.onTokenReceived(deviceToken);
            } else {
                // An empty or unreadable stored token leads to a remote fetch that reuses the same
                // listener.
                GatewayAPIManager.getInstance().fetchDeviceToken(context, listener);
            }
        }
    }

    public class StoreDeviceTokenInPreferencesTask extends AsyncTask<Void, Void, String> {
        public final TokenListener listener;
        public final String token;
        public final Context context;

        public StoreDeviceTokenInPreferencesTask(Context context, String token, TokenListener listener) {
            this.listener = listener;
            this.token = token;
            this.context = context;
        }

        @Override
        public String doInBackground(Void... params) {
            StorageProvider provider = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? secureStorage : plainStorage;
            provider.write(context, "GatewayAPI", "DeviceToken", token);
            return token;
        }

        @Override
        public void onPostExecute(String deviceToken) {
            String.format("%1s to fetch deviceToken from remote server.", deviceToken != null ? "Success" : "Failed");
            // The listener is called even when the token is null.
            listener.onTokenReceived(deviceToken);
        }
    }
}
