/*
 * Maps a manifest permission name to its display resources when constructed, picking one of four
 * icon, title and description sets, and keeps the resolved strings as plain fields. Names outside
 * the three listed cases fall back to a generic set. PermissionUtils keys its grant checks and
 * Settings routing on getName alone.
 */
package com.norretor.runtimepermission.model;

import android.Manifest;
import android.content.Context;

import com.norretor.runtimepermission.R;

import java.io.Serializable;

/**
 * One permission by its manifest name, with the icon, title and description the landing page
 * shows. Texts are read when built, so the object can travel in an intent. Equal by name.
 */
public class Permission implements Serializable {

    private String name;
    private int icon;
    private String title;
    private String description;

    public Permission(Context context, String name) {
        this.name = name;
        int titleRes, descriptionRes;
        // A switch on a String throws NullPointerException for a null name, so name must be
        // non-null; equals and hashCode rely on that too.
        switch (name) {
            case Manifest.permission.PACKAGE_USAGE_STATS:
                icon = R.drawable.rtp_ic_usage;
                titleRes = R.string.rtp_permission_usage_title;
                descriptionRes = R.string.rtp_permission_usage_description;
                break;
            case Manifest.permission.SYSTEM_ALERT_WINDOW:
                icon = R.drawable.rtp_ic_overlay;
                titleRes = R.string.rtp_permission_overlay_title;
                descriptionRes = R.string.rtp_permission_overlay_description;
                break;
            case Manifest.permission.READ_PHONE_STATE:
                icon = R.drawable.rtp_ic_phone;
                titleRes = R.string.rtp_permission_phone_title;
                descriptionRes = R.string.rtp_permission_phone_description;
                break;
            default:
                icon = R.drawable.rtp_ic_permission;
                titleRes = R.string.rtp_permission_other_title;
                descriptionRes = R.string.rtp_permission_other_description;
        }
        // Resolved now in the context's locale, so a later locale change leaves the stored text as
        // it was.
        this.title = context.getString(titleRes);
        // The name is passed as a format argument: a resource with a placeholder shows it, such as
        // android.permission.CAMERA, and one without ignores it.
        this.description = context.getString(descriptionRes, name);
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public boolean equals(Object o) {
        // Icon, title and description play no part, so objects built in different locales still
        // compare equal.
        return o instanceof Permission && name.equals(((Permission) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
