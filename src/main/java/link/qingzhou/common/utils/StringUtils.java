/*
 * Static helpers for strings: blank checks, conversion between byte arrays and uppercase hex text,
 * JSON string escaping through json-simple, and reading a whole text file into one string.
 */
package link.qingzhou.common.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.json.simple.JSONValue;

public class StringUtils {
    public static boolean isEmpty(String s) {
        // Whitespace-only text counts as empty, because the string is trimmed before its length is
        // checked.
        return s == null || s.trim().length() == 0;
    }

    /**
     * 将字节数组转换成16进制字符串形式
     */
    public static String byteHexToSting(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF gives two uppercase digits per byte, so {0x0A, (byte) 0xFF}
            // becomes 0AFF.
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // Uppercasing first maps a–f onto the A–F part of charToByte's table; "0aff" gives {0x0A,
        // (byte) 0xFF}, and an unpaired last character is not read.
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * Convert char to byte
     *
     * @param c char
     * @return byte
     */
    private static byte charToByte(char c) {
        // Gives the character's position in the table, 0 to 15 for 0–9 and A–F; any other
        // character gives -1.
        return (byte) "0123456789ABCDEFabcdef".indexOf(c);
    }

    public static String escape(String name) {
        return JSONValue.escape(name);
    }

    /**
     * 读取文件，将文件内容转化成字符串
     *
     * @param file 文件
     * @return 内容字符串
     */
    public static String getStringFromFile(File file) {

        // Returns null for a null or missing file and on a read error; otherwise the lines are
        // joined with no separator.
        if (file == null || !file.exists()) return null;

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String str;
            String content = "";
            while ((str = reader.readLine()) != null) {
                content += str;
            }
            return content;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
