package com.obroro.apphostauthclient;

/**
 * Stands in for the auth client library's user roles (authorities are built from name()).
 */
public enum ERole {
    ROLE_ROOT,
    ROLE_ADMIN,
    ROLE_ADVANCED,
    ROLE_NORMAL
}
