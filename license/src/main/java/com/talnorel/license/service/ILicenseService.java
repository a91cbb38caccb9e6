package com.talnorel.license.service;

import com.talnorel.license.domain.License;

import org.springframework.web.multipart.MultipartFile;

/**
 * 许可证服务接口
 */
public interface ILicenseService {

    /**
     * 获取许可证信息
     */
    License getLicenseInfo();

    /**
     * 读取许可证文件内容
     */
    String readLicense();

    /**
     * 验证许可证
     */
    boolean validateLicense();

    /**
     * 上传新许可证
     */
    boolean uploadLicense(MultipartFile file);

    /**
     * 检查模块是否启用
     */
    boolean isModuleEnabled(String moduleCode);

    /**
     * 获取硬件标识
     */
    String getHardwareId();
}
