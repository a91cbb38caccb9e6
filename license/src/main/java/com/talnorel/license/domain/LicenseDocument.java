/*
 * Spring Data MongoDB document for a stored license: its text content, an active flag, the upload
 * time and a remark.
 */
package com.talnorel.license.domain;

import java.util.Date;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * 许可证文档（MongoDB）
 */
@Document
public class LicenseDocument {

    /**
     * Spring Data maps this String id to the document's _id; if it is left null, an id is
     * generated on save.
     */
    @Id
    private String id;
    /**
     * This is a primitive, so it reads false until set.
     */
    private boolean active;
    private String content;
    private Date uploadTime;
    private String remark;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public boolean isActive() { return active; }
    public void setActive(boolean active) { this.active = active; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public Date getUploadTime() { return uploadTime; }
    public void setUploadTime(Date uploadTime) { this.uploadTime = uploadTime; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
}
