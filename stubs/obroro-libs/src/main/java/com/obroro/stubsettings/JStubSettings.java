package com.obroro.stubsettings;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Settings of the stand-in client libraries (stands in for the settings the outside libraries read):
 * obroro-libs.properties in this jar, each name overridable by a System property of the same name.
 */
public final class JStubSettings {

    private static final Properties DEFAULTS = new Properties();

    static {
        try (InputStream in = JStubSettings.class.getResourceAsStream("/obroro-libs.properties")) {
            DEFAULTS.load(in);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    private JStubSettings() {
    }

    public static String get(String name) {
        return System.getProperty(name, DEFAULTS.getProperty(name));
    }
}
