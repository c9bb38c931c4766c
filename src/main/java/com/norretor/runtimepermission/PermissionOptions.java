/*
 * Mutable settings handed to PermissionChecker: permissions or functions, a listener, a type
 * (NORMAL by default), landing page options and the dialog shown during a check. Setters return
 * the same instance for chaining. The listener and landing page options are created lazily with
 * defaults, while getFunctions throws if no functions were set.
 */
package com.norretor.runtimepermission;

import android.content.Context;

import com.norretor.runtimepermission.landingpage.LandingPageDialog;
import com.norretor.runtimepermission.landingpage.LandingPageOptions;
import com.norretor.runtimepermission.model.Function;
import com.norretor.runtimepermission.model.Permission;
import com.norretor.runtimepermission.model.PermissionType;

import java.util.ArrayList;
import java.util.List;

public class PermissionOptions {

    private static final String TAG = "PermissionOptions";

    /**
     * Can hold permissions set directly as well as those gathered from functions by setFunctions.
     */
    private List<Permission> permissions;
    private List<Function> functions;

    private PermissionListener permissionListener;
    private PermissionType permissionType = PermissionType.NORMAL;

    private boolean showLandingPage = true;

    private LandingPageOptions landingPageOptions;
    private LandingPageDialog landingPageDialog;

    public PermissionOptions() {
    }

    /**
     * Clears any earlier entries, including permissions added by setFunctions, and wraps each
     * string in a Permission built with the context.
     */
    public PermissionOptions setPermissions(Context context, String... permissionStrings) {
        if (this.permissions == null) {
            this.permissions = new ArrayList<>();
        }

        this.permissions.clear();
        for (String permissionString : permissionStrings) {
            Permission permission = new Permission(context, permissionString);
            this.permissions.add(permission);
        }


        return this;
    }

    /**
     * Keeps the given list itself; a later setFunctions adds into that same list.
     */
    public PermissionOptions setPermissions(List<Permission> permissions){
        this.permissions = permissions;
        return this;
    }

    public List<Permission> getPermissions() {
        return this.permissions;
    }

    public List<Function> getFunctions() {
        // Both null and an empty list are rejected with a NullPointerException.
        if (this.functions == null || this.functions.isEmpty()) {
            throw new NullPointerException("You haven't call method PermissionOptions.setFunctions");
        }

        return functions;
    }

    /**
     * Appends each function's permissions without clearing. Example: if one function holds 2
     * permissions, calling this twice leaves 4 entries.
     */
    public PermissionOptions setFunctions(List<Function> functions) {
        this.functions = functions;

        if (this.permissions == null){
            this.permissions = new ArrayList<>();
        }

        for (Function function : functions) {
            List<Permission> permissions = function.getPermissions();
            if (permissions != null && !permissions.isEmpty()) {
                this.permissions.addAll(permissions);
            }
        }

        return this;
    }

    public PermissionListener getPermissionListener() {
        if (permissionListener == null) {
            // An empty implementation, so callers that set no listener still get a non-null
            // object.
            permissionListener = new PermissionListener() {
            };
        }
        return permissionListener;
    }

    public PermissionOptions setPermissionListener(PermissionListener permissionListener) {
        this.permissionListener = permissionListener;
        return this;
    }

    public boolean isShowLandingPage() {
        return showLandingPage;
    }

    public LandingPageOptions getLandingPageOptions() {
        // Created once on demand and reused by later calls.
        if (landingPageOptions == null) {
            this.landingPageOptions = new LandingPageOptions();
        }
        return landingPageOptions;
    }

    public PermissionOptions setLandingPageOptions(LandingPageOptions landingPageOptions) {
        this.landingPageOptions = landingPageOptions;
        return this;
    }

    public PermissionType getPermissionType() {
        return permissionType;
    }

    public PermissionOptions setPermissionType(PermissionType permissionType) {
        this.permissionType = permissionType;
        return this;
    }

    /**
     * Package-private, so only code in this package, such as PermissionChecker, can switch the
     * landing page off.
     */
    void setShowLandingPage(boolean showLandingPage) {
        this.showLandingPage = showLandingPage;
    }

    public LandingPageDialog getLandingPageDialog() {
        return landingPageDialog;
    }

    /**
     * Set by PermissionChecker after it shows the landing page dialog.
     */
    public void setLandingPageDialog(LandingPageDialog landingPageDialog) {
        this.landingPageDialog = landingPageDialog;
    }
}
