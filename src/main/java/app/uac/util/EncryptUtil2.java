package app.uac.util;

import java.security.MessageDigest;

/**
 * Hashes a password before it is sent: lower-case hex SHA-256 of its UTF-8 bytes (guess: the
 * callers only say "sha"). A null password hashes as "".
 */
public class EncryptUtil2 {

    public static String sha(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = digest.digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Throwable t) {
            return "";
        }
    }
}
