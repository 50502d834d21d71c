/*
 * Two-layer encryption. For each alias, an RSA key pair is generated in the Android key store, and
 * it wraps a random 128-bit AES key. The wrapped AES key is stored as Base64 in the given
 * preferences under keyPrefName. encrypt and decrypt share that stored key, so the alias's pair
 * from setupUserKeychain must exist before the first encrypt. decrypt also needs the same
 * preferences, alias and key name that encrypt used. Each value is sealed with AES-GCM under a
 * fresh 12-byte IV, and every failure reaches the caller as an exception.
 */
package com.zalnolio.cobradirectbill.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

/**
 * Encrypts values with a symmetric key that is itself kept in preferences, wrapped by an RSA key
 * pair of the device's key store. Each alias has its own key pair.
 */
public class KeychainWrapper {

    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    private static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final String AES_TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int AES_KEY_SIZE = 128;
    /**
     * decrypt reads exactly this many leading bytes as the IV, so changing it makes values stored
     * earlier unreadable.
     */
    private static final int IV_LENGTH = 12;
    /**
     * The tag length is in bits, 16 bytes, and the cipher appends it to the ciphertext.
     */
    private static final int TAG_LENGTH = 128;
    /**
     * Validity of the self-signed certificate, counted from the moment the pair is created.
     */
    private static final int KEY_VALIDITY_YEARS = 30;

    /**
     * Creates the key pair for the alias unless the key store holds it already.
     */
    public static void setupUserKeychain(Context context, String alias) throws Exception {
        // Returning early keeps the existing pair, and every AES key already wrapped with it,
        // usable. Generating a new pair under the alias would leave those keys unwrappable.
        if (loadKeyStore().containsAlias(alias)) {
            return;
        }
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, KEY_VALIDITY_YEARS);
        KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                .setAlias(alias)
                .setSubject(new X500Principal("CN=" + alias))
                .setSerialNumber(BigInteger.ONE)
                .setStartDate(start.getTime())
                .setEndDate(end.getTime())
                .build();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", ANDROID_KEY_STORE);
        generator.initialize(spec);
        generator.generateKeyPair();
    }

    /**
     * After this, a key wrapped under the alias and stored in preferences can no longer be
     * unwrapped.
     */
    public static void deleteEntryFromKeyStore(String alias) throws Exception {
        loadKeyStore().deleteEntry(alias);
    }

    /**
     * Returns Base64 text of the IV followed by the ciphertext. The symmetric key is created and
     * stored under keyPrefName on first use.
     */
    public static String encrypt(SharedPreferences prefs, byte[] plain, String alias, String keyPrefName) throws Exception {
        // createKey stores the wrapped key before returning, so later calls take the readKey
        // branch and get the same key.
        SecretKey key = prefs.contains(keyPrefName) ? readKey(prefs, alias, keyPrefName) : createKey(prefs, alias, keyPrefName);
        byte[] iv = new byte[IV_LENGTH];
        // A new random IV is drawn on every call, as GCM needs a unique IV for each use of the
        // same key.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_LENGTH, iv));
        byte[] encrypted = cipher.doFinal(plain);
        // For a 5-byte plain text, the output is 12 IV bytes, 5 ciphertext bytes and 16 tag bytes,
        // 33 in all. Base64 turns these into 44 characters with no line breaks.
        return Base64.encodeToString(ByteBuffer.allocate(IV_LENGTH + encrypted.length).put(iv).put(encrypted).array(), Base64.NO_WRAP);
    }

    /**
     * Takes the bytes of the Base64 text that encrypt returned.
     */
    public static String decrypt(SharedPreferences prefs, byte[] encrypted, String alias, String keyPrefName) throws Exception {
        // The argument holds the Base64 characters as bytes, not raw ciphertext, so it is decoded
        // first.
        byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, readKey(prefs, alias, keyPrefName), new GCMParameterSpec(TAG_LENGTH, data, 0, IV_LENGTH));
        // Only the bytes after the IV are decrypted. A changed byte or a wrong key fails the GCM
        // tag check and throws. The result is read as UTF-8 text.
        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), "UTF-8");
    }

    private static KeyStore loadKeyStore() throws Exception {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        // The Android key store is opened by loading it with null, since no password applies.
        keyStore.load(null);
        return keyStore;
    }

    private static SecretKey createKey(SharedPreferences prefs, String alias, String keyPrefName) throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(AES_KEY_SIZE);
        SecretKey key = generator.generateKey();
        Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
        // The key is wrapped with the public key of the alias's certificate, so setupUserKeychain
        // must have run for that alias.
        cipher.init(Cipher.ENCRYPT_MODE, loadKeyStore().getCertificate(alias).getPublicKey());
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // a readKey in the same process sees the new key immediately.
        prefs.edit().putString(keyPrefName, Base64.encodeToString(cipher.doFinal(key.getEncoded()), Base64.NO_WRAP)).apply();
        return key;
    }

    private static SecretKey readKey(SharedPreferences prefs, String alias, String keyPrefName) throws Exception {
        Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
        // Android key store entries have no password, hence the null.
        cipher.init(Cipher.DECRYPT_MODE, (PrivateKey) loadKeyStore().getKey(alias, null));
        return new SecretKeySpec(cipher.doFinal(Base64.decode(prefs.getString(keyPrefName, null), Base64.NO_WRAP)), "AES");
    }
}
