package crypto;

import java.security.Key;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import provider.CipherProvider;

class DesCipher {

    // 加密工具
    private Cipher encryptCipher = null;
    // 密码
    private final String password = "speed";
    // 解密工具
    private Cipher decryptCipher = null;

    /**
     * 指定密钥构造方法
     *
     * @param strKey 指定的密钥
     * @throws Exception
     */
    public DesCipher(String strKey) throws Exception {

        Security.addProvider(new CipherProvider());
        Key key = buildKey(strKey.getBytes());
        // 加密工具
        this.encryptCipher = Cipher.getInstance("DES");
        this.encryptCipher.init(Cipher.ENCRYPT_MODE, key);
        // 解密工具
        this.decryptCipher = Cipher.getInstance("DES");
        this.decryptCipher.init(Cipher.DECRYPT_MODE, key);
    }

    /**
     * 由字节数组构建DES密钥，取前8个字节，不足补0
     *
     * @param arrBTmp 原始的字节数组
     * @return 构建的key，继承接口Key
     * @throws Exception
     */
    private Key buildKey(byte[] arrBTmp) throws Exception {

        byte[] arrB = new byte[8];

        for (int i = 0; i < arrBTmp.length && i < arrB.length; i++) {
            arrB[i] = arrBTmp[i];
        }
        return new SecretKeySpec(arrB, "DES");
    }

    /**
     * byte 转十六进制字符串
     *
     * @param arrB 字节数组
     * @return 十六进制字符串
     * @throws Exception
     */
    public String toHex(byte arrB[]) throws Exception {
        int iLen = arrB.length;
        StringBuffer sb = new StringBuffer(iLen * 2);
        for (int i = 0; i < iLen; i++) {
            int intTmp = arrB[i];
            while (intTmp < 0) {
                intTmp = intTmp + 256;
            }


            if (intTmp < 16) {
                sb.append("0");
            }
            sb.append(Integer.toString(intTmp, 16));
        }

        return sb.toString();
    }

    /**
     * 解密
     *
     * @param hex 十六进制字符串
     * @return 解密后的明文字符串
     * @throws Exception
     */
    public String decryptHex(String hex) throws Exception {
        return new String(decrypt(hexToBytes(hex)));
    }

    /**
     * 解密
     *
     * @param srcBytes 密文字节
     * @return 明文字节
     */
    public byte[] decrypt(byte[] srcBytes) throws Exception {
        return decryptCipher.doFinal(srcBytes);
    }

    /**
     * 加密
     *
     * @param strIn 明文字符串
     * @return 十六进制密文字符串
     * @throws Exception
     */
    public String encryptString(String strIn) throws Exception {
        return toHex(encrypt(strIn.getBytes()));
    }

    //加密字节数组
    public byte[] encrypt(byte[] src) throws Exception {
        return encryptCipher.doFinal(src);
    }

    /**
     * 十六进制到二进制的转换
     *
     * @param hex 输入的十六进制字符串
     * @return 二进制数组
     * @throws Exception
     */
    public byte[] hexToBytes(String hex) throws Exception {
        byte[] ret = hex.getBytes();
        int len = ret.length;

        byte[] ret2 = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            String b = new String(ret, i, 2);
            ret2[i / 2] = (byte) Integer.parseInt(b, 16);
        }
        return ret2;
    }
}
