/*
 * Round-trips text through RSAEncrypt, encrypting with the server's public key and decrypting with
 * the app's private key, and checks that a different private key yields no text. The server key is
 * read by reflection from a static field of ServerKeys.
 */
package com.galbevio.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galbevio.app.AppTestBase;
import com.galbevio.app.base.Constant;

import org.junit.Test;

import java.lang.reflect.Field;

/**
 * RSAEncrypt with the app's native keys and the stand-in server's matching keys.
 */
public class RSAEncryptTest extends AppTestBase {

    /** 3 blocks and more of UTF-8 (a 1024-bit block holds 117 bytes). */
    private static final String TEXT = "{\"code\":1,\"msg\":\"\",\"data\":\"" + new String(new char[40]).replace("\0", "星河彼岸 HD,") + "\"}";

    @Test
    public void roundTripsATextLongerThanOneBlock() throws Exception {
        String cipher = RSAEncrypt.encryptByPublicKey(TEXT, serverKey("APP_PUBLIC"));
        // TEXT is 40 copies of a 16-byte UTF-8 segment plus 29 bytes of JSON, 669 bytes in all,
        // which needs 6 blocks of 117.
        assertTrue(cipher.length() > 3 * 172);
        assertEquals(TEXT, RSAEncrypt.decryptByPrivateKey(cipher, Constant.getRsaPrivateKey()));
    }

    @Test
    public void aWrongKeyGivesNoText() throws Exception {
        String cipher = RSAEncrypt.encryptByPublicKey(TEXT, serverKey("APP_PUBLIC"));
        String text = RSAEncrypt.decryptByPrivateKey(cipher, Constant.getRsaParsingPrivateKey());
        // Null and an empty string both count as no text; otherwise the message shows what came
        // back.
        assertTrue("gave " + text, text == null || text.isEmpty());
    }

    private static String serverKey(String name) throws Exception {
        Field field = Class.forName("server.ServerKeys").getDeclaredField(name);
        field.setAccessible(true);
        return (String) field.get(null);
    }
}
