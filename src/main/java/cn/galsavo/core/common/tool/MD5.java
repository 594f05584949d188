/*
 * Hashes bytes with MessageDigest and writes the 16-byte result as hex text.
 */
package cn.galsavo.core.common.tool;

import java.security.MessageDigest;

public class MD5 {

    /**
     * The MD5 digest of buffer as 32 lower-case hex digits, or null when MD5 is not available.
     */
    public static String getMessageDigest(byte[] buffer) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(buffer);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff makes each byte non-negative, so %02x always gives two digits. For
                // example, byte -1 becomes ff, not ffffffff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
