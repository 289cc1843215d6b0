/*
 * Encrypts to and decrypts from hex strings with DES, building a new DesCipher per call; only the
 * key's first eight bytes count.
 */
package crypto;

/**
 * Des工具类
 */
public class DesUtil {

    public static String decrypt(String decryptString, String decryptKey) throws Exception {
        DesCipher cryptic = new DesCipher(decryptKey);
        return cryptic.decryptHex(decryptString);
    }

    public static String encrypt(String encryptString, String encryptKey) throws Exception {
        DesCipher cryptic = new DesCipher(encryptKey);
        return cryptic.encryptString(encryptString);
    }
}
