/*
 * Binds the license.config settings to this bean, so publicKey holds the configured Base64 public
 * key.
 */
package com.talnorel.license.properties;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 许可证配置
 */
@ConfigurationProperties(prefix = "license.config")
public class LicenseProperties {

    /**
     * 公钥（Base64）
     */
    private String publicKey;

    public String getPublicKey() { return publicKey; }
    public void setPublicKey(String publicKey) { this.publicKey = publicKey; }
}
