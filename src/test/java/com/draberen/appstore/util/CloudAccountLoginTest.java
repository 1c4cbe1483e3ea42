/*
 * Sends the account app's login broadcast to the store and waits until AccountStore reports a
 * login. The extra names are read by reflection from an AppStoreLoginReceiver instance. The
 * password is encrypted with the same seeded SHA1PRNG key derivation the receiver's decryptor
 * uses, which needs the "Crypto" provider registered before either side asks for it.
 */
package com.draberen.appstore.util;

import android.content.Intent;

import com.draberen.appstore.Host;
import com.draberen.appstore.StandIn;
import com.draberen.appstore.account.AccountStore;
import com.draberen.appstore.account.AppStoreLoginReceiver;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

import standin.CryptoProvider;

/** The account app on the same device asks the store to log in by a broadcast. */
@RunWith(RobolectricTestRunner.class)
public class CloudAccountLoginTest {
    private static StandIn standIn;

    @BeforeClass
    public static void startStandIn() throws Exception {
        // Registered before encrypted() asks for SHA1PRNG from "Crypto"; without it getInstance
        // throws NoSuchProviderException.
        Security.addProvider(new CryptoProvider());
        standIn = StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.close();
    }

    @Test
    public void theAccountAppsBroadcastLogsInWhenLoggedOut() throws Exception {
        Host.wifi();
        AppStoreLoginReceiver receiver = new AppStoreLoginReceiver();
        Intent broadcast = new Intent("com.draberen.cloud.account")
                .putExtra(extra(receiver, "accountNameExtra"), "user@example.com")
                .putExtra(extra(receiver, "accountTypeExtra"), "email")
                .putExtra(extra(receiver, "accountPasswordExtra"), encrypted("secret123"));
        RuntimeEnvironment.getApplication().sendBroadcast(broadcast);
        Host.await(AccountStore::isLogin);
    }

    /** The extra names the receiver reads. */
    private static String extra(AppStoreLoginReceiver receiver, String field) throws Exception {
        // Reads the value from the receiver instance itself, so the test follows whatever extra
        // names the receiver uses; a renamed field throws NoSuchFieldException.
        Field name = AppStoreLoginReceiver.class.getDeclaredField(field);
        name.setAccessible(true);
        return (String) name.get(receiver);
    }

    /** Encrypts as the account app does: the key comes from the seed both apps hold, written as in AesDecryptor. */
    private static String encrypted(String password) throws Exception {
        SecureRandom random = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        // A SHA1PRNG seeded before its first output gives a fixed sequence, so the same seed
        // yields the same 128-bit AES key here and in the decryptor.
        random.setSeed(Base64Utils.decodeBase64("U01BUlRJU0FOV0lMTEZPVU5EWU9VJCNAIyRAISMjQCEhQEBAIQ==").getBytes());
        KeyGenerator keys = KeyGenerator.getInstance("AES");
        keys.init(128, random);
        // "AES" alone takes the provider's default mode and padding, which must match what the
        // decryptor asks for.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, keys.generateKey());
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(password.getBytes())) {
            // Each byte becomes two lowercase hex digits, with negative bytes written as unsigned:
            // -1 gives "ff" and 10 gives "0a".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
