/*
 * Hashes the text's UTF-8 bytes with MD5 and renders the 16-byte digest as 32 lowercase hex digits
 * through HexUtil.
 */
package com.lanlatix.cakevpn.utils;

import com.lanlatix.cakevpn.encryptUtil.HexUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringHelper {

    /**
     * Lowercase hex MD5 of the UTF-8 text.
     */
    public static String getMD5(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return HexUtil.byteArr2HexStr(md5.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, and the unchecked wrap spares callers a
            // checked exception.
            throw new IllegalStateException(e);
        }
    }
}
