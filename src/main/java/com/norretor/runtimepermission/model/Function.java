package com.norretor.runtimepermission.model;

import java.util.List;

/**
 * A feature of the app that needs a group of permissions. keyPreference names the flag set when
 * the user asks to enable it.
 */
public class Function {

    private String name;
    private String description;
    private int icon;
    private String keyPreference;
    private List<Permission> permissions;

    public Function(String name, String description, int icon, String keyPreference, List<Permission> permissions) {
        this.name = name;
        this.description = description;
        this.icon = icon;
        this.keyPreference = keyPreference;
        this.permissions = permissions;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getIcon() {
        return icon;
    }

    public String getKeyPreference() {
        return keyPreference;
    }

    public List<Permission> getPermissions() {
        return permissions;
    }
}
