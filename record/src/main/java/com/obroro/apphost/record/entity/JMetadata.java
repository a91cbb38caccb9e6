/*
 * Wraps a list of JCdr records in one serializable object; the list reference is stored as given,
 * not copied.
 */
package com.obroro.apphost.record.entity;

import java.io.Serializable;
import java.util.List;

public class JMetadata implements Serializable {

    private List<JCdr> cdrs;

    public JMetadata() {
    }

    public JMetadata(List<JCdr> listCdr) {
        this.cdrs = listCdr;
    }

    public List<JCdr> getCdrs() {
        return cdrs;
    }

    public void setCdrs(List<JCdr> cdrs) {
        this.cdrs = cdrs;
    }

}
