package com.melrotra.datamanager.free;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;

/** The test host's installed apps and the grants Home asks for. */
public final class Host {
    /** Installs pkg (labelled pkg) under uid, asking for INTERNET when internet. */
    public static void install(String pkg, int uid, boolean internet) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.requestedPermissions = internet ? new String[]{Manifest.permission.INTERNET} : null;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.nonLocalizedLabel = info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Usage access and phone state, as the user grants them on Home's landing page. */
    public static void grantUsage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }
}
