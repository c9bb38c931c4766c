package com.norretor.runtimepermission;

/**
 * Answer of a permission check. Both callbacks do nothing unless overridden.
 */
public abstract class PermissionListener {

    public void onAllow() {
    }

    public void onDeny() {
    }
}
