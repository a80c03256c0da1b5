/*
 * Persists an encrypted configuration string, decrypts it, and loads its fields into the shared
 * FlowRouter held by AppConfigHolder. saveConfig writes the raw text to an app-private file before
 * decrypting, so the stored copy stays encrypted. decrypt reverses the Base64 and AES-CBC layers,
 * and parseConfig records a hash of the plaintext and splits two comma-separated lists into the
 * router. deleteStaleFile removes the stored file once it is more than a minute old and clears the
 * same three router fields, so values loaded from that file are dropped with it.
 */
package app.config;

import android.content.Context;
import android.util.Base64;

import app.flow.FlowRouter;

import devinfo.CollectorResult;

import java.io.File;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader {

    // 占位密钥
    public static final byte[] AES_KEY = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * A fixed 16-byte IV, the block size AES/CBC requires, so the same ciphertext always decrypts
     * to the same text.
     */
    public static final byte[] AES_IV = new byte[]{-103, -31, -7, 24, -103, -31, -7, 24, -103, -31, -7, 24, -103, -31, -7, 24};


    /**
     * Expects decrypted JSON text; a malformed string throws JSONException only after the hash has
     * already been stored.
     */
    public static void parseConfig(String data) throws JSONException {
        AppConfigHolder holder = AppConfigHolder.getInstance();
        byte[] bytes = data.getBytes();
        String hex = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA256");
            md.update(bytes);
            byte[] digest = md.digest();
            // Signum 1 makes the digest read as a non-negative number, so the hex string never
            // carries a minus sign.
            BigInteger bigInt = new BigInteger(1,digest);
            hex = String.format("%032x", bigInt);
        } catch (Throwable t) {
        }
        // The hash is stored even if JSON parsing below fails, and it is null if the digest step
        // threw.
        holder.flowRouter.visitedSet = hex;

        JSONObject json = new JSONObject(data);
        // A missing key leaves the matching router field unchanged. For example, the text
        // {"applist":"a,b"} sets decisionMap to [a, b] and keeps any earlier targetClass.
        if (json.has("suloc")) {
            String sul = json.getString("suloc");
            holder.flowRouter.targetClass = sul.split(",");
        }

        if (json.has("applist")) {
            String list = json.getString("applist");
            holder.flowRouter.decisionMap = list.split(",");
        }
    }


    /**
     * Null or empty data is ignored. Any failure in writing, decrypting or parsing is caught, and
     * its message is stored under JCERR in the collector's values, so the caller never sees the
     * exception.
     */
    public static void saveConfig(String data, Context context, CollectorResult collectorResult) {
        if (data != null && !data.isEmpty()) {
            try {
                // Mode 0 is Context.MODE_PRIVATE, which replaces any earlier content of the file.
                OutputStreamWriter writer = new OutputStreamWriter(context.openFileOutput("iovcfg", 0));
                writer.write(data);
                writer.close();
                // The stored text is the Base64 ciphertext itself, so its UTF-8 bytes go straight
                // to decrypt.
                String decrypted = decrypt(data.getBytes("UTF-8"));
                parseConfig(decrypted);
            } catch (Exception e) {
                String msg = e.getMessage();
                collectorResult.values.put("JCERR", msg);
            }
        }
    }


    /**
     * Deletes the file only when its last change is more than 60000 ms old: a file modified 90 s
     * ago is deleted, one modified 30 s ago is kept. Returns whether the deletion succeeded.
     */
    public static boolean deleteStaleFile(File file, Context context) {
        Date now = new Date();
        String canRead = Boolean.toString(file.canRead());
        String len = Long.toString(file.length());
        boolean deleted = false;
        if (now.getTime() - file.lastModified() > 60000) {
            // deleteFile takes a bare name inside the app's private files directory, which is
            // where saveConfig writes.
            deleted = context.deleteFile(file.getName());
            FlowRouter router = AppConfigHolder.getInstance().flowRouter;
            // The router fields are cleared even when deleteFile returned false.
            router.targetClass = null;
            router.decisionMap = null;
            router.visitedSet = null;
        }
        String result = Boolean.toString(deleted);
        return deleted;
    }


    /**
     * Base64-decodes the input with default flags, then decrypts it with AES-CBC, PKCS5 padding
     * and the fixed key and IV. A wrong key or damaged data surfaces as BadPaddingException or
     * IllegalBlockSizeException.
     */
    public static String decrypt(byte[] encrypted) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] decoded = Base64.decode(encrypted, 0);
        SecretKeySpec keySpec = new SecretKeySpec(AES_KEY, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec ivSpec = new IvParameterSpec(AES_IV);
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        byte[] result = cipher.doFinal(decoded);
        return new String(result, "UTF-8");
    }
}
