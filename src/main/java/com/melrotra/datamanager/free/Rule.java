package com.melrotra.datamanager.free;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.melrotra.datamanager.free.model.DataU;
import com.melrotra.datamanager.free.utils.NetworkStatsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One installed app, its mobile-data rule and its mobile usage in a period. other_blocked means
 * its mobile data is blocked; without an entry in the "other" preferences that is the
 * "whitelist_other" default. screen_other lets it through while the screen is on.
 */
public class Rule {
    public int uid;
    public String packageName;
    public String name;
    public int icon;
    public boolean system;
    public boolean internet;
    public boolean enabled;

    public boolean other_default;
    public boolean other_blocked;
    public boolean screen_other_default;
    public boolean screen_other;
    public boolean changed;

    /** Other packages sharing this uid: they follow this app's rule. */
    public String[] related = new String[0];

    /** Received mobile bytes in the period, of this app and of all apps listed together. */
    public long dataUsage;
    public long allDataUsage;

    public void updateChanged(Context context) {
        changed = (other_blocked != other_default || screen_other != screen_other_default);
    }

    /**
     * Apps holding the INTERNET permission (every app with all) with their usage between start and
     * end: those with at least 1 MiB in the high list, the rest in the low one, each by usage,
     * highest first.
     */
    public static DataU getDataU(boolean all, Context context, long start, long end) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences other = context.getSharedPreferences("other", Context.MODE_PRIVATE);
        SharedPreferences screenOther = context.getSharedPreferences("screen_other", Context.MODE_PRIVATE);
        boolean otherDefault = prefs.getBoolean("whitelist_other", false);
        boolean screenOtherDefault = prefs.getBoolean("screen_other", false);

        PackageManager pm = context.getPackageManager();
        List<Rule> rules = new ArrayList<>();
        long allDataUsage = 0;
        Set<Integer> counted = new HashSet<>();
        for (PackageInfo info : pm.getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
            ApplicationInfo app = info.applicationInfo;
            if (app == null)
                continue;
            boolean internet = info.requestedPermissions != null
                    && Arrays.asList(info.requestedPermissions).contains(Manifest.permission.INTERNET);
            if (!all && !internet)
                continue;

            Rule rule = new Rule();
            rule.uid = app.uid;
            rule.packageName = info.packageName;
            rule.name = pm.getApplicationLabel(app).toString();
            rule.icon = app.icon;
            rule.system = (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            rule.internet = internet;
            rule.enabled = app.enabled;
            rule.other_default = otherDefault;
            rule.other_blocked = other.getBoolean(info.packageName, otherDefault);
            rule.screen_other_default = screenOtherDefault;
            rule.screen_other = screenOther.getBoolean(info.packageName, screenOtherDefault);
            String[] shared = pm.getPackagesForUid(app.uid);
            if (shared != null) {
                List<String> related = new ArrayList<>(Arrays.asList(shared));
                related.remove(info.packageName);
                rule.related = related.toArray(new String[0]);
            }
            rule.updateChanged(context);
            rule.dataUsage = NetworkStatsHelper.getPackageRxBytesMobile(context, start, end, app.uid);
            // Packages sharing a uid share its usage: it is counted once in the sum.
            if (counted.add(app.uid))
                allDataUsage += rule.dataUsage;
            rules.add(rule);
        }

        Collections.sort(rules, (a, b) -> Long.compare(b.dataUsage, a.dataUsage));
        List<Rule> high = new ArrayList<>();
        List<Rule> low = new ArrayList<>();
        for (Rule rule : rules) {
            rule.allDataUsage = allDataUsage;
            (rule.dataUsage >= 1024 * 1024 ? high : low).add(rule);
        }
        DataU dataU = new DataU();
        dataU.setAppHightUsages(high);
        dataU.setAppLowUsages(low);
        return dataU;
    }
}
