package com.norretor.runtimepermission.model;

/**
 * NORMAL asks for permissions; OUTAPP asks for functions, each carrying its own permissions.
 */
public enum PermissionType {
    NORMAL, OUTAPP
}
