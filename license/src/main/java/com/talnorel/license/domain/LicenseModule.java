/*
 * One module of a license, with a code, a name, and required and enabled flags.
 */
package com.talnorel.license.domain;

/**
 * 许可证模块
 */
public class LicenseModule {

    private Long id;
    private String code;
    private String name;
    /**
     * These Boolean flags can be null as well as true or false, so callers must handle null before
     * unboxing.
     */
    private Boolean required;
    private Boolean enabled;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Boolean getRequired() { return required; }
    public void setRequired(Boolean required) { this.required = required; }
    public Boolean getEnabled() { return enabled; }
    public void setEnabled(Boolean enabled) { this.enabled = enabled; }
}
