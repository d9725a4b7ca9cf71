/*
 * JUnit checks that TripleDes round-trips text under its own key and not under another, and that
 * the start of a Digest output works as a TripleDes key.
 */
package cn.drarito.crypto;

import static org.junit.Assert.*;

import org.junit.Test;

public class CryptoTest {

    @Test
    public void tripleDesRoundTripsWithItsKeyAndNotWithAnother() {
        String enc = TripleDes.encrypt(TripleDes.DEFAULT_KEY, "user1$secret");
        assertNotNull(enc);
        assertEquals("user1$secret", TripleDes.decryptWithKey(TripleDes.DEFAULT_KEY, enc));
        assertEquals("user1$secret", TripleDes.decrypt(enc));
        // Decrypting with a different 24-byte key does not give back the plain text.
        assertNotEquals("user1$secret", TripleDes.decryptWithKey("ANOTHER_KEY_OF_24_BYTES!", enc));
        assertNull("a key shorter than 24 bytes is refused", TripleDes.encrypt("short", "x"));
    }

    @Test
    public void digestIsBase64OfMd5AndServesAsA24ByteKey() {
        assertEquals("kAFQmDzST7DWlj99KOF/cg==", Digest.digest("abc"));
        // Taking the first 24 characters of the digest yields a key that encrypts and decrypts
        // back to the same text.
        String key = Digest.digest("pass1").substring(0, 24);
        assertEquals("text", TripleDes.decryptWithKey(key, TripleDes.encrypt(key, "text")));
    }
}
