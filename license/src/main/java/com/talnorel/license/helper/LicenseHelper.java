/*
 * Wraps ILicenseService so that callers get a value instead of an exception: failures become false
 * or a fixed hardware-id placeholder. The batch check reuses the single-module check, so the same
 * null and blank rules apply to each code.
 */
package com.talnorel.license.helper;

import com.talnorel.license.service.ILicenseService;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 许可证辅助类
 */
@Component
public class LicenseHelper {

    @Autowired
    private ILicenseService licenseService;

    /**
     * 验证许可证是否有效
     */
    public boolean validateLicense() {
        try {
            return licenseService.validateLicense();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 检查模块是否启用
     */
    public boolean isModuleEnabled(String moduleCode) {
        // Null, empty or whitespace-only codes such as "  " return false before the service is
        // called.
        if (moduleCode == null || moduleCode.trim().isEmpty()) {
            return false;
        }

        try {
            return licenseService.isModuleEnabled(moduleCode);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 批量检查模块权限
     */
    public Map<String, Boolean> batchCheckModules(String[] moduleCodes) {
        Map<String, Boolean> result = new HashMap<>();

        // A null array throws NullPointerException here; duplicate codes collapse into one HashMap
        // key, and a null element maps to false under a null key.
        for (String moduleCode : moduleCodes) {
            boolean enabled = isModuleEnabled(moduleCode);
            result.put(moduleCode, enabled);
        }

        return result;
    }

    /**
     * 获取硬件标识
     */
    public String getHardwareId() {
        try {
            return licenseService.getHardwareId();
        } catch (Exception e) {
            // Callers get this fixed string in place of an exception, so they must compare against
            // it to detect a failed lookup.
            return "HARDWARE_ID_UNAVAILABLE";
        }
    }
}
