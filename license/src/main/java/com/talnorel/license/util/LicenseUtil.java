/*
 * Gives static access to the license service: Spring injects the bean through the instance setter,
 * which stores it in a static field. Until that injection runs, every check returns false, and
 * validateModuleLicense then throws.
 */
package com.talnorel.license.util;

import com.talnorel.license.service.ILicenseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LicenseUtil {

    private static ILicenseService licenseService;

    @Autowired
    public void setLicenseService(ILicenseService licenseService) {
        LicenseUtil.licenseService = licenseService;
    }

    public static boolean isLicenseValid() {
        // The null guard makes checks made before the component is created report unlicensed
        // instead of throwing NullPointerException.
        return licenseService != null && licenseService.validateLicense();
    }

    public static boolean isModuleEnabled(String moduleCode) {
        return licenseService != null && licenseService.isModuleEnabled(moduleCode);
    }

    public static void validateModuleLicense(String moduleCode) {
        if (!isModuleEnabled(moduleCode)) {
            throw new RuntimeException("模块 " + moduleCode + " 未被许可使用，请联系管理员");
        }
    }
}
