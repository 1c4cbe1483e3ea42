/*
 * Stand-in for the "Crypto" security provider of older Android platforms (dropped in Android 7),
 * which util.AesDecryptor asks for by name. It offers the one service that code uses, SHA1PRNG,
 * and hands it on to the JDK's SHA1PRNG: seeded before first use, it gives the same bytes for
 * the same seed. Tests install it as the host would have it (Security.addProvider).
 */
package standin;

import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

public final class CryptoProvider extends Provider {
    public CryptoProvider() {
        super("Crypto", "1.0", "Stand-in for the platform's Crypto provider (SHA1PRNG)");
        put("SecureRandom.SHA1PRNG", Sha1Prng.class.getName());
    }

    public static final class Sha1Prng extends SecureRandomSpi {
        private final SecureRandom random;

        public Sha1Prng() throws GeneralSecurityException {
            random = SecureRandom.getInstance("SHA1PRNG", "SUN");
        }

        @Override
        protected void engineSetSeed(byte[] seed) {
            random.setSeed(seed);
        }

        @Override
        protected void engineNextBytes(byte[] bytes) {
            random.nextBytes(bytes);
        }

        @Override
        protected byte[] engineGenerateSeed(int numBytes) {
            return random.generateSeed(numBytes);
        }
    }
}
