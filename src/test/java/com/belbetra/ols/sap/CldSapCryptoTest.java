/*
 * Checks CldSapUtil and CldSapParser encodings against values the test computes with the JDK. AES
 * fields are compared with output from javax.crypto and round-tripped; the "&p=" query is rebuilt
 * from an MD5-derived key; the fixed-width number readers are fed edge bytes; a file MD5 is
 * compared with MessageDigest. The aes helper is the single reference every AES expectation is
 * built from.
 */
package com.belbetra.ols.sap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.belbetra.ols.tools.CldSapParser;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Protocol encodings: AES/ECB/PKCS5 fields with Base64 text (vectors computed here with
 * javax.crypto), the "&p=" encrypted query, little-endian numbers and the file MD5 that guards
 * a downloaded typecode file.
 */
@RunWith(RobolectricTestRunner.class)
public class CldSapCryptoTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reference encryption: AES/ECB with PKCS5 padding over the UTF-8 text, returned as standard
     * Base64. SecretKeySpec needs the key already at 16 bytes.
     */
    private static String aes(byte[] key16, String text) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key16, "AES"));
        return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes("UTF-8")));
    }

    @Test
    public void aesFieldsMatchIndependentVectorAndRoundTrip() throws Exception {
        String key = "0123456789abcdef";
        String plain = "13800000000 深圳";
        String vector = aes(key.getBytes("UTF-8"), plain);
        // Encrypting must give exactly the reference text, and decrypting that text must give the
        // plain text back, Chinese characters included.
        assertEquals(vector, CldSapUtil.CldAescrpy.encrypt(key, plain));
        assertEquals(plain, CldSapUtil.CldAescrpy.decrypt(key, vector));

        // a short key is padded with zero bytes, a long one cut to 16 bytes
        assertEquals(aes(Arrays.copyOf("abc".getBytes("UTF-8"), 16), plain),
                CldSapUtil.CldAescrpy.encrypt("abc", plain));
        // The key plus XYZ is 19 bytes; cut to its first 16 it equals the original key, so the
        // result matches the vector.
        assertEquals(vector, CldSapUtil.CldAescrpy.encrypt(key + "XYZ", plain));

        // what cannot be decrypted gives an empty text, as does an empty field
        assertEquals("", CldSapUtil.CldAescrpy.decrypt(key, "not*base64!"));
        // "AAAA" is valid Base64 but decodes to 3 bytes, not a whole 16-byte AES block, so
        // decryption fails and gives "".
        assertEquals("", CldSapUtil.CldAescrpy.decrypt(key, "AAAA"));
        // Only inequality is asserted: a wrong key may yield garbage or "" depending on the
        // padding check.
        assertNotEquals(plain, CldSapUtil.CldAescrpy.decrypt("fedcba9876543210", vector));
        assertEquals("", CldSapUtil.CldAescrpy.decrypt(key, ""));
        // A null plain text gives "" rather than an exception.
        assertEquals("", CldSapUtil.CldAescrpy.encrypt(key, null));
    }

    @Test
    public void encryptedQueryUsesMd5OfKey() throws Exception {
        String text = "kuid=1001&session=S1";
        // Expected key: the lower-case hex MD5 of "K", cut to its first 16 characters and used as
        // the AES key bytes; the Base64 result is URL-encoded after "&p=".
        byte[] md5 = MessageDigest.getInstance("MD5").digest("K".getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : md5) {
            hex.append(String.format("%02x", b & 0xff));
        }
        String expected = "&p=" + URLEncoder.encode(
                aes(hex.substring(0, 16).getBytes("UTF-8"), text), "UTF-8");
        assertEquals(expected, new CldSapUtil.CldEDecrpy(text, "K").encrypt());
    }

    @Test
    public void binaryNumbersAreLittleEndian() {
        byte[] ff = { (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff };
        // Four 0xff bytes read as unsigned give 2^32 - 1 in a long, and read as signed give -1.
        assertEquals(4294967295L, CldSapParser.CldDataUtils.k_Uint32ToLong(ff));
        assertEquals(-1, CldSapParser.CldDataUtils.k_Int32ToInt(ff));
        // The low byte comes first: bytes 01 02 00 80 give 0x80000201, a negative int.
        assertEquals(0x80000201, CldSapParser.CldDataUtils.k_Int32ToInt(
                new byte[] { 1, 2, 0, (byte) 0x80 }));
        byte[] two = { (byte) 0xfe, (byte) 0xff };
        // fe ff read low byte first is 0xfffe: 65534 unsigned, -2 as a short.
        assertEquals(65534, CldSapParser.CldDataUtils.k_Uint16ToInt(two));
        assertEquals(-2, CldSapParser.CldDataUtils.k_Int16ToShort(two));
    }

    @Test
    public void fileMd5MatchesContentDigest() throws Exception {
        File f = tmp.newFile("typecode.ndz");
        // i * 31 cut to a byte gives non-uniform content over 10000 bytes.
        byte[] data = new byte[10000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 31);
        }
        FileOutputStream out = new FileOutputStream(f);
        out.write(data);
        out.close();
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        assertEquals(hex.toString(), CldSapUtil.MD5Util.getFileMD5String(f));
        // A file that does not exist gives "" rather than null or an exception.
        assertEquals("", CldSapUtil.MD5Util.getFileMD5String(new File(tmp.getRoot(), "missing")));
    }
}
