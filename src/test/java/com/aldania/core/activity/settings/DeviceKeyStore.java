/*
 * Registers a JCA provider named AndroidKeyStore, so app code that asks for that key store, an AES
 * key generator or AES/CBC/PKCS7Padding runs on the JVM. Keys live in the static KEYS map, which
 * the generator and the key store share: Generator saves each new key under the alias from its
 * KeyGenParameterSpec, and Store reads, lists and deletes entries in the same map. Aes passes
 * every call to the JDK's AES/CBC/PKCS5Padding cipher. install must run before the app asks for
 * these services. Because the map is static, keys stay in it across tests in one JVM until
 * deleted.
 */
package com.aldania.core.activity.settings;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * The device's key store, which Robolectric lacks: "AndroidKeyStore" keeps the AES keys generated
 * under an alias in memory, and AES/CBC/PKCS7Padding runs on the JDK's AES (for AES's 16-byte
 * blocks PKCS#7 padding is PKCS#5 padding).
 */
public final class DeviceKeyStore extends Provider
{
    /**
     * A ConcurrentHashMap, so threads that generate and look up keys all see one map. Only
     * engineDeleteEntry removes entries.
     */
    static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    private DeviceKeyStore()
    {
        // Each put maps a service type and algorithm to a class name that the framework creates by
        // reflection. That is why the nested classes are public, with public no-argument
        // constructors.
        super("AndroidKeyStore", "1.0", "device key store of the tests");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
        put("Cipher.AES/CBC/PKCS7Padding", Aes.class.getName());
    }

    public static void install()
    {
        // Adds the provider only once. Position 1 puts it ahead of the JDK's providers, so a plain
        // KeyGenerator.getInstance("AES") gets this generator.
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.insertProviderAt(new DeviceKeyStore(), 1);
        }
    }

    public static final class Generator extends KeyGeneratorSpi
    {
        private String alias;

        /**
         * The size and the random source are ignored; every key is 16 bytes, that is AES-128.
         */
        @Override protected void engineInit(SecureRandom random) {}
        @Override protected void engineInit(int keySize, SecureRandom random) {}

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random)
        {
            // The spec must be a KeyGenParameterSpec, or the cast throws ClassCastException; only
            // its alias is kept.
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }

        @Override
        protected SecretKey engineGenerateKey()
        {
            // Makes a fresh random key and saves it under the alias before returning it, replacing
            // any key already there. This init must run first: with no alias, put on the
            // ConcurrentHashMap throws NullPointerException.
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            KEYS.put(alias, key);
            return key;
        }
    }

    public static final class Store extends KeyStoreSpi
    {
        /**
         * The password is ignored, and an unknown alias gives null.
         */
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        /**
         * No certificates are kept, so chain, certificate and creation date are always null.
         */
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        /**
         * Saves the key under the alias as it is, replacing any earlier key.
         */
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineStore(OutputStream stream, char[] password) { throw new UnsupportedOperationException(); }
        /**
         * Loading does nothing, so the usual getInstance followed by load(null) succeeds and the
         * map stays as it was.
         */
        @Override public void engineLoad(InputStream stream, char[] password) {}
    }

    public static final class Aes extends CipherSpi
    {
        private final Cipher jdk;

        public Aes() throws GeneralSecurityException
        {
            // Asks SunJCE by name, so the JDK's own implementation does the work; under the JDK's
            // naming, PKCS5 padding on 16-byte blocks is the same as PKCS7.
            jdk = Cipher.getInstance("AES/CBC/PKCS5Padding", "SunJCE");
        }

        /**
         * Mode and padding are fixed by the wrapped cipher, so requests to change them are
         * ignored.
         */
        @Override protected void engineSetMode(String mode) {}
        @Override protected void engineSetPadding(String padding) {}
        @Override protected int engineGetBlockSize() { return jdk.getBlockSize(); }
        @Override protected int engineGetOutputSize(int inputLen) { return jdk.getOutputSize(inputLen); }
        @Override protected byte[] engineGetIV() { return jdk.getIV(); }
        @Override protected AlgorithmParameters engineGetParameters() { return jdk.getParameters(); }

        @Override
        protected void engineInit(int mode, Key key, SecureRandom random) throws java.security.InvalidKeyException
        {
            // With no parameters, the JDK makes a random IV for encryption, readable through
            // engineGetIV. Decryption needs that IV passed back in through a parameter spec.
            jdk.init(mode, key, random);
        }

        @Override
        protected void engineInit(int mode, Key key, AlgorithmParameterSpec params, SecureRandom random)
                throws java.security.InvalidKeyException, java.security.InvalidAlgorithmParameterException
        {
            jdk.init(mode, key, params, random);
        }

        @Override
        protected void engineInit(int mode, Key key, AlgorithmParameters params, SecureRandom random)
                throws java.security.InvalidKeyException, java.security.InvalidAlgorithmParameterException
        {
            jdk.init(mode, key, params, random);
        }

        @Override
        protected byte[] engineUpdate(byte[] input, int offset, int length)
        {
            // Updates and final calls go straight through, so buffering, padding checks and the
            // exceptions they throw are all the JDK's.
            return jdk.update(input, offset, length);
        }

        @Override
        protected int engineUpdate(byte[] input, int offset, int length, byte[] output, int outputOffset) throws javax.crypto.ShortBufferException
        {
            return jdk.update(input, offset, length, output, outputOffset);
        }

        @Override
        protected byte[] engineDoFinal(byte[] input, int offset, int length)
                throws javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException
        {
            return jdk.doFinal(input, offset, length);
        }

        @Override
        protected int engineDoFinal(byte[] input, int offset, int length, byte[] output, int outputOffset)
                throws javax.crypto.ShortBufferException, javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException
        {
            return jdk.doFinal(input, offset, length, output, outputOffset);
        }
    }
}
