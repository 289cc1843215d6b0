/*
 * Produces a lasting identifier string and caches it in a file. getDeviceId first asks
 * readDeviceId for the cached value. Only when that is null or empty does it derive a new one: it
 * hashes the hardware address from getMacAddress, or a random UUID when no usable address is
 * found, through md5 and toHex, then stores the result with writeDeviceId. readDeviceId and
 * writeDeviceId both locate the file through getDeviceFile, so they agree on the path only while
 * the external storage state stays the same between calls.
 */
package app.util2;

import android.content.Context;
import android.os.Environment;

import com.alsania.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

public class DeviceIdUtil {

    /**
     * 转换成16进制
     *
     * @param bytes
     * @param uppercase
     * @return
     */
    public static String toHex(byte[] bytes, boolean uppercase) {
        StringBuffer buf = new StringBuffer();
        //遍历
        for (int i = 0; i < bytes.length; i++) {
            // Java bytes are signed, so values from -128 to -1 are shifted into 128 to 255; for
            // example -5 becomes 251, written as fb.
            int a = bytes[i];
            if (a < 0){
                a += 256;
            }
            // Integer.toHexString drops leading zeros, so a single zero is added for values under
            // 16, keeping two digits per byte: 10 becomes 0a.
            if (a < 16){
                buf.append("0");
            }
            buf.append(Integer.toHexString(a));
        }
        // toHexString already yields lowercase, so only the uppercase flag actually changes the
        // text.
        if (uppercase){
            return buf.toString().toUpperCase();
        }else{
            return buf.toString().toLowerCase();
        }
    }

    public static String getDeviceId(Context context){
        String deviceId = null;
        String deviceIdCache = readDeviceId(context);

        StringBuffer deviceBuffer = new StringBuffer();

        //先尝试读取文件
        deviceId = deviceIdCache;

        // A null from a failed read and an empty file both lead to generating a new id.
        if( deviceId == null || "".equals(deviceId) ){

            //使用 Mac地址
            try {
                // Colons are removed, so 0A:1B:... becomes 0A1B...; if getMacAddress throws, the
                // buffer stays empty and the UUID branch runs.
                deviceBuffer.append(getMacAddress(context).replace(":", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An empty address or the fixed value checked here counts as unusable; the UUID is
            // appended to whatever the buffer already holds, so the hash input may be that fixed
            // value followed by the UUID.
            if (deviceBuffer.length() <= 0 ||
                    deviceBuffer.toString().equals("020000000000")){
                deviceBuffer.append(UUID.randomUUID().toString().replace("-", ""));
                deviceId = DeviceIdUtil.md5(deviceBuffer.toString(), false);

                if (deviceBuffer.length() > 0) {
                    writeDeviceId(deviceId, context);
                }

                // The file receives the full 32-character hash, but this call returns a copy whose
                // first four characters are replaced by temp, still 32 characters long; later
                // calls read the file and return the hash without the prefix.
                deviceId = "temp" + deviceId.substring(4);
            } else {
                // MD5 of the colon-free address as 32 lowercase hex characters, so the same
                // address always yields the same id.
                deviceId = DeviceIdUtil.md5(deviceBuffer.toString(), false);

                if (deviceBuffer.length() > 0) {
                    writeDeviceId(deviceId, context);
                }
            }

        }

        return deviceId;

    }

    private static File getDeviceFile(Context context) {
        File file = null;
        // When external storage reports mounted, the file lives under Utils.getRootPath();
        // otherwise it lives under the app's private files directory, with the same relative
        // folder and file name in both cases.
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            File directory = new File(Utils.getRootPath(), "ergfdfserq/cache/devices");
            if (!directory.exists()) {
                // The result of mkdirs is not checked; if it fails, the later stream open throws
                // an IOException that the read and write methods catch.
                directory.mkdirs();
            }
            file = new File(directory, "YOUDEVICESOK");
        } else {
            File cacheDir = context.getFilesDir();
            File directory = new File(cacheDir, "ergfdfserq/cache/devices");
            if (!directory.exists()) {
                directory.mkdirs();
            }
            file = new File(directory, "YOUDEVICESOK");
        }
        return file;
    }

    /**
     * 获取Mac地址
     * @return 得到的Mac地址
     */
    private static String getMacAddress(Context context){
        String mac = "";
        StringBuffer sb = new StringBuffer();

        try {
            // eth1 is tried first, and wlan0 only when no interface of that name exists; with
            // neither, an empty string is returned.
            NetworkInterface interf = NetworkInterface.getByName("eth1");
            if (interf == null) {
                interf = NetworkInterface.getByName("wlan0");
            }

            if (interf == null) {
                return "";
            }

            // A null address array makes the loop throw, which the catch below absorbs, leaving
            // mac empty.
            byte[] addr = interf.getHardwareAddress();
            for (byte b : addr){
                // Each byte becomes two uppercase hex digits plus a colon, and negative bytes
                // format as 80 to FF, so bytes 0x0A and -1 give 0A:FF: before trimming.
                sb.append(String.format("%02X:", b));
            }

            if (sb.length() > 0) {
                // Removes the trailing colon left after the last byte.
                sb.deleteCharAt(sb.length() - 1);
            }

            mac = sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mac;
    }

    /**
     * 计算 MD5 摘要
     * @param str 要计算摘要的字符串
     * @param uppercase 是否为大写
     * @return 摘要的16进制字符串
     */
    public static String md5(String str, boolean uppercase){
        String res = "";
        // getBytes below uses the platform default charset, so the digest of non-ASCII input
        // depends on that charset.
        try{
            //1.指定摘要算法类型
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            //2.将字符串转换成byte类型的数据，然后计算哈希
            byte[] bytes = messageDigest.digest(str.getBytes());

            //3.将bytes转换成32位16进制字符串
            res =DeviceIdUtil.toHex(bytes,uppercase);
        }catch(Exception e){
            // On failure the empty string is returned, not null.
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 读取设备识别码
     * @return 文件内容，读取失败时为 null
     */
    public static String readDeviceId(Context mContext){
        //获取设备唯一标识文件
        File file = DeviceIdUtil.getDeviceFile(mContext);
        // 创建字符流
        FileInputStream is = null;
        Reader reader = null;
        BufferedReader bufferedReader = null;
        StringBuffer buffer = new StringBuffer();
        try {
            is = new FileInputStream(file);
            reader = new InputStreamReader(is, StandardCharsets.UTF_8);
            bufferedReader = new BufferedReader(reader);

            int ch;
            // Reads the whole file one character at a time, so any trailing newline stays part of
            // the id.
            while ((ch = bufferedReader.read()) > -1) {
                buffer.append((char) ch);
            }
            // The finally block still runs before this value reaches the caller.
            return buffer.toString();
        } catch (IOException e) {
            // A missing file throws FileNotFoundException, which is an IOException, so a first run
            // lands here and the method returns null.
            e.printStackTrace();
        } finally {
            try {
                // Each close has its own try, so one failing close does not skip the others.
                if(is != null){
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if(reader != null){
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if(bufferedReader != null){
                    bufferedReader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 写入设备识别码
     * @param deviceId
     */
    public static void writeDeviceId(String deviceId,Context mContext){
        //获取设备唯一标识文件
        File file = DeviceIdUtil.getDeviceFile(mContext);
        //处理结果
        FileOutputStream fos =null;
        Writer writer = null;
        try {
            // Opening without append mode truncates the file, so the new id replaces any earlier
            // content.
            fos =new FileOutputStream(file);
            writer = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
            writer.write(deviceId);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // writer 先关闭，缓冲的内容才会写入文件
                if(writer != null){
                    writer.close();
                }
                if(fos != null){
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return;
    }

}
