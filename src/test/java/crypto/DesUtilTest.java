/*
 * Checks that DesUtil encrypts a JSON body to lowercase hex and decrypts it back, that a key
 * counts only up to its eighth byte, and that decrypting with another key throws.
 */
package crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DesUtilTest {

    @Test
    public void requestBodyEncryptsToHexAndDecryptsBack() throws Exception {
        String body = "{\"data\":{\"uid\":\"42\",\"nickname\":\"小明\"}}";
        String encrypted = DesUtil.encrypt(body, "k3y-0001");
        // Lowercase hex in whole groups of 16 digits, so the ciphertext is a non-empty multiple of
        // 8 bytes.
        assertTrue(encrypted.matches("([0-9a-f]{16})+"));
        assertNotEquals(body, encrypted);
        // The Chinese nickname makes the round trip cover non-ASCII text.
        assertEquals(body, new String(DesUtil.decrypt(encrypted, "k3y-0001").getBytes("UTF-8"), "UTF-8"));
    }

    @Test
    public void onlyTheFirstEightKeyBytesCount() throws Exception {
        assertEquals(DesUtil.encrypt("jsonstr", "abcdefgh"), DesUtil.encrypt("jsonstr", "abcdefgh-ignored"));
        assertNotEquals(DesUtil.encrypt("jsonstr", "abcdefgh"), DesUtil.encrypt("jsonstr", "abcdefgX"));
    }

    @Test(expected = Exception.class)
    public void aWrongKeyDoesNotDecrypt() throws Exception {
        DesUtil.decrypt(DesUtil.encrypt("{\"data\":{}}", "right-ke"), "wrong-ke");
    }
}
