/*
 * Exposes the license service over HTTP under /license, and every endpoint wraps its result in
 * R.ok. Reads of the stored license data and uploads go straight to ILicenseService. Validity,
 * hardware id and module checks go through LicenseHelper, which turns service exceptions into
 * false or a fallback string. The status endpoint combines both paths into one LicenseStatus
 * snapshot.
 */
package com.talnorel.license.controller;

import com.talnorel.common.core.domain.R;
import com.talnorel.license.domain.License;
import com.talnorel.license.helper.LicenseHelper;
import com.talnorel.license.service.ILicenseService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 许可证控制器
 */
@RestController
@RequestMapping("/license")
public class LicenseController {

    @Autowired
    private ILicenseService licenseService;

    @Autowired
    private LicenseHelper licenseHelper;

    /**
     * 获取许可证信息
     */
    @GetMapping("/info")
    public R<License> info() {
        // Calls the service directly, so an exception from getLicenseInfo propagates out of the
        // controller instead of being caught as the helper calls are.
        License license = licenseService.getLicenseInfo();
        return R.ok(license);
    }

    /**
     * 读取许可证文件内容
     */
    @GetMapping("/content")
    public R<String> readLicense() {
        String license = licenseService.readLicense();
        return R.ok(license);
    }

    /**
     * 验证许可证
     */
    @GetMapping("/validate")
    public R<Boolean> validate() {
        // Goes through the helper, so a service failure is reported as ok(false) rather than as an
        // error response.
        boolean valid = licenseHelper.validateLicense();
        return R.ok(valid);
    }

    /**
     * 上传许可证文件
     */
    @PostMapping("/upload")
    public R<Boolean> uploadLicense(@RequestParam("file") MultipartFile file) {
        // The response is ok even when the upload fails; success or failure is only in the boolean
        // payload.
        boolean success = licenseService.uploadLicense(file);
        return R.ok(success);
    }

    /**
     * 获取硬件标识
     */
    @GetMapping("/hardware-id")
    public R<String> getHardwareId() {
        String hardwareId = licenseHelper.getHardwareId();
        return R.ok(hardwareId);
    }

    /**
     * 检查模块权限
     */
    @GetMapping("/module/check")
    public R<Boolean> checkModule(@RequestParam("moduleCode") String moduleCode) {
        // Null or blank codes return false in the helper without reaching the service.
        boolean enabled = licenseHelper.isModuleEnabled(moduleCode);
        return R.ok(enabled);
    }

    /**
     * 批量检查模块权限
     */
    @PostMapping("/module/batch-check")
    public R<Map<String, Boolean>> batchCheckModules(@RequestParam("modules") String[] moduleCodes) {
        // modules binds as a request parameter array, for example modules=a&modules=b or a comma
        // list a,b, and yields one map entry per distinct code.
        Map<String, Boolean> results = licenseHelper.batchCheckModules(moduleCodes);
        return R.ok(results);
    }

    /**
     * 获取许可证状态（综合信息）
     */
    @GetMapping("/status")
    public R<LicenseStatus> getLicenseStatus() {
        // Each field comes from a separate call, so valid and license can reflect different
        // moments if the license changes in between; the timestamp is epoch milliseconds taken
        // last.
        LicenseStatus status = new LicenseStatus();
        status.setValid(licenseHelper.validateLicense());
        status.setLicense(licenseService.getLicenseInfo());
        status.setHardwareId(licenseHelper.getHardwareId());
        status.setTimestamp(System.currentTimeMillis());
        return R.ok(status);
    }

    /**
     * 健康检查
     */
    @GetMapping("/health")
    public R<String> health() {
        // Returns a constant without touching the service, so it only shows that the web layer
        // answers.
        return R.ok("License service is running");
    }

    /**
     * 许可证状态内部类
     */
    public static class LicenseStatus {
        private boolean valid;
        private License license;
        private String hardwareId;
        private long timestamp;

        // getters and setters
        public boolean isValid() { return valid; }
        public void setValid(boolean valid) { this.valid = valid; }
        public License getLicense() { return license; }
        public void setLicense(License license) { this.license = license; }
        public String getHardwareId() { return hardwareId; }
        public void setHardwareId(String hardwareId) { this.hardwareId = hardwareId; }
        public long getTimestamp() { return timestamp; }
        public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    }
}
