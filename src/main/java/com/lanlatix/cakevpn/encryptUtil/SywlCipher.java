/*
 * Pairs each AES mode, CBC and ECB, both with PKCS5 padding, with the transformation string that
 * getModel hands to Cipher.getInstance.
 */
package com.lanlatix.cakevpn.encryptUtil;

/**
 * The JCE transformations that AESUtil uses.
 */
public enum SywlCipher {
    AES_CBC_PKCS5Padding("AES/CBC/PKCS5Padding"),
    AES_ECB_PKCS5Padding("AES/ECB/PKCS5Padding");

    private final String model;

    SywlCipher(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }
}
