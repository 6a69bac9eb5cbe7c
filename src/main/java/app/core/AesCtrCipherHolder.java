/*
 * Gives each thread its own AES/CTR/NoPadding Cipher, obtained through CryptoEngineFactory.CIPHER
 * on that thread's first get(). A lookup failure is rethrown as an IllegalStateException.
 */
package app.core;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

public final class AesCtrCipherHolder extends ThreadLocal {

    @Override // java.lang.ThreadLocal
    public final Object initialValue() {
        try {
            return (Cipher) CryptoEngineFactory.CIPHER.getInstance("AES/CTR/NoPadding");
        } catch (GeneralSecurityException e2) {
            throw new IllegalStateException(e2);
        }
    }
}
