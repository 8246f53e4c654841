/*
 * Wraps javax.crypto AES for two calling styles. The String methods take raw-text keys and
 * Base64-encode the ciphertext; on failure they print the trace and return null or an empty
 * string. The Optional methods take hex keys, IVs and data, convert them with HexUtil, take a
 * default transformation from SywlCipher and funnel into one of two execute methods. Those execute
 * methods return an empty Optional on any exception. Cipher.init accepts keys of 16, 24 or 32
 * bytes only.
 */
package com.lanlatix.cakevpn.encryptUtil;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Optional;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
  public static final String ALGORITHM = "AES";
  public static final String CODE_TYPE = "UTF-8";
  /**
   * Used by caiXiangHuaEnCrypt, encrypt(String, String) and decrypt(String, String). ECB needs no
   * IV and pads to 16-byte blocks, so 5 bytes of text encrypt to 16 bytes and 16 bytes encrypt to
   * 32.
   */
  public static final String AES_TYPE = "AES/ECB/PKCS5Padding";
  public static final String AES_TYPE_NoPadding = "AES/ECB/NoPadding";
  public static final String VIPARA = "1234567876543210";
  /**
   * With NoPadding, encryptCBC succeeds only when the UTF-8 input length is a multiple of 16;
   * "hello" (5 bytes) makes doFinal throw, and the method returns an empty string.
   */
  public static final String AES_CBC_TYPE = "AES/CBC/NoPadding";
  private static final String[] consult = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E",
          "F", "G"};

  /**
   * 加密，结果为 Base64
   */
  public static String caiXiangHuaEnCrypt(String key, String input) {
    // These two lines run outside the try, so a null input or key throws to the caller instead of
    // yielding null. getBytes() without a charset uses the platform default, which is UTF-8 on
    // Android; a 16-character ASCII key gives 16 bytes and therefore AES-128.
    byte[] cleanTextBytes = input.getBytes(StandardCharsets.UTF_8);
    byte[] keyBytes = key.getBytes();
    try {
      Cipher cipher = Cipher.getInstance(AES_TYPE);
      SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, ALGORITHM);
      cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
      byte[] encryptedBytes = cipher.doFinal(cleanTextBytes);
      return Base64.getEncoder().encodeToString(encryptedBytes);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Performs the same ECB/PKCS5 encryption as caiXiangHuaEnCrypt, but a null argument is caught
   * here and any failure returns an empty string rather than null.
   */
  public static String encrypt(String key, String data) {
    try {
      SecretKey secretKey = new SecretKeySpec(key.getBytes(), AESUtil.ALGORITHM);
      Cipher cipher = Cipher.getInstance(AESUtil.AES_TYPE);
      cipher.init(Cipher.ENCRYPT_MODE, secretKey);
      byte[] encryptedBytes = cipher.doFinal(data.getBytes(AESUtil.CODE_TYPE));
      return Base64.getEncoder().encodeToString(encryptedBytes);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  public static String encryptCBC(String key, String iv, String sSrc) {
    try {
      SecretKey secretKey = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), AESUtil.ALGORITHM);

      Cipher cipher = Cipher.getInstance(AESUtil.AES_CBC_TYPE);
      // The IV must be exactly 16 bytes or init throws; it is read with the default charset, while
      // the key uses UTF-8.
      IvParameterSpec iv1 = new IvParameterSpec(iv.getBytes());
      cipher.init(Cipher.ENCRYPT_MODE, secretKey,iv1);
      byte[] encryptedBytes = cipher.doFinal(sSrc.getBytes(AESUtil.CODE_TYPE));
      return Base64.getEncoder().encodeToString(encryptedBytes);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * Reverses encrypt(String, String). Malformed Base64, a wrong key (usually a padding failure) or
   * a bad key length all end in an empty string, so callers cannot tell a failure from an empty
   * plaintext.
   */
  public static String decrypt(String key, String encryptedData) {
    try {
      byte[] encryptedBytes = Base64.getDecoder().decode(encryptedData);
      SecretKey secretKey = new SecretKeySpec(key.getBytes(), AESUtil.ALGORITHM);
      Cipher cipher = Cipher.getInstance(AESUtil.AES_TYPE);
      cipher.init(Cipher.DECRYPT_MODE, secretKey);
      byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
      return new String(decryptedBytes, AESUtil.CODE_TYPE);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  public static Optional<String> getKey() {
    try {
      KeyGenerator keyGenerator = KeyGenerator.getInstance(ALGORITHM);
      // 密钥长度，根据实际需求设定
      keyGenerator.init(128);
      SecretKey secretKey = keyGenerator.generateKey();
      String strKey = HexUtil.byteArr2HexStr(secretKey.getEncoded());
      return Optional.of(strKey);
    } catch (Exception e) {
      return Optional.empty();
    }
  }

  /**
   * Encrypts UTF-8 text in the SywlCipher CBC default and hex-encodes the ciphertext;
   * decryptToStr(String, String, String) hex-decodes the data as well, so it takes this output
   * back.
   */
  public static Optional<String> encryptToStr(String strKey, String strVi, String strData) {
    Optional<byte[]> res = encrypt(strKey, strVi, strData);
    if (res.isPresent()) {
      return Optional.of(HexUtil.byteArr2HexStr(res.get()));
    }
    return Optional.empty();
  }

  /**
   * Unlike encrypt(String, String), this three-String overload expects a hex key and IV rather
   * than raw text, and it returns raw ciphertext bytes.
   */
  public static Optional<byte[]> encrypt(String strKey, String strVi, String strData) {
    byte[] keyData = HexUtil.hexStr2ByteArr(strKey);
    byte[] viData = HexUtil.hexStr2ByteArr(strVi);
    byte[] data = strData.getBytes(StandardCharsets.UTF_8);
    return encrypt(keyData, viData, data);
  }

  public static Optional<byte[]> encrypt(byte[] keyData, byte[] s, byte[] data) {
    return encrypt(keyData, s, data, SywlCipher.AES_CBC_PKCS5Padding.getModel());
  }

  /**
   * 加密
   */
  public static Optional<byte[]> encrypt(byte[] keyData, byte[] s, byte[] data, String cbc_modal) {
    return AESUtil.execute(keyData, s, data, Cipher.ENCRYPT_MODE, cbc_modal);
  }


  /**
   * 加密
   */
  public static Optional<byte[]> encrypt(byte[] key, byte[] data) {
    return encrypt(key, data, SywlCipher.AES_ECB_PKCS5Padding.getModel());
  }

  /**
   * 加密
   */
  public static Optional<byte[]> encrypt(byte[] key, byte[] data, String modal) {
    return AESUtil.execute(key, data, Cipher.ENCRYPT_MODE, modal);
  }



  /**
   * 解密
   */
  public static Optional<String> decryptToStr(String strKey, String strVi, String strData) {
    Optional<byte[]> result = decrypt(strKey, strVi, strData);
    if (result.isPresent()) {
      return Optional.of(new String(result.get(), StandardCharsets.UTF_8));
    }
    return Optional.empty();

  }

  public static Optional<byte[]> decrypt(String strKey, String strVi, String strData) {
    byte[] keyData = HexUtil.hexStr2ByteArr(strKey);
    byte[] viData = HexUtil.hexStr2ByteArr(strVi);
    byte[] data = HexUtil.hexStr2ByteArr(strData);
    return decrypt(keyData, viData, data);
  }

  public static Optional<byte[]> decrypt(byte[] keyData, byte[] s, byte[] data) {
    return decrypt(keyData, s, data, SywlCipher.AES_CBC_PKCS5Padding.getModel());
  }

  public static Optional<byte[]> decrypt(byte[] keyData, byte[] s, byte[] data, String cbc_modal) {
    return AESUtil.execute(keyData, s, data, Cipher.DECRYPT_MODE, cbc_modal);
  }

  /**
   * This is the ECB counterpart: the key and ciphertext are both hex strings, decrypted with the
   * SywlCipher ECB default and read as UTF-8.
   */
  public static Optional<String> decryptToStr(String key, String data) {
    Optional<byte[]> result = decryptHex(key, data);
    if (result.isPresent()) {
      return Optional.of(new String(result.get(), StandardCharsets.UTF_8));
    }
    return Optional.empty();
  }

  public static Optional<byte[]> decryptHex(String keyData, String data) {
    return decrypt(HexUtil.hexStr2ByteArr(keyData), HexUtil.hexStr2ByteArr(data));
  }

  public static Optional<byte[]> decrypt(byte[] key, byte[] data) {
    return decrypt(key, data, SywlCipher.AES_ECB_PKCS5Padding.getModel());
  }

  public static Optional<byte[]> decrypt(byte[] key, byte[] data, String modal) {
    return AESUtil.execute(key, data, Cipher.DECRYPT_MODE, modal);
  }

  /**
   * 执行加密解密操作
   */
  public static Optional<byte[]> execute(byte[] key, byte[] data, int mode, String modal) {
    // Any exception, whether from an unknown transformation, a key that is not 16, 24 or 32 bytes,
    // or bad padding on decrypt, becomes an empty Optional.
    try {
      SecretKeySpec spec = new SecretKeySpec(key, ALGORITHM);
      Cipher cipher = Cipher.getInstance(modal);
      cipher.init(mode, spec);
      return Optional.of(cipher.doFinal(data));
    } catch (Exception e) {
      return Optional.empty();
    }
  }

  /**
   * 执行加密解密操作
   */
  public static Optional<byte[]> execute(byte[] key, byte[] s, byte[] data, int mode, String cbc_model) {
    // CBC requires the IV to be 16 bytes; otherwise init throws and the result is an empty
    // Optional.
    try {
      IvParameterSpec iv = new IvParameterSpec(s);
      SecretKeySpec spec = new SecretKeySpec(key, ALGORITHM);
      Cipher cipher = Cipher.getInstance(cbc_model);
      cipher.init(mode, spec, iv);
      return Optional.of(cipher.doFinal(data));
    } catch (Exception e) {
      return Optional.empty();
    }
  }

}
