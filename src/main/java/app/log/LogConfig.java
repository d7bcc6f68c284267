package app.log;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The appenders a logger writes to, and whether file lines are encrypted. Built by the caller
 * and handed to app.common.log.Logger.init, which sets the encryption.
 */
public class LogConfig {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final List<Appender> appenders = new CopyOnWriteArrayList<>();

    /**
     * AES key made from the init key, or null when lines stay plain text.
     */
    private volatile SecretKeySpec encryptKey;

    public void addAppender(Appender appender) {
        appenders.add(appender);
    }

    /**
     * A negative mode, or no key, keeps lines in plain text. Otherwise the key's MD5 digest is
     * the 128-bit AES key for {@link #encode}.
     */
    public void setEncryption(int encryptMode, String key) {
        if (encryptMode < 0 || key == null || key.isEmpty()) {
            encryptKey = null;
            return;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF_8));
            encryptKey = new SecretKeySpec(digest, "AES");
        } catch (Exception e) {
            encryptKey = null;
        }
    }

    /**
     * Hands one record to every appender, in the order they were added.
     */
    public void dispatch(int priority, String tag, String msg, Throwable tr) {
        for (Appender appender : appenders) {
            appender.append(this, priority, tag, msg, tr);
        }
    }

    /**
     * The line as it is stored: unchanged without encryption, otherwise AES/ECB/PKCS5 of its
     * UTF-8 bytes in Base64 without line breaks, so each stored line is one record.
     */
    public String encode(String line) {
        SecretKeySpec key = encryptKey;
        if (key == null) {
            return line;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(line.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return line;
        }
    }
}
