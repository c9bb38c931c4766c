/*
 * Carries two lists of Rule objects, appHightUsages and appLowUsages, through plain getters and
 * setters; each list is null until its setter is called.
 */
package com.melrotra.datamanager.free.model;

import com.melrotra.datamanager.free.Rule;

import java.util.List;

public class DataU {

    private List<Rule> appHightUsages;
    private List<Rule> appLowUsages;

    public List<Rule> getAppHightUsages() {
        return appHightUsages;
    }

    public void setAppHightUsages(List<Rule> appHightUsages) {
        this.appHightUsages = appHightUsages;
    }

    public List<Rule> getAppLowUsages() {
        return appLowUsages;
    }

    public void setAppLowUsages(List<Rule> appLowUsages) {
        this.appLowUsages = appLowUsages;
    }
}
