/*
 * Opens a hybrid-encrypted license string with an RSA public key and checks its signature.
 * validateAndDecrypt reverses the text and Base64-decodes it. It then splits a 4-byte key length,
 * the RSA-encrypted AES key and the AES ciphertext, and decrypts the key and then the content.
 * Finally it parses key=value lines and verifies a SHA256withRSA signature over a fixed field
 * order. Any failure is logged and rethrown as one wrapping Exception.
 */
package com.talnorel.license.util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 许可证校验器
 */
public class LicenseValidator {
    
    private final PublicKey publicKey;
    
    public LicenseValidator(PublicKey publicKey) {
        this.publicKey = publicKey;
    }
    
    /**
     * 验证并解密许可证
     */
    public Map<String, String> validateAndDecrypt(String encryptedContent) throws Exception {
        try {
            // 反转字符串还原Base64内容
            String base64Content = reverseString(encryptedContent);
            
            // Base64解码
            byte[] combinedBytes = Base64.getDecoder().decode(base64Content);
            
            // 解析AES密钥长度和内容
            ByteBuffer buffer = ByteBuffer.wrap(combinedBytes);
            // ByteBuffer reads big-endian by default, so leading bytes 00 00 01 00 give 256, the
            // ciphertext size for a 2048-bit RSA key.
            int keyLength = buffer.getInt();
            
            if (keyLength <= 0 || keyLength > 1000) {
                throw new Exception("无效的AES密钥长度: " + keyLength);
            }
            
            byte[] encryptedKey = new byte[keyLength];
            // Throws BufferUnderflowException if fewer than keyLength bytes follow, which reaches
            // the catch below like any other failure.
            buffer.get(encryptedKey);
            
            // Everything after the 4-byte header and the key is ciphertext: 600 total bytes with a
            // 256-byte key leaves 600 - 4 - 256 = 340.
            int contentLength = combinedBytes.length - 4 - keyLength;
            if (contentLength <= 0) {
                throw new Exception("无效的加密内容长度");
            }
            
            byte[] aesEncryptedContent = new byte[contentLength];
            buffer.get(aesEncryptedContent);
            
            // 1. 用公钥解密AES密钥
            Cipher rsaCipher = Cipher.getInstance("RSA");
            // The plain "RSA" transformation uses the provider's default mode and padding, so the
            // encrypting side must have used the matching private key and the same padding.
            rsaCipher.init(Cipher.DECRYPT_MODE, publicKey);
            byte[] aesKeyBytes = rsaCipher.doFinal(encryptedKey);
            // The AES strength follows the decrypted key length: 16, 24 or 32 bytes give AES-128,
            // 192 or 256.
            SecretKey aesKey = new SecretKeySpec(aesKeyBytes, "AES");
            
            // 2. 用AES密钥解密内容
            Cipher aesCipher = Cipher.getInstance("AES");
            // Plain "AES" also takes the provider default mode and padding with no IV, so the
            // content must have been encrypted the same way.
            aesCipher.init(Cipher.DECRYPT_MODE, aesKey);
            byte[] decryptedBytes = aesCipher.doFinal(aesEncryptedContent);
            
            String decryptedContent = new String(decryptedBytes, StandardCharsets.UTF_8);
            
            // 3. 解析许可证内容
            Map<String, String> licenseInfo = parseLicenseContent(decryptedContent);
            
            // 4. 验证签名
            if (!verifySignature(licenseInfo)) {
                // This is thrown inside the try, so the catch wraps it once more and the message
                // gains a second prefix.
                throw new Exception("许可证签名验证失败");
            }
            
            return licenseInfo;
        } catch (Exception e) {
            System.err.println("解密许可证失败: " + e.getMessage());
            e.printStackTrace();
            // The original exception is kept as the cause, so callers can still reach the
            // underlying crypto or parsing error.
            throw new Exception("解密许可证失败: " + e.getMessage(), e);
        }
    }
    
    /**
     * 解析许可证内容
     */
    private Map<String, String> parseLicenseContent(String content) {
        // Lines without '=' are skipped. The split limit of 2 keeps later '=' in the value, so
        // "modules=a=b" stores modules -> a=b. trim drops a trailing \r from CRLF lines, and a
        // repeated key keeps its last value.
        Map<String, String> licenseInfo = new HashMap<>();
        String[] lines = content.split("\n");
        
        for (String line : lines) {
            if (line.contains("=")) {
                String[] parts = line.split("=", 2);
                licenseInfo.put(parts[0].trim(), parts[1].trim());
            }
        }
        
        return licenseInfo;
    }
    
    /**
     * 验证签名
     */
    private boolean verifySignature(Map<String, String> licenseInfo) throws Exception {
        try {
            // A missing signature line returns false, which the caller turns into a signature
            // failure.
            String signature = licenseInfo.get("signature");
            if (signature == null) {
                System.err.println("签名为空");
                return false;
            }
            
            // 构建签名时的原始内容
            StringBuilder originalContent = new StringBuilder();
            
            // 检查并添加存在的字段
            appendIfExists(originalContent, licenseInfo, "customerName");
            // The order of these calls fixes the signed text; absent fields add nothing, so a
            // license with only customerName=A and expireDate=X is verified over
            // "customerName=A\nexpireDate=X\n".
            appendIfExists(originalContent, licenseInfo, "hardwareFingerprint");
            appendIfExists(originalContent, licenseInfo, "concurrentUsers");
            appendIfExists(originalContent, licenseInfo, "deviceLimit");
            appendIfExists(originalContent, licenseInfo, "modules");
            appendIfExists(originalContent, licenseInfo, "validMonths");
            appendIfExists(originalContent, licenseInfo, "expireDate");
            
            String contentToVerify = originalContent.toString();
            
            // 验证签名
            Signature sig = Signature.getInstance("SHA256withRSA");
            sig.initVerify(publicKey);
            sig.update(contentToVerify.getBytes(StandardCharsets.UTF_8));
            
            // A malformed Base64 signature throws IllegalArgumentException, which the catch
            // rethrows instead of returning false.
            boolean result = sig.verify(Base64.getDecoder().decode(signature));
            return result;
        } catch (Exception e) {
            System.err.println("验证签名失败: " + e.getMessage());
            e.printStackTrace();
            throw e;
        }
    }
    
    /**
     * 添加字段到签名内容（如果字段存在）
     */
    private void appendIfExists(StringBuilder content, Map<String, String> licenseInfo, String key) {
        if (licenseInfo.containsKey(key)) {
            // Values are the trimmed ones from parsing, so the signer must have signed trimmed
            // values; keys not named in the calls above, such as signature itself, never enter the
            // signed text.
            content.append(key).append("=").append(licenseInfo.get(key)).append("\n");
        }
    }
    
    private String reverseString(String s) {
        // Undoes the reversal of the Base64 text before it is decoded.
        return new StringBuilder(s).reverse().toString();
    }
}
