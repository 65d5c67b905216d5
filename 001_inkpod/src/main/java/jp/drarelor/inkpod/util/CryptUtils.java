/*
 * Encrypts a char array to bytes and decrypts it back with password-based PBEWithMD5AndDES, a
 * caller-supplied salt and 1024 iterations. encryptChars turns each char into two big-endian bytes
 * through charToBytes and streams them through the cipher, and decryptChars decrypts and rebuilds
 * the chars with byteToChars. Decryption needs the same password, salt and iteration count as
 * encryption, and both methods zero the caller's password array.
 */
package jp.drarelor.inkpod.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class CryptUtils {
    
    public static byte[] encryptChars(char[] pass, byte[] salt, char[] value)
            throws InvalidKeySpecException, InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        // Must equal the count in decryptChars, because both the key spec and the cipher
        // parameters use it.
        final int iterationCount = 1024;
        
        Cipher cipher;
        try {
            cipher = Cipher.getInstance("PBEWithMD5AndDES");
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        } catch (NoSuchPaddingException ex) {
            throw new RuntimeException(ex);
        }
        
        // PBEキーの生成
        PBEKeySpec keySpec = new PBEKeySpec(pass, salt, iterationCount);
        // The caller's array is zeroed once the key spec has been built from it, so callers must
        // not reuse pass for a second call.
        Arrays.fill(pass, (char) 0); // マスクしておく
        SecretKeyFactory keyFactory;
        try {
            keyFactory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
        } catch (NoSuchAlgorithmException ex) {
            throw new Error(ex);
        }
        SecretKey key = keyFactory.generateSecret(keySpec);
        PBEParameterSpec paramSpec = new PBEParameterSpec(salt, iterationCount);
        
        cipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
        
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Each char adds two bytes, and update may return null while less than a full cipher block
        // is buffered, so only non-null output is appended.
        for (char c : value) {
            byte[] b = charToBytes(c);
            byte[] block = cipher.update(b);
            if (block != null) {
                // OutputStream.write(byte[]) declares IOException, but a ByteArrayOutputStream
                // does not raise it, so the handler is empty.
                try {
                    bos.write(block);
                } catch (IOException ex) {
                }
            }
        }
        // Encrypts whatever is still buffered and adds the padding, so even an empty value gives a
        // non-empty result.
        byte[] block = cipher.doFinal();
        try {
            bos.write(block);
        } catch (IOException ex) {
        }
        
        return bos.toByteArray();
    }
    
    /**
     * Splits a char high byte first: for 'A' (0x0041), i=0 uses shift 8 and mask 0xff00, giving
     * 0x00, and i=1 uses shift 0 and mask 0xff, giving 0x41.
     */
    private static byte[] charToBytes(char c) {
        final int bytes = 2;
        final int bits = 8;
        final int byteMask = 0xff;
        byte[] b = new byte[bytes];
        
        for (int i = 0; i < bytes; i++) {
            int shift = (bytes - i - 1) * bits;
            int mask = byteMask << shift;
            b[i] = (byte) ((c & mask) >> shift);
        }
        
        return b;
    }
    
    public static char[] decryptChars(char[] pass, byte[] salt, byte[] data)
            throws InvalidKeySpecException, InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        final int iterationCount = 1024;
        Cipher cipher;
        try {
            cipher = Cipher.getInstance("PBEWithMD5AndDES");
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        } catch (NoSuchPaddingException ex) {
            throw new RuntimeException(ex);
        }
        
        // PBEキーの生成
        PBEKeySpec keySpec = new PBEKeySpec(pass, salt, iterationCount);
        Arrays.fill(pass, (char) 0); // マスクしておく
        
        SecretKeyFactory keyFactory;
        try {
            keyFactory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        }
        
        SecretKey key = keyFactory.generateSecret(keySpec);
        PBEParameterSpec paramSpec = new PBEParameterSpec(salt, iterationCount);
        cipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
        
        return byteToChars(cipher.doFinal(data));
    }
    
    /**
     * Reverses charToBytes: {0x00, 0x41} becomes (0x00 << 8) | 0x41 = 'A'. The & 0xff stops a
     * negative byte from sign-extending into the high bits.
     */
    private static char[] byteToChars(byte[] b) {
        // 2の倍数のlengthに調整されていることが前提（2byte=unicode文字１）
        if (b.length % 2 != 0) {
            throw new IllegalArgumentException("bad length array");
        }
        
        char[] chars = new char[b.length / 2];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) ((b[i * 2] & 0xff) << 8 | (b[i * 2 + 1] & 0xff));
        }
        
        return chars;
    }
    
}
