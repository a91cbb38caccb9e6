/*
 * Mutable data holder for a license: the customer, the hardware id it is tied to, user and device
 * counts, creation and expiry times, a status, a remark and its modules. Every field starts null,
 * and the getters return the stored Date and List objects themselves, so changing them changes the
 * license.
 */
package com.talnorel.license.domain;

import java.util.Date;
import java.util.List;

/**
 * 许可证信息
 */
public class License {

    private Long id;
    private String status;
    private String customerName;
    private String hardwareId;
    /**
     * Boxed counts stay null until set; assigning one to an int before then throws
     * NullPointerException.
     */
    private Integer userCount;
    private Integer deviceCount;
    private Date createTime;
    private Date expireTime;
    private String remark;
    private List<LicenseModule> modules;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getCustomerName() { return customerName; }
    public void setCustomerName(String customerName) { this.customerName = customerName; }
    public String getHardwareId() { return hardwareId; }
    public void setHardwareId(String hardwareId) { this.hardwareId = hardwareId; }
    public Integer getUserCount() { return userCount; }
    public void setUserCount(Integer userCount) { this.userCount = userCount; }
    public Integer getDeviceCount() { return deviceCount; }
    public void setDeviceCount(Integer deviceCount) { this.deviceCount = deviceCount; }
    public Date getCreateTime() { return createTime; }
    public void setCreateTime(Date createTime) { this.createTime = createTime; }
    public Date getExpireTime() { return expireTime; }
    public void setExpireTime(Date expireTime) { this.expireTime = expireTime; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    public List<LicenseModule> getModules() { return modules; }
    public void setModules(List<LicenseModule> modules) { this.modules = modules; }
}
