/*
 * Checks that each AESUtil encrypt form round-trips through its matching decrypt. It also checks
 * that short keys, wrong keys and unaligned input come back as empty strings or empty Optionals
 * rather than as exceptions.
 */
package com.lanlatix.cakevpn;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lanlatix.cakevpn.encryptUtil.AESUtil;
import com.lanlatix.cakevpn.encryptUtil.HexUtil;

import java.util.Base64;

import org.junit.Test;

public class AESUtilTest {
    private static final String KEY = "0123456789abcdef";

    @Test
    public void base64FormsRoundTrip() {
        String sealed = AESUtil.encrypt(KEY, "线路 list");
        // Equal output for equal input shows that the two Base64 forms are deterministic and
        // interchangeable.
        assertEquals(sealed, AESUtil.caiXiangHuaEnCrypt(KEY, "线路 list"));
        assertEquals("线路 list", AESUtil.decrypt(KEY, sealed));
        // The plaintext is exactly 16 bytes, one AES block; the bad-input test expects 15 bytes to
        // give an empty string.
        byte[] cbc = Base64.getDecoder().decode(AESUtil.encryptCBC(KEY, AESUtil.VIPARA, "sixteen byte txt"));
        byte[] plain = AESUtil.decrypt(KEY.getBytes(UTF_8), AESUtil.VIPARA.getBytes(UTF_8), cbc, AESUtil.AES_CBC_TYPE).get();
        assertEquals("sixteen byte txt", new String(plain, UTF_8));
    }

    @Test
    public void hexKeyFormsRoundTrip() {
        String key = AESUtil.getKey().get();
        // 32 hex digits decode to a 16-byte AES-128 key.
        assertEquals(32, key.length());
        String iv = HexUtil.byteArr2HexStr(AESUtil.VIPARA.getBytes(UTF_8));
        String sealed = AESUtil.encryptToStr(key, iv, "数据").get();
        assertEquals("数据", AESUtil.decryptToStr(key, iv, sealed).get());
        byte[] ecb = AESUtil.encrypt(HexUtil.hexStr2ByteArr(key), "数据".getBytes(UTF_8)).get();
        // The key is passed in uppercase to show that decryptToStr accepts hex in either case.
        assertEquals("数据", AESUtil.decryptToStr(key.toUpperCase(), HexUtil.byteArr2HexStr(ecb)).get());
    }

    @Test
    public void badInputGivesAnEmptyAnswer() {
        assertEquals("", AESUtil.decrypt("fedcba9876543210", AESUtil.encrypt(KEY, "x")));
        assertEquals("", AESUtil.encryptCBC(KEY, AESUtil.VIPARA, "not whole block"));
        assertEquals("", AESUtil.encrypt("short", "x"));
        assertFalse(AESUtil.encrypt(new byte[5], new byte[16]).isPresent());
        // Two bytes are not a whole 16-byte block, so decryption gives nothing.
        assertFalse(AESUtil.decryptToStr(HexUtil.byteArr2HexStr(KEY.getBytes(UTF_8)), "00ff").isPresent());
    }
}
