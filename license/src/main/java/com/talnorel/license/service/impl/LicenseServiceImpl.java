/*
 * Serves and checks a signed license whose raw text is cached in Redis and stored in MongoDB.
 * readLicenseContent reads Redis first and falls back to the active MongoDB document, which it
 * then re-caches. The text is decoded through LicenseValidator with an RSA public key taken from
 * one of three configuration sources. getLicenseInfo turns the decoded fields into a License with
 * modules, or into a built-in default on any failure. validateLicense additionally checks the
 * expiry date and compares any bound hardware fingerprint with one computed from a persisted
 * device id, system properties and deployment traits, cached statically for 24 hours under a
 * shared lock. uploadLicense validates a .lic file, makes it the only active MongoDB document and
 * overwrites the Redis copy.
 */
package com.talnorel.license.service.impl;

import com.talnorel.common.core.utils.StringUtils;
import com.talnorel.common.redis.service.RedisService;
import com.talnorel.license.domain.License;
import com.talnorel.license.domain.LicenseDocument;
import com.talnorel.license.domain.LicenseModule;
import com.talnorel.license.properties.LicenseProperties;
import com.talnorel.license.repository.LicenseRepository;
import com.talnorel.license.service.ILicenseService;
import com.talnorel.license.util.LicenseValidator;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.net.InetAddress;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * 许可证服务实现类 - 许可证内容缓存在Redis，持久化在MongoDB
 * 硬件指纹带缓存，避免频繁计算
 */


@Service
@RefreshScope
public class LicenseServiceImpl implements ILicenseService {
    private static final Logger log = LoggerFactory.getLogger(LicenseServiceImpl.class);

    /**
     * Key under which the raw license text is cached; readLicenseContent reads it and both
     * readLicenseContent and uploadLicense write it, and the placeholder default applies when the
     * property is absent.
     */
    @Value("${license.config.redis-key:iiot:license:info}")
    private String licenseRedisKey;

    /**
     * Lifetime of the cached text in seconds, passed with TimeUnit.SECONDS on every write; the
     * default 86400 is one day, after which the next read repopulates the cache from MongoDB.
     */
    @Value("${license.config.redis-ttl:86400}")
    private long licenseRedisTtl;

    /**
     * Optional bean, so getPublicKeyBase64 checks it for null before reading the key from it.
     */
    @Autowired(required = false)
    private LicenseProperties licenseProperties;

    @Autowired
    private Environment environment;

    @Autowired
    private RedisService redisService;

    /**
     * importLicenseToMongoDB deactivates the document returned by findByActiveTrue before saving a
     * new active one, and readLicenseContent reads whatever findByActiveTrue returns.
     */
    @Autowired
    private LicenseRepository licenseRepository;

    // 硬件指纹缓存（使用静态变量确保全局唯一）
    private static volatile String cachedHardwareFingerprint = null;
    /**
     * Epoch milliseconds at which the cached fingerprint was computed; together with a null
     * fingerprint the value 0 means nothing is cached. Both fields are static, so every instance
     * shares one cache.
     */
    private static volatile long cacheTimestamp = 0;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in int arithmetic before widening to long.
     */
    private static final long CACHE_DURATION = 24 * 60 * 60 * 1000; // 缓存24小时
    /**
     * Every write to the two cache fields happens while holding this lock, so the fingerprint and
     * its timestamp change together; reads on the fast path use the volatile fields without
     * locking.
     */
    private static final Object cacheLock = new Object(); // 用于线程安全

    // 模块编码映射表 - 将模块编码映射到中文名称
    private static final Map<String, String> DEFAULT_MODULE_NAMES = Map.of(
        "system", "基础平台",
        "device", "设备模块"
    );

    /**
     * 获取公钥配置
     */
    private String getPublicKeyBase64() {
        // 优先使用LicenseProperties类获取配置
        if (licenseProperties != null && licenseProperties.getPublicKey() != null &&
            !licenseProperties.getPublicKey().trim().isEmpty()) {
            // Lookup order is LicenseProperties, then license.config.publicKey, then
            // license.publicKey; the first non-blank value wins.
            log.debug("从LicenseProperties获取公钥配置");
            return licenseProperties.getPublicKey();
        }

        // 使用Environment直接获取配置属性
        String publicKey = environment.getProperty("license.config.publicKey");
        // A whitespace-only value counts as absent and falls through to the next source.
        if (publicKey != null && !publicKey.trim().isEmpty()) {
            log.debug("从Environment获取公钥配置");
            return publicKey;
        }

        // 回退到license.publicKey配置
        publicKey = environment.getProperty("license.publicKey");
        if (publicKey != null && !publicKey.trim().isEmpty()) {
            log.debug("从license.publicKey获取公钥配置");
            return publicKey;
        }

        log.warn("未找到公钥配置，请检查Nacos中是否配置了license.config.publicKey");
        // Returns an empty string rather than null; validateLicenseContent treats a blank key as
        // missing and refuses to validate.
        return "";
    }

    /**
     * 读取许可证主内容 - 先从Redis读取，不存在时从MongoDB读取
     */
    private String readLicenseContent() {
        // Any exception, including a ClassCastException when the cached object is not a String,
        // ends in the catch below and yields null, which every caller treats as no license.
        try {
            // 首先尝试从 Redis 读取
            String licenseContent = (String) redisService.getCacheObject(licenseRedisKey);
            // An empty cached string counts as a miss, so MongoDB is consulted.
            if (StringUtils.isNotEmpty(licenseContent)) {
                log.debug("从Redis获取许可证信息");
                return licenseContent;
            }

            // Redis不存在，从MongoDB读取
            log.info("Redis中不存在许可证信息，从MongoDB读取");
            LicenseDocument licenseDoc = licenseRepository.findByActiveTrue();
            if (licenseDoc != null) {
                licenseContent = licenseDoc.getContent();
                log.info("从MongoDB获取许可证内容");

                // 存入Redis
                if (StringUtils.isNotEmpty(licenseContent)) {
                    // Re-caching with the same TTL lets later reads within licenseRedisTtl seconds
                    // skip MongoDB. Empty content is not cached but is still returned;
                    // getLicenseInfo then passes it to validateLicenseContent, which returns null,
                    // so the default license is used.
                    redisService.setCacheObject(licenseRedisKey, licenseContent, licenseRedisTtl, TimeUnit.SECONDS);
                    log.info("许可证原始内容已存入Redis");
                }
                return licenseContent;
            }

            log.error("读取许可证内容失败，MongoDB中不存在激活的许可证");
            // Reached only when no active document exists.
            return null;
        } catch (Exception e) {
            log.error("读取许可证内容失败", e);
            return null;
        }
    }

    /**
     * 将许可证保存到MongoDB并设为激活，原激活的许可证置为未激活
     */
    private boolean importLicenseToMongoDB(String licenseContent, String remark) {
        // Empty content is rejected before the repository is touched, so the current active
        // document stays active.
        if (StringUtils.isEmpty(licenseContent)) {
            return false;
        }

        try {
            // 如果已有激活的许可证，先将其状态设置为未激活
            LicenseDocument activeDoc = licenseRepository.findByActiveTrue();
            if (activeDoc != null) {
                activeDoc.setActive(false);
                // The old document is saved as inactive before the new one is inserted, so
                // afterwards findByActiveTrue finds the new document.
                licenseRepository.save(activeDoc);
            }

            // 创建新的许可证文档
            LicenseDocument newDoc = new LicenseDocument();
            newDoc.setContent(licenseContent);
            // Upload time is the server clock at import.
            newDoc.setUploadTime(new Date());
            newDoc.setActive(true);
            newDoc.setRemark(remark);

            // 保存到MongoDB
            licenseRepository.save(newDoc);

            log.info("许可证已保存到MongoDB: {}", remark);
            return true;
        } catch (Exception e) {
            log.error("保存许可证到MongoDB失败: {}", remark, e);
            // A false result makes uploadLicense stop before it writes to Redis.
            return false;
        }
    }

    /**
     * 验证许可证内容有效性
     */
    private Map<String, String> validateLicenseContent(String licenseContent) {
        // Null is the only failure signal: empty input, a missing key, a malformed key or a
        // rejected license all return null.
        if (StringUtils.isEmpty(licenseContent)) {
            return null;
        }

        try {
            // getPublicKeyBase64 returns "" rather than null when nothing is configured, so the
            // blank check is what stops validation.
            String pubKey = getPublicKeyBase64();
            if (pubKey == null || pubKey.trim().isEmpty()) {
                log.error("公钥配置不存在，无法验证许可证");
                return null;
            }

            // Errors from decoding the key, such as invalid Base64 or bytes that do not form an
            // X.509 RSA key, are thrown here and turned into null by the catch below.
            PublicKey publicKey = getPublicKey(pubKey);
            LicenseValidator validator = new LicenseValidator(publicKey);
            // A validator is built on each call. Callers read string fields from the returned map,
            // such as customerName, expireDate, hardwareFingerprint, concurrentUsers, deviceLimit,
            // remark and modules.
            return validator.validateAndDecrypt(licenseContent);
        } catch (Exception e) {
            log.error("验证许可证内容失败", e);
            return null;
        }
    }

    /**
     * 获取许可证信息
     */
    @Override
    public License getLicenseInfo() {
        // Never returns null: missing content and any validation or parsing failure produce
        // createDefaultLicense.
        String licenseContent = readLicenseContent();
        if (licenseContent == null) {
            return createDefaultLicense();
        }
        // Only the signature is checked on this path; expiry and hardware binding are checked only
        // by validateLicense.
        return parseLicenseContent(licenseContent);
    }

    /**
     * 解析许可证内容
     */
    private License parseLicenseContent(String licenseContent) {
        Map<String, String> licenseInfo = validateLicenseContent(licenseContent);
        if (licenseInfo == null) {
            return createDefaultLicense();
        }

        try {
            License license = new License();
            // Id and status are fixed at 1 and "1" for every parsed license, whatever the expiry
            // date.
            license.setId(1L); // 固定ID
            license.setStatus("1"); // 正常
            license.setCustomerName(licenseInfo.getOrDefault("customerName", "未知客户"));
            // Reports the fingerprint written into the license, not the one computed for the
            // current machine.
            license.setHardwareId(licenseInfo.getOrDefault("hardwareFingerprint", "")); // 直接使用密文中的硬件指纹
            
            try {
                // A missing key parses the default "1"; a non-numeric value such as "ten" throws
                // NumberFormatException and also ends as 1. deviceLimit below falls back to 100
                // the same way.
                license.setUserCount(Integer.parseInt(licenseInfo.getOrDefault("concurrentUsers", "1")));
            } catch (NumberFormatException e) {
                license.setUserCount(1); // 默认值
            }
            
            try {
                license.setDeviceCount(Integer.parseInt(licenseInfo.getOrDefault("deviceLimit", "100")));
            } catch (NumberFormatException e) {
                license.setDeviceCount(100); // 默认值
            }
            
            // Set to the current time on every parse, so two calls return different creation
            // times.
            license.setCreateTime(new Date()); // 使用当前时间
            
            // 解析过期时间
            String expireDateStr = licenseInfo.get("expireDate");
            // Expects yyyy-MM-dd. A value that does not parse is only logged and leaves expireTime
            // unset, and the license is still returned, unlike in validateLicense, which fails on
            // it.
            if (expireDateStr != null && !expireDateStr.isEmpty()) {
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    license.setExpireTime(dateFormat.parse(expireDateStr));
                } catch (ParseException e) {
                    log.error("解析过期时间失败: {}", expireDateStr, e);
                }
            }
            
            license.setRemark(licenseInfo.getOrDefault("remark", ""));
            
            // 处理模块信息
            String modulesStr = licenseInfo.getOrDefault("modules", "");
            // parseModules never returns an empty list, so the license always carries at least one
            // module.
            List<LicenseModule> modules = parseModules(modulesStr);
            license.setModules(modules);
            
            return license;
        } catch (Exception e) {
            log.error("解析许可证内容失败", e);
            // Any unexpected runtime error while building the license falls back to the default,
            // matching the missing-content case.
            return createDefaultLicense();
        }
    }

    /**
     * 验证许可证
     */
    @Override
    public boolean validateLicense() {
        // Returns false when no content exists or the signature check fails, before any field is
        // examined.
        String licenseContent = readLicenseContent();
        if (licenseContent == null) {
            return false;
        }
        
        Map<String, String> licenseInfo = validateLicenseContent(licenseContent);
        if (licenseInfo == null) {
            return false;
        }
        
        try {
            // 检查过期时间
            String expireDateStr = licenseInfo.get("expireDate");
            // A missing or blank expireDate skips the expiry check entirely. The parsed date is
            // midnight at the start of that day in the default time zone, so from 00:00 of the
            // expiry day before(new Date()) is true and the license is already rejected, for
            // example at 09:00 on that day.
            if (expireDateStr != null && !expireDateStr.isEmpty()) {
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date expireDate = dateFormat.parse(expireDateStr);
                    if (expireDate.before(new Date())) {
                        log.warn("许可证已过期: {}", expireDateStr);
                        return false;
                    }
                } catch (ParseException e) {
                    // An unparseable expiry date fails validation here, although getLicenseInfo
                    // still accepts it.
                    log.error("解析过期时间失败: {}", expireDateStr, e);
                    return false;
                }
            }
            
            // 检查硬件指纹
            String licenseHardwareId = licenseInfo.get("hardwareFingerprint");
            // A license without a fingerprint is not bound to a machine; otherwise the stored
            // value must equal the computed Base64 SHA-256 string exactly.
            if (licenseHardwareId != null && !licenseHardwareId.isEmpty()) {
                // May return a value cached up to 24 hours earlier, so a changed environment is
                // noticed only after the cache expires or is cleared.
                String currentHardwareId = getHardwareFingerprint();
                if (!licenseHardwareId.equals(currentHardwareId)) {
                    log.warn("硬件指纹不匹配，许可证: {}, 当前服务器: {}", licenseHardwareId, currentHardwareId);
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            log.error("验证许可证失败", e);
            return false;
        }
    }

    /**
     * 上传许可证文件
     */
    @Override
    public boolean uploadLicense(MultipartFile file) {
        // Null and zero-byte uploads are both rejected before the name is inspected.
        if (file == null || file.isEmpty()) {
            log.error("上传的许可证文件为空");
            return false;
        }

        String fileName = file.getOriginalFilename();
        // The extension check is case-insensitive, so "key.LIC" is accepted; only the
        // client-supplied name is examined, not the content.
        if (fileName == null || !fileName.toLowerCase().endsWith(".lic")) {
            log.error("上传的文件不是许可证文件格式(.lic)");
            return false;
        }

        try {
            // 读取文件内容
            String licenseContent = new String(file.getBytes());

            // 验证许可证内容
            Map<String, String> licenseInfo = validateLicenseContent(licenseContent);
            // Only the signature is checked before saving; an expired or hardware-bound license
            // for another machine is still stored. Because validation comes before any write, a
            // rejected file leaves the stored license untouched.
            if (licenseInfo == null) {
                log.error("上传的许可证文件验证失败");
                return false;
            }

            // 保存到MongoDB
            boolean saved = importLicenseToMongoDB(licenseContent, "通过Web上传");
            if (!saved) {
                log.error("保存许可证到MongoDB失败");
                return false;
            }

            // 更新Redis原始内容
            redisService.setCacheObject(licenseRedisKey, licenseContent, licenseRedisTtl, TimeUnit.SECONDS);
            log.info("许可证原始内容已更新到Redis");

            return true;
        } catch (IOException e) {
            log.error("保存许可证文件失败", e);
            return false;
        }
    }

    /**
     * 解析模块列表
     */
    private List<LicenseModule> parseModules(String modulesStr) {
        List<LicenseModule> modules = new ArrayList<>();
        
        // Empty or whitespace-only input gives the single default module, which is disabled.
        if (modulesStr == null || modulesStr.trim().isEmpty()) {
            // 没有模块信息时，添加默认的基础模块
            addDefaultModules(modules);
            return modules;
        }
        
        // Entries are not trimmed: "system,device" yields ids 1 and 2, with system required and
        // device optional, both enabled, while "system, device" yields a second code " device"
        // whose name falls back to " device".
        String[] moduleEntries = modulesStr.split(",");
        // Ids count only non-empty entries, so "system,,device" still numbers them 1 and 2.
        long id = 1;
        
        for (String entry : moduleEntries) {
            if (StringUtils.isNotEmpty(entry)) {
                LicenseModule module = new LicenseModule();
                module.setId(id++);
                module.setCode(entry);
                module.setName(getModuleName(entry));
                
                // system模块设置为必需，其他模块为可选
                module.setRequired("system".equals(entry));
                // 许可证中列出的模块均为启用
                module.setEnabled(true);
                
                modules.add(module);
            }
        }
        
        // 如果没有解析到任何模块，添加默认模块
        if (modules.isEmpty()) {
            addDefaultModules(modules);
        }
        
        return modules;
    }
    
    /**
     * 获取模块名称 - 支持从Nacos配置中获取
     */
    private String getModuleName(String code) {
        // 尝试从配置中获取模块名称
        String configKey = "license.module.names." + code;
        // Looks up license.module.names.<code>, for example license.module.names.device; a
        // configured name overrides the built-in map, and an unknown code with no configuration
        // uses the code itself as its name.
        String moduleName = environment.getProperty(configKey);
        
        if (StringUtils.isNotEmpty(moduleName)) {
            return moduleName;
        }
        
        // 如果配置中没有，使用默认映射
        return DEFAULT_MODULE_NAMES.getOrDefault(code, code);
    }
    
    /**
     * 添加默认模块（当没有模块信息时使用）
     */
    private void addDefaultModules(List<LicenseModule> modules) {
        // 默认只添加基础平台模块
        LicenseModule baseModule = new LicenseModule();
        // The default module is disabled, so isModuleEnabled("system") returns false whenever
        // modules fell back to this default, even though the module is listed.
        baseModule.setId(1L);
        baseModule.setCode("system");
        baseModule.setName("基础平台");
        baseModule.setRequired(true);
        baseModule.setEnabled(false);
        modules.add(baseModule);
    }

    /**
     * 创建默认许可证
     */
    private License createDefaultLicense() {
        // Returned whenever content is missing or fails validation or parsing; the status is still
        // "1".
        License license = new License();
        license.setId(1L);
        license.setStatus("1"); // 正常
        license.setCustomerName("默认许可");
        license.setHardwareId("");
        license.setUserCount(1);
        license.setDeviceCount(100);
        license.setCreateTime(new Date());
        // Null expiry on the default, which the caller cannot tell apart from a parsed license
        // whose expiry date failed to parse.
        license.setExpireTime(null); // 永不过期
        license.setRemark("默认许可证");
        
        // 添加默认模块
        List<LicenseModule> modules = new ArrayList<>();
        addDefaultModules(modules);
        license.setModules(modules);
        
        return license;
    }

    /**
     * 获取公钥
     */
    private PublicKey getPublicKey(String publicKeyBase64) throws Exception {
        // The basic decoder rejects any character outside the Base64 alphabet, including line
        // breaks in a multi-line key value, by throwing IllegalArgumentException.
        byte[] keyBytes = Base64.getDecoder().decode(publicKeyBase64);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(keySpec);
    }

    /**
     * 获取增强版容器环境指纹（带缓存）
     */
    private String getHardwareFingerprint() {
        // Time is read once before locking, and the check inside the lock reuses it, so a thread
        // that waited still judges freshness by its arrival time.
        long currentTime = System.currentTimeMillis();

        // 检查缓存是否有效
        if (cachedHardwareFingerprint != null &&
            (currentTime - cacheTimestamp) < CACHE_DURATION) {
            // Fast path without locking; the volatile fields make a fingerprint published by
            // another thread visible here.
            log.debug("使用缓存的硬件指纹");
            return cachedHardwareFingerprint;
        }

        // 缓存失效或不存在，重新计算
        synchronized (cacheLock) {
            // 双重检查锁定模式
            if (cachedHardwareFingerprint != null &&
                (currentTime - cacheTimestamp) < CACHE_DURATION) {
                // Another thread may have recomputed while this one waited for the lock; its fresh
                // value is returned instead of computing again.
                return cachedHardwareFingerprint;
            }

            log.info("重新计算硬件指纹");
            // Computing under the lock means concurrent callers after expiry trigger a single
            // computation.
            String fingerprint = computeHardwareFingerprint();
            cachedHardwareFingerprint = fingerprint;
            cacheTimestamp = currentTime;
            return fingerprint;
        }
    }

    /**
     * 实际计算硬件指纹的方法
     * 组合设备ID、系统信息和部署环境特征生成指纹
     */
    private String computeHardwareFingerprint() {
        try {
            log.debug("开始生成硬件指纹...");
            
            // 1. 尝试读取持久化设备ID
            StringBuilder fingerprint = new StringBuilder();
            // The hashed string has the form "DEVICE_ID:<id>;SYSTEM:<system
            // info>;DEPLOYMENT:<deployment info>", so a change in any part changes the
            // fingerprint.
            String persistentId = getOrCreatePersistentDeviceId();
            fingerprint.append("DEVICE_ID:").append(persistentId).append(";");
            
            // 2. 添加系统属性信息
            String systemFingerprint = getSystemFingerprint();
            fingerprint.append("SYSTEM:").append(systemFingerprint).append(";");
            
            // 3. 添加部署环境特征
            String deploymentFingerprint = getDeploymentFingerprint();
            fingerprint.append("DEPLOYMENT:").append(deploymentFingerprint);
            
            // 生成最终指纹
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // Uses the platform default charset. SHA-256 gives 32 bytes, and Base64 turns them
            // into 44 characters: 11 groups of 4, the last ending in one '='.
            byte[] digest = md.digest(fingerprint.toString().getBytes());
            String result = Base64.getEncoder().encodeToString(digest);
            
            log.info("硬件指纹生成成功");
            // The unhashed inputs appear only at debug level.
            log.debug("指纹原始信息: {}", fingerprint.toString());
            return result;
            
        } catch (Exception e) {
            log.error("生成硬件指纹失败", e);
            // The fallback includes currentTimeMillis % 1000000, so each computation gives a
            // different value; the cache keeps it stable only until the next recomputation.
            return generateFallbackFingerprint();
        }
    }

    
    /**
     * 获取或创建持久化设备ID
     */
    private String getOrCreatePersistentDeviceId() {
        try {
            // 定义多个可能的存储位置（优先级从高到低）
            String[] persistentPaths = {
                // 1. 专用数据目录（Docker挂载卷、持久化存储）
                "/app/data/.device_id",          // Docker容器数据目录
                "/data/.device_id",              // 通用数据目录
                "/opt/iiot/.device_id",          // IIOT专用目录
                // 2. 系统标准目录
                "/var/lib/iiot/.device_id",      // 系统库目录
                // 3. 用户目录（通常可写）
                System.getProperty("user.home") + "/.iiot_device_id",
                // 4. 临时目录（最后备用）
                System.getProperty("java.io.tmpdir") + "/.iiot_device_id"
            };
            
            // 尝试从所有可能的位置读取设备ID
            for (String path : persistentPaths) {
                try {
                    File idFile = new File(path);
                    // Paths are tried in array order, and the first readable file with at least 32
                    // characters after trimming wins.
                    if (idFile.exists() && idFile.canRead()) {
                        String deviceId = new String(Files.readAllBytes(idFile.toPath())).trim();
                        // A generated id is 44 Base64 characters and passes this check; shorter
                        // content is ignored as if the file did not exist.
                        if (deviceId.length() >= 32) { // 基本验证
                            return deviceId;
                        }
                    }
                } catch (Exception e) {
                    log.debug("读取设备ID文件失败: {}", path, e);
                }
            }
            
            // 如果没找到，生成新的设备ID
            String newDeviceId = generateUniqueDeviceId();
            // Both forms of generated id are longer than 8 characters, so the substring cannot go
            // out of range.
            log.info("生成新的设备ID: {}", newDeviceId.substring(0, 8) + "...");
            
            // 尝试保存到各个位置
            for (String path : persistentPaths) {
                try {
                    File idFile = new File(path);
                    File parentDir = idFile.getParentFile();
                    
                    // The id is written to the first path whose parent directory exists or can be
                    // created and whose write succeeds; a failed write is logged and the next path
                    // is tried, so at most one file is written.
                    if (parentDir != null && (parentDir.exists() || parentDir.mkdirs())) {
                        Files.write(idFile.toPath(), newDeviceId.getBytes());
                        log.info("设备ID已保存到: {}", path);
                        return newDeviceId;
                    }
                } catch (Exception e) {
                    log.debug("保存设备ID失败: {}", path, e);
                }
            }
            
            // 如果所有位置都无法保存，返回生成的ID但记录警告
            log.warn("无法保存设备ID到持久化位置，建议配置可写的数据目录");
            // An unsaved id is not found the next time the fingerprint is computed, so a new
            // random id is generated and the fingerprint changes.
            return newDeviceId;
            
        } catch (Exception e) {
            log.error("获取设备ID失败", e);
            // The emergency id embeds the current time and is never saved, so it differs on every
            // computation.
            return generateEmergencyDeviceId();
        }
    }
    
    /**
     * 生成唯一设备ID
     */
    private String generateUniqueDeviceId() {
        try {
            StringBuilder uniqueData = new StringBuilder();
            
            // 时间戳（确保基础唯一性）
            uniqueData.append("TIME:").append(System.currentTimeMillis())
                      .append(System.nanoTime());
            
            // 系统信息
            uniqueData.append("OS:").append(System.getProperty("os.name", "unknown"))
                      .append("ARCH:").append(System.getProperty("os.arch", "unknown"))
                      .append("USER:").append(System.getProperty("user.name", "unknown"));
            
            // JVM信息
            RuntimeMXBean runtime = ManagementFactory.getRuntimeMXBean();
            uniqueData.append("JVM:").append(runtime.getName())
                      .append("START:").append(runtime.getStartTime());
            
            // 随机数（增加随机性）
            uniqueData.append("RANDOM:").append(Math.random());
            
            // SHA-256哈希
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digest = md.digest(uniqueData.toString().getBytes());
            
            return Base64.getEncoder().encodeToString(digest);
            
        } catch (Exception e) {
            log.error("生成唯一设备ID失败", e);
            // This form is also unique per call and longer than the 32-character check used when
            // reading.
            return "DEVICE_" + System.currentTimeMillis() + "_" + Math.random();
        }
    }
    
    /**
     * 获取系统指纹
     */
    private String getSystemFingerprint() {
        try {
            StringBuilder systemInfo = new StringBuilder();
            
            // 操作系统信息
            systemInfo.append("OS_NAME:").append(System.getProperty("os.name", "unknown")).append(";");
            systemInfo.append("OS_ARCH:").append(System.getProperty("os.arch", "unknown")).append(";");
            systemInfo.append("OS_VERSION:").append(System.getProperty("os.version", "unknown")).append(";");
            
            // Java环境信息
            systemInfo.append("JAVA_VERSION:").append(System.getProperty("java.version", "unknown")).append(";");
            systemInfo.append("JAVA_VENDOR:").append(System.getProperty("java.vendor", "unknown")).append(";");
            
            // 运行时信息
            Runtime runtime = Runtime.getRuntime();
            systemInfo.append("CPU_CORES:").append(runtime.availableProcessors()).append(";");
            systemInfo.append("MAX_MEMORY:").append(runtime.maxMemory()).append(";");
            
            // 用户环境
            systemInfo.append("USER_NAME:").append(System.getProperty("user.name", "unknown")).append(";");
            // Only the hashCode of the home path goes into the fingerprint, and SHELL and PATH
            // below are treated the same way, so any change to those strings still changes the
            // result.
            systemInfo.append("USER_HOME:").append(System.getProperty("user.home", "unknown").hashCode()).append(";");
            
            // 主机名
            try {
                // Hostname resolution can fail without a network configuration; a failure writes
                // "unknown" rather than aborting the whole system part.
                String hostname = InetAddress.getLocalHost().getHostName();
                systemInfo.append("HOSTNAME:").append(hostname).append(";");
            } catch (Exception e) {
                systemInfo.append("HOSTNAME:unknown;");
            }
            
            // 操作系统特定信息
            if (System.getProperty("os.name").toLowerCase().contains("windows")) {
                String computerName = System.getenv("COMPUTERNAME");
                String userDomain = System.getenv("USERDOMAIN");
                systemInfo.append("WIN_COMPUTER:").append(computerName != null ? computerName : "unknown").append(";");
                systemInfo.append("WIN_DOMAIN:").append(userDomain != null ? userDomain : "unknown").append(";");
            } else {
                // Linux/Unix信息
                String shell = System.getenv("SHELL");
                String path = System.getenv("PATH");
                systemInfo.append("SHELL:").append(shell != null ? shell.hashCode() : "unknown").append(";");
                systemInfo.append("PATH:").append(path != null ? path.hashCode() : "unknown").append(";");
            }
            
            return systemInfo.toString();
            
        } catch (Exception e) {
            log.error("获取系统指纹失败", e);
            // A failure anywhere above replaces the whole system part with one constant.
            return "SYSTEM_UNKNOWN";
        }
    }
    
    /**
     * 获取部署环境指纹
     */
    private String getDeploymentFingerprint() {
        try {
            StringBuilder deployInfo = new StringBuilder();
            
            // 工作目录和安装路径
            deployInfo.append("WORK_DIR:").append(System.getProperty("user.dir")).append(";");
            deployInfo.append("JAVA_HOME:").append(System.getProperty("java.home")).append(";");
            
            // classpath信息（哈希值）
            String classPath = System.getProperty("java.class.path");
            if (classPath != null) {
                deployInfo.append("CLASSPATH:").append(classPath.hashCode()).append(";");
            }
            
            // JVM参数
            try {
                RuntimeMXBean runtimeBean = ManagementFactory.getRuntimeMXBean();
                List<String> jvmArgs = runtimeBean.getInputArguments();
                // Hashes the JVM's startup arguments, so adding or changing any flag changes the
                // fingerprint.
                deployInfo.append("JVM_ARGS:").append(jvmArgs.toString().hashCode()).append(";");
            } catch (Exception e) {
                deployInfo.append("JVM_ARGS:unknown;");
            }
            
            // 设备空间信息（可能不稳定）
            try {
                // Sums the total size of all file system roots; resizing or adding a volume
                // changes the fingerprint.
                File[] roots = File.listRoots();
                long totalSpace = 0;
                for (File root : roots) {
                    totalSpace += root.getTotalSpace();
                }
                deployInfo.append("TOTAL_SPACE:").append(totalSpace).append(";");
            } catch (Exception e) {
                deployInfo.append("TOTAL_SPACE:unknown;");
            }
            
            // Docker环境特征
            if (isRunningInDocker()) {
                deployInfo.append("DOCKER:true;");
                
                // 尝试获取容器特征
                try {
                    // Inside a container the hostname appears a second time, after the one already
                    // in the system part.
                    String hostname = InetAddress.getLocalHost().getHostName();
                    deployInfo.append("CONTAINER_HOST:").append(hostname).append(";");
                } catch (Exception e) {
                    deployInfo.append("CONTAINER_HOST:unknown;");
                }
            } else {
                deployInfo.append("DOCKER:false;");
            }
            
            return deployInfo.toString();
            
        } catch (Exception e) {
            log.error("获取部署环境指纹失败", e);
            return "DEPLOYMENT_UNKNOWN";
        }
    }
    
    /**
     * 生成紧急设备ID（最后的备用方案）
     */
    private String generateEmergencyDeviceId() {
        try {
            String emergency = "EMERGENCY_" + System.currentTimeMillis() + "_" + 
                              System.getProperty("user.name", "unknown") + "_" + 
                              System.getProperty("os.name", "unknown").hashCode();
            // Base64 of a string containing the current time, so every call differs.
            return Base64.getEncoder().encodeToString(emergency.getBytes());
        } catch (Exception e) {
            return "RU1FUkdFTkNZX0lE";
        }
    }
    
    /**
     * 生成备用指纹
     */
    private String generateFallbackFingerprint() {
        try {
            // 使用系统基本信息生成简单指纹
            String fallback = "FALLBACK:" + 
                             System.getProperty("os.name", "unknown") + ":" +
                             System.getProperty("user.name", "unknown") + ":" +
                             System.currentTimeMillis() % 1000000;
            
            log.warn("使用备用方案生成硬件指纹");
            return Base64.getEncoder().encodeToString(fallback.getBytes());
        } catch (Exception e) {
            log.error("备用方案也失败，返回默认值", e);
            return "RkFMTEJBQ0tfRklOR0VSUFJJTlQ";
        }
    }
    
    /**
     * 检查是否在Docker环境中运行
     */
    private boolean isRunningInDocker() {
        // Checks run in order and the first positive one returns true; any exception reports a
        // non-container environment.
        try {
            log.info("开始检测Docker环境...");
            
            // 方法1: 检查/.dockerenv文件
            File dockerEnvFile = new File("/.dockerenv");
            if (dockerEnvFile.exists()) {
                log.info("检测到/.dockerenv文件，确认为Docker环境");
                return true;
            }
            
            // 方法2: 检查/proc/1/cgroup
            File cgroupFile = new File("/proc/1/cgroup");
            if (cgroupFile.exists()) {
                // Reads the whole cgroup file of process 1 and looks for either substring anywhere
                // in it.
                String content = new String(Files.readAllBytes(cgroupFile.toPath()));
                log.debug("读取到/proc/1/cgroup内容: {}", content);
                if (content.contains("docker") || content.contains("containerd")) {
                    log.info("在/proc/1/cgroup中检测到Docker信息，确认为Docker环境");
                    return true;
                }
            }
            
            // 方法3: 检查环境变量
            String containerEnv = System.getenv("container");
            if ("docker".equals(containerEnv)) {
                log.info("检测到container环境变量为docker，确认为Docker环境");
                return true;
            }
            
            // 方法4: 检查主机名格式（12位十六进制的容器ID）
            String hostname = System.getenv("HOSTNAME");
            // Matches exactly twelve characters from 0-9 and a-f, for example a lowercase hex
            // container id; uppercase letters or any other length do not match.
            if (hostname != null && hostname.length() == 12 && hostname.matches("[a-f0-9]{12}")) {
                log.info("检测到疑似Docker容器主机名格式: {}", hostname);
                return true;
            }
            
            log.info("未检测到Docker环境特征，判断为非Docker环境");
            log.info("当前操作系统: {}", System.getProperty("os.name"));
            return false;
            
        } catch (Exception e) {
            log.warn("检查Docker环境失败", e);
            return false;
        }
    }

    /**
     * 检查模块是否启用
     */
    @Override
    public boolean isModuleEnabled(String moduleCode) {
        // Null or blank codes are rejected without reading the license.
        if (moduleCode == null || moduleCode.trim().isEmpty()) {
            return false;
        }
        
        // 首先验证许可证是否有效
        if (!validateLicense()) {
            return false;
        }
        
        // 获取许可证信息
        License license = getLicenseInfo();
        // Returns the enabled flag of the first module whose code matches exactly, and false when
        // no module matches.
        if (license == null || license.getModules() == null || license.getModules().isEmpty()) {
            return false;
        }
        
        // 从许可证模块列表中查找指定模块
        return license.getModules().stream()
            .filter(module -> moduleCode.equals(module.getCode()))
            .findFirst()
            .map(LicenseModule::getEnabled)
            .orElse(false);
    }

    /**
     * 获取硬件标识
     */
    @Override
    public String getHardwareId() {
        // 使用现有的硬件指纹机制
        return getHardwareFingerprint();
    }

    /**
     * 清除硬件指纹缓存
     * 下次获取指纹时重新计算
     */
    public void clearHardwareFingerprintCache() {
        // A null fingerprint fails the cache check, so the next getHardwareFingerprint call
        // recomputes.
        synchronized (cacheLock) {
            cachedHardwareFingerprint = null;
            cacheTimestamp = 0;
            log.info("硬件指纹缓存已清除，下次调用将重新计算");
        }
    }

    /**
     * 手动刷新硬件指纹
     * 强制重新计算并更新缓存
     */
    public String refreshHardwareFingerprint() {
        synchronized (cacheLock) {
            log.info("强制刷新硬件指纹计算");
            // Recomputes without checking the cache's age, holding the same lock so it cannot
            // interleave with a recomputation in getHardwareFingerprint.
            String newFingerprint = computeHardwareFingerprint();
            cachedHardwareFingerprint = newFingerprint;
            // The timestamp is taken after computing, unlike getHardwareFingerprint, which stores
            // the time read before locking.
            cacheTimestamp = System.currentTimeMillis();
            log.info("硬件指纹已刷新完成");
            return newFingerprint;
        }
    }

    /**
     * 读取许可证原始内容
     */
    @Override
    public String readLicense() {
        // Returns the raw, unverified text, or null when neither Redis nor MongoDB has one or
        // reading fails.
        return readLicenseContent();
    }
}
