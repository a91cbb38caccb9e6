/*
 * Pairs a source room with a guest stay record, holding both as plain bean properties with no
 * logic.
 */
package com.obroro.apphost.commons.entity;

public class JTransferRoom {
    private JRoom source;
    private JHosting lodging;

    public JRoom getSource() {
        return source;
    }

    public void setSource(JRoom source) {
        this.source = source;
    }

    public JHosting getLodging() {
        return lodging;
    }

    public void setLodging(JHosting lodging) {
        this.lodging = lodging;
    }
}
