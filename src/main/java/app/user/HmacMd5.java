/*
 * Computes HMAC-MD5 and MD5 digests in two ways. An instance wraps a platform Mac keyed once at
 * construction and reuses it for each computeHmac call. The static hmac and hmacRaw build the same
 * HMAC by hand from two MD5 passes over padded keys. hmacMd5Hex runs that hand-built version on
 * UTF-8 strings and renders the 16-byte result as uppercase hex.
 */
package app.user;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacMd5 {
    /**
     * Both fields are set by initMac from either constructor and then reused by every computeHmac
     * call on this instance.
     */
    public SecretKeySpec keySpec;
    public Mac mac;
    public final String algorithm = "HmacMD5";


    public HmacMd5(byte[] pubKey) throws GeneralSecurityException {
        initMac(pubKey);
    }

    /**
     * Returns the 16-byte MD5 digest of the whole input, using a fresh MessageDigest on each call.
     */
    public static byte[] md5(byte[] P) throws NoSuchAlgorithmException {
        MessageDigest M;
        M = MessageDigest.getInstance("MD5");
        M.update(P);
        return (M.digest());
    }

    /**
     * Performs the same steps as md5, so both give identical bytes; hmacRaw uses this one for its
     * final pass.
     */
    public static byte[] md5Hash(byte[] P) throws NoSuchAlgorithmException {
        MessageDigest M;
        M = MessageDigest.getInstance("MD5");
        M.update(P);
        return (M.digest());
    }

    /**
     * Throws if the platform offers no HmacMD5 or rejects the key, so a constructor either
     * finishes with a usable mac or fails.
     */
    private void initMac(byte[] KS) throws GeneralSecurityException {
        keySpec = new SecretKeySpec(KS, algorithm);
        mac = Mac.getInstance(algorithm);
        mac.init(keySpec);
    }

    
    /**
     * doFinal also resets the Mac, so each call on the same instance is independent of the ones
     * before it.
     */
    public byte[] computeHmac(byte[] data){
        return mac.doFinal(data);
    }

    /**
     * An unknown charset name raises UnsupportedEncodingException before any hashing.
     */
    public byte[] computeHmacText(String msg, String charsetName) throws UnsupportedEncodingException {
        return computeHmac(msg.getBytes(charsetName));
    }


    /**
     * Standard HMAC with MD5 and a 64-byte block: inner = md5((key XOR 0x36…) || M), result =
     * md5((key XOR 0x5C…) || inner), always 16 bytes. A 100-byte key is first replaced by its
     * 16-byte digest, then padded with 48 zeros; a 10-byte key is padded with 54 zeros.
     */
    public static byte[] hmac(byte[] K, byte[] M) throws NoSuchAlgorithmException {
        byte[] ipad = new byte[64];
        byte[] opad = new byte[64];
        int i;
        for (i = 0; i < 64; i++) {
            ipad[i] = (byte) 0x36;
            opad[i] = (byte) 0x5C;
        }
        
        byte[] tempK = new byte[64];
        byte[] IK;
        byte[] IKM, OK, OKH;
        byte[] MD5;
        if (K.length > 64) {
            K = md5(K);
        }
        for (i = 0; i < K.length; i++) {
            tempK[i] = K[i];
        }
        if (K.length < 64) {
            for (i = K.length; i < tempK.length; i++) {
                tempK[i] = 0;
            }
        }
        IK = new byte[64];
        for (i = 0; i < 64; i++) {
            IK[i] = (byte) (tempK[i] ^ ipad[i]);
        }
        IKM = new byte[IK.length + M.length];
        for (i = 0; i < IK.length; i++) {
            IKM[i] = IK[i];

        }
        for (i = 0; i < M.length; i++) {
            // The offset tempK.length equals IK.length, 64, so the message starts right after the
            // inner padded key.
            IKM[tempK.length + i] = M[i];
        }
        MD5 = md5(IKM);

        OK = new byte[64];
        for (i = 0; i < 64; i++) {
            OK[i] = (byte) (tempK[i] ^ opad[i]);
        }
        OKH = new byte[OK.length + MD5.length];
        for (i = 0; i < OK.length; i++) {
            OKH[i] = OK[i];
        }
        for (i = 0; i < MD5.length; i++) {
            // The inner digest likewise lands at offset 64, after the outer padded key, giving a
            // 64 + 16 = 80-byte buffer.
            OKH[tempK.length + i] = MD5[i];
        }
        return md5(OKH);
    }

    public HmacMd5(String key, String charsetName) throws GeneralSecurityException, UnsupportedEncodingException {
        initMac(key.getBytes(charsetName));
    }

    /**
     * Performs the same steps as hmac. The final pass uses md5Hash, which computes the same
     * digest, so for equal inputs both methods return equal bytes.
     */
    public static byte[] hmacRaw(byte[] K, byte[] M) throws NoSuchAlgorithmException {
        byte[] ipad = new byte[64];
        byte[] opad = new byte[64];
        int i;
        for (i = 0; i < 64; i++) {
            ipad[i] = (byte) 0x36;
            opad[i] = (byte) 0x5C;
        }
        
        byte[] tempK = new byte[64];
        byte[] IK;
        byte[] IKM, OK, OKH;
        byte[] MD5;
        if (K.length > 64) {
            K = md5(K);
        }

        for (i = 0; i < K.length; i++) {
            tempK[i] = K[i];
        }
        if (K.length < 64) {//如果K＜64发生填充
            for (i = K.length; i < tempK.length; i++) {
                tempK[i] = 0;
            }
        }
        IK = new byte[64];
        for (i = 0; i < 64; i++) {
            IK[i] = (byte) (tempK[i] ^ ipad[i]);
        }
        IKM = new byte[IK.length + M.length];
        for (i = 0; i < IK.length; i++) {
            IKM[i] = IK[i];
        }
        for (i = 0; i < M.length; i++) {
            IKM[tempK.length + i] = M[i];
        }
        MD5 = md5(IKM);
        OK = new byte[64];
        for (i = 0; i < 64; i++) {
            OK[i] = (byte) (tempK[i] ^ opad[i]);
        }

        OKH = new byte[OK.length + MD5.length];
        for (i = 0; i < OK.length; i++) {
            OKH[i] = OK[i];
        }
        for (i = 0; i < MD5.length; i++) {
            OKH[tempK.length + i] = MD5[i];
        }

        return md5Hash(OKH);
    }

    /**
     * Returns an empty string if anything throws, including a null secret or param. Otherwise
     * every byte becomes two hex digits, so the result always has 32 characters.
     */
    public static String hmacMd5Hex(String secret, String param) {
        String result = "";
        try {           
            byte[] bt = hmac(secret.getBytes(StandardCharsets.UTF_8), param.getBytes(StandardCharsets.UTF_8));
            StringBuffer strBuf = new StringBuffer();
            for (int i = 0; i < bt.length; i++) {
                // A byte below 0x10 gives one hex digit and gets a leading zero; for example 0x0A
                // becomes "0a" and then "0A" after the uppercase step.
                if (Integer.toHexString(0xFF & bt[i]).length() == 1) {
                    strBuf.append("0").append(
                            Integer.toHexString(0xFF & bt[i]));
                } else {
                    strBuf.append(Integer.toHexString(0xFF & bt[i]));
                }
            }
            result = strBuf.toString().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("error getHmacMd5Str()" + e);
        }
        return result;
    }
}
