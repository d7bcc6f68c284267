/*
 * Checks DES decryption against bytes encrypted here in CBC mode with PKCS5 padding, and checks
 * that bad input gives null.
 */
package app.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.junit.Test;

public class DesUtilsTest {

    private static byte[] encrypt(String text, String key) throws Exception {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // The key's own bytes serve as the IV too, so decryption must use the same pairing to
        // succeed.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k)),
                new IvParameterSpec(k));
        return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void decryptsWhatTheKeyEncrypted() throws Exception {
        assertEquals("城市 weather 42", DesUtils.decrypt(encrypt("城市 weather 42", "k3y-8chr"), "k3y-8chr"));
    }

    @Test
    public void wrongKeyNullOrBrokenInputGiveNull() throws Exception {
        assertNull(DesUtils.decrypt(null, "k3y-8chr"));
        // Three bytes are not a whole 8-byte DES block, and the five-byte key on the next line is
        // shorter than DES needs, so both decryptions must fail.
        assertNull(DesUtils.decrypt(new byte[]{1, 2, 3}, "k3y-8chr"));
        assertNull(DesUtils.decrypt(encrypt("text", "k3y-8chr"), "short"));
    }
}
