/*
 * Main screen: it shows today's mobile data usage, a switch that turns the data saver (a VPN) on
 * and off, and three rows that open the data limit, bubble tracker and data manager screens. Those
 * rows open their screens only while the saver is enabled. The static `enabled` flag mirrors the
 * "enabled" boolean in default shared preferences: onCreate reads it, the switch listener and
 * onActivityResult write it, and the click handlers read it. Turning the switch on asks
 * VpnService.prepare for consent; either an immediate null result or the consent screen's result
 * comes back through onActivityResult with REQUEST_VPN, which stores the outcome and calls
 * DataService.start. onCreate also builds the drawer, asks for usage-stats and phone-state
 * permissions, records analytics events, may show rate and update dialogs, and handles the Approve
 * and Logcat extras, which onNewIntent handles again for later intents.
 */
package com.melrotra.datamanager.free.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.fenvavia.Firelytic;
import app.fenvavia.event.FirelyticEvent;

import butterknife.BindView;
import butterknife.OnClick;

import com.norretor.runtimepermission.PermissionChecker;
import com.norretor.runtimepermission.PermissionListener;
import com.norretor.runtimepermission.PermissionOptions;
import com.norretor.runtimepermission.PermissionUtils;
import com.norretor.runtimepermission.landingpage.LandingPageOptions;
import com.norretor.runtimepermission.landingpage.LandingPageType;
import com.melrotra.datamanager.free.R;
import com.melrotra.datamanager.free.base.BaseActivity;
import com.melrotra.datamanager.free.bubbletracker.BubbleTrackerActivity;
import com.melrotra.datamanager.free.bubbletracker.FloatingNotificationService;
import com.melrotra.datamanager.free.dialog.DialogEnableVpn;
import com.melrotra.datamanager.free.dialog.UpdateDialog;
import com.melrotra.datamanager.free.drawer.DrawerDivider;
import com.melrotra.datamanager.free.drawer.DrawerHeader;
import com.melrotra.datamanager.free.drawer.DrawerMenuItem;
import com.melrotra.datamanager.free.drawer.ItemClick;
import com.melrotra.datamanager.free.receiver.NetworkReceiver;
import com.melrotra.datamanager.free.service.DataService;
import com.melrotra.datamanager.free.service.DataUsageService;
import com.melrotra.datamanager.free.service.MyMessagingService;
import com.melrotra.datamanager.free.utils.AppPref;
import com.melrotra.datamanager.free.utils.AppUtils;
import com.melrotra.datamanager.free.utils.NetworkStatsHelper;
import com.melrotra.datamanager.free.utils.TrafficStatsHelper;
import com.melrotra.datamanager.free.utils.Util;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.lib.rate.rating.utils.RatePreferences;
import com.mindorks.placeholderview.PlaceHolderView;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import net.valvinex.common.versionchecker.VersionChecker;
import net.valvinex.common.versionchecker.VersionInfo;
import net.valvinex.common.versionchecker.VersionInfoApi;

public class HomeActivity extends BaseActivity implements ItemClick, SharedPreferences.OnSharedPreferenceChangeListener {
    //init views
    @BindView(R.id.img_menu_drawer)
    ImageView imgMenuDrawer;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_data_usage_today)
    TextView tvDataUsageToday;
    @BindView(R.id.sw_enabled_data_saver)
    SwitchCompat swEnabledDataSaver;
    @BindView(R.id.drawerView)
    PlaceHolderView drawerView;
    @BindView(R.id.fragment_home_nav)
    FrameLayout fragmentHomeNav;
    @BindView(R.id.drawerLayoutHome)
    DrawerLayout drawerLayout;
    @BindView(R.id.tv_enable_data_saver)
    TextView tvEnableDataSaver;
    @BindView(R.id.tv_status_data_save)
    TextView tvStatusDataSave;
    @BindView(R.id.tv_unit_data_home)
    TextView tvUnitDataHome;

    //init variable
    public static final String EXTRA_APPROVE = "Approve";
    /**
     * As with EXTRA_APPROVE, checkExtras checks only whether this key is present and never reads
     * its value.
     */
    public static final String EXTRA_LOGCAT = "Logcat";
    /**
     * This code never starts another activity: startRegistrationService passes it straight to
     * onActivityResult, and that branch starts MyMessagingService.
     */
    public static final int REQUEST_GOOGLE_PLAY_SERVICES = 1999;
    /**
     * Static, so every HomeActivity instance shares it and it outlives any one of them. It is
     * loaded from the "enabled" preference in onCreate and updated by the switch listener. The
     * three layout click handlers read it to choose between opening a screen and showing
     * DialogEnableVpn.
     */
    public static boolean enabled;
    /**
     * These request codes are told apart in onActivityResult.
     */
    private static final int REQUEST_VPN = 1;
    private static final int REQUEST_INVITE = 2;
    private static final int REQUEST_LOGCAT = 3;
    /**
     * Explanation dialog shown before the system VPN consent screen; its dismiss listener resets
     * this field to null.
     */
    private AlertDialog dialogVpn = null;
    /**
     * Set by the first back press that reaches the exit check, and cleared 2000 ms later by a
     * posted runnable.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Built in checkPermission and handed to PermissionUtils on every activity result. In
     * onCreate, checkPermission runs before startRegistrationService, so the field is already set
     * when that direct onActivityResult call reaches PermissionUtils.
     */
    private PermissionOptions permissionOptions;
    /**
     * Received byte count filled in by getDataUsage, from NetworkStatsHelper since start of day on
     * API 23 and up, otherwise from TrafficStatsHelper.
     */
    private long allMobileDataUsage;
    private AppPref mPref;
    /**
     * Read once in onCreate; together with mIsFirstRate it lets onBackPressed show the rate dialog
     * only on the first back press while no rating is recorded.
     */
    private boolean isRated;
    private boolean mIsFirstRate = true;

    /**
     * Bound through HomeActivity_ViewBinding. Like the two handlers below, it opens its screen
     * only while the saver is enabled and otherwise shows DialogEnableVpn.
     */
    @OnClick(R.id.layout_data_limit)
    public void onLayoutDataLimitClicked() {
        if (enabled) {
            startActivity(DataLimitActivity.class);
        } else {
            new DialogEnableVpn(this).show();
        }
    }

    @OnClick(R.id.layout_bubble_tracker)
    public void onLayoutBubbleTrackerClicked() {
        if (enabled) {
            startActivity(BubbleTrackerActivity.class);
        } else {
            new DialogEnableVpn(this).show();
        }
    }

    @OnClick(R.id.layout_manager_data)
    public void onLayoutManagerDataClicked() {
        if (enabled) {
            startActivity(DataManagerActivity.class);
        } else {
            new DialogEnableVpn(this).show();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mPref must be set before the rate counter below and the bubble tracker check near the
        // end.
        mPref = AppPref.getPref(this);
        setupDrawer();
        checkPermission();
        startRegistrationService();
        logInfo();
        isRated = RatePreferences.getInstance(this).isRated();
        // The launch counter is bumped and saved on each onCreate, and the rate dialog shows on
        // even counts. Worked example: a stored 0 becomes 1 (no dialog), then 2 (dialog), then 3
        // (none), and so on while isRated stays false.
        int count = mPref.getInt("count_rate", 0);
        count++;
        mPref.setInt("count_rate", count);
        if (!isRated && count % 2 == 0) {
            AppUtils.showRateDialog(HomeActivity.this);
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The saver state lives in the default shared preferences under "enabled" and defaults to
        // false.
        enabled = prefs.getBoolean("enabled", false);
        tvEnableDataSaver.setText(enabled ? getString(R.string.msg_enabled) : getString(R.string.msg_disabled));
        tvStatusDataSave.setText(Html.fromHtml(enabled ? getString(R.string.text_status_data_saver_on) : getString(R.string.text_status_data_saver_off)));
        // One intent object is reused for every start and stop of DataUsageService in the switch
        // listener below.
        Intent service = new Intent(this, DataUsageService.class);
        // With the Approve extra, DataService is left untouched here. checkExtras at the end
        // toggles the switch instead, so the change goes through the listener.
        if (!getIntent().hasExtra(EXTRA_APPROVE)) {
            if (enabled) {
                DataService.start(this);
            } else {
                DataService.stop(this, false);
            }
        }
        getDataUsage();
        checkUpdate();
        // Opens the drawer only when it is closed, making its panel visible first.
        imgMenuDrawer.setOnClickListener(v -> {
            if (!drawerLayout.isDrawerOpen(Gravity.START)) {
                fragmentHomeNav.setVisibility(View.VISIBLE);
                drawerLayout.openDrawer(Gravity.START);
            }
        });
        // setChecked runs before the listener is attached, so restoring the stored state does not
        // fire it.
        swEnabledDataSaver.setChecked(enabled);
        swEnabledDataSaver.setOnCheckedChangeListener((button, isChecked) -> {
            // The tapped state is stored first, whatever happens next. The failure paths below
            // then store false again or turn the switch off, which runs this listener once more
            // with isChecked false.
            prefs.edit().putBoolean("enabled", isChecked).apply();

            tvEnableDataSaver.setText(Html.fromHtml(isChecked ? getString(R.string.msg_enabled) : getString(R.string.msg_disabled)));
            tvStatusDataSave.setText(Html.fromHtml(isChecked ? getString(R.string.text_status_data_saver_on) : getString(R.string.text_status_data_saver_off)));
            if (isChecked) {
                // When another package is set as the always-on VPN, this one is refused: the
                // switch is turned back off and a toast explains why.
                String alwaysOn = Settings.Secure.getString(getContentResolver(), "always_on_vpn_app");
                if (!TextUtils.isEmpty(alwaysOn) && !getPackageName().equals(alwaysOn)) {
                    // Posted: a change made inside this listener is not broadcast, and the off
                    // branch below has to run.
                    swEnabledDataSaver.post(() -> swEnabledDataSaver.setChecked(false));
                    Toast.makeText(this, R.string.msg_always_on, Toast.LENGTH_LONG).show();
                } else {
                    try {
                        // prepare returns null when consent is already held, so a success result
                        // is fed straight into onActivityResult; otherwise it returns the consent
                        // intent to launch.
                        Intent prepare = VpnService.prepare(this);
                        if (prepare == null) {
                            onActivityResult(REQUEST_VPN, RESULT_OK, null);
                            // The flag and DataUsageService are handled here, apart from
                            // onActivityResult. On API 26 and up the service is started as a
                            // foreground service.
                            enabled = true;

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startForegroundService(service);
                            } else {
                                startService(service);
                            }
                        } else {
                            // setCancelable(false) means back presses and outside touches do not
                            // close the dialog; the positive button is its only action.
                            @SuppressLint("InflateParams") View view = LayoutInflater.from(this).inflate(R.layout.vpn, null, false);
                            dialogVpn = new AlertDialog.Builder(this)
                                    .setView(view)
                                    .setCancelable(false)
                                    .setPositiveButton(android.R.string.yes, (dialog, id) -> {
                                        try {
                                            // enabled is set and the service started as soon as
                                            // the consent screen is launched, before its result
                                            // arrives. A cancel on that screen comes back through
                                            // onActivityResult, which stores false and turns the
                                            // switch off.
                                            startActivityForResult(prepare, REQUEST_VPN);
                                            enabled = true;
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                startForegroundService(service);
                                            } else {
                                                startService(service);
                                            }
                                        } catch (Throwable ex) {
                                            // If the consent screen cannot be launched, a
                                            // cancelled result is simulated, which turns the
                                            // switch off, and false is stored.
                                            onActivityResult(REQUEST_VPN, RESULT_CANCELED, null);
                                            prefs.edit().putBoolean("enabled", false).apply();
                                        }
                                    })
                                    .setOnDismissListener(dialog -> dialogVpn = null)
                                    .create();
                            dialogVpn.show();
                        }
                    } catch (Throwable ex) {
                        // If prepare throws, the switch is turned back off (posted, as above) and
                        // the stored state falls back to disabled.
                        swEnabledDataSaver.post(() -> swEnabledDataSaver.setChecked(false));
                        prefs.edit().putBoolean("enabled", false).apply();
                    }
                }
            } else {

                // Turning off stops both services and clears the flag; the preference was already
                // written at the top of the listener.
                DataService.stop(this, false);
                stopService(service);
                enabled = false;
            }
        });
        // The bubble tracker needs overlay permission (granted at install below API 23). Without
        // it, the service is neither started nor stopped here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
            // The bubble tracker service follows the AppPref setting each time this screen is
            // created.
            boolean isEnableBubbleTracker = mPref.isEnableBubbleTracker();
            Intent intentService = new Intent(this, FloatingNotificationService.class);
            if (isEnableBubbleTracker) {
                startService(intentService);
            } else {
                stopService(intentService);
            }
        }
        // Runs last, so the switch listener is attached before an Approve extra toggles the
        // switch.
        checkExtras(getIntent());
    }

    /**
     * BaseActivity hook; this screen sets nothing up here.
     */
    @Override
    protected void initToolbar() {

    }

    /**
     * Layout resource supplied to BaseActivity.
     */
    @Override
    protected int onLayout() {
        return R.layout.home_activity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the drawer items and reloads today's usage each time the screen comes back, so
        // permissions granted in the meantime take effect.
        drawerView.refresh();
        getDataUsage();
    }

    /**
     * With the drawer open, a press only closes it. If not rated, the first press shows the rate
     * dialog instead of exiting. After that, two presses within 2000 ms are needed to exit.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
            return;
        }
        if (!isRated && mIsFirstRate) {
            mIsFirstRate = false;
            AppUtils.showRateDialog(this);
        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            // new Handler() uses the looper of the thread running this, the main thread, so the
            // reset also runs on the UI thread.
            new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
        }

    }

    /**
     * ItemClick callback; it only closes the drawer.
     */
    @Override
    public void onItemMenuClick() {
        drawerLayout.closeDrawers();
    }

    //drawer
    private void setupDrawer() {
        // Posted so the width is set once the view is attached. The panel takes 60% of the screen
        // width, rounded: for example, 1080 px gives round(648.0) = 648 px.
        drawerView.post(() -> fragmentHomeNav.getLayoutParams().width = (int) Math.round(AppUtils.getScreenWidth(HomeActivity.this) * 0.6));
        DrawerHeader drawerHeader = new DrawerHeader(this);

        // The drawer rows appear in this order: header, three menu items, a divider, then two more
        // menu items.
        drawerView.addView(drawerHeader)
                .addView(new DrawerMenuItem(this, this))
                .addView(new DrawerMenuItem(this, this))
                .addView(new DrawerMenuItem(this, this))
                .addView(new DrawerDivider())
                .addView(new DrawerMenuItem(this, this))
                .addView(new DrawerMenuItem(this, this));
    }

    /**
     * Requests the usage-stats and phone-state permissions through the runtime permission library,
     * using an activity landing page; a denial finishes this screen.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermission() {
        permissionOptions = new PermissionOptions()
                .setPermissions(this,
                        Manifest.permission.PACKAGE_USAGE_STATS, Manifest.permission.READ_PHONE_STATE)
                .setLandingPageOptions(
                        new LandingPageOptions().setLandingPageType(LandingPageType.ACTIVITY))
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onAllow() {
                        super.onAllow();
                    }

                    @Override
                    public void onDeny() {
                        super.onDeny();
                        finish();
                    }
                });
        PermissionChecker permissionChecker = new PermissionChecker(permissionOptions);
        permissionChecker.checkWithLandingPage(this);
    }

    /**
     * Usage access is checked as an app-op. Below API 23 it counts as granted. When the mode is
     * MODE_DEFAULT, the result falls back to the manifest permission check; any other mode counts
     * only if it is MODE_ALLOWED. Any exception, including a null AppOpsManager caught by
     * requireNonNull, leaves the result false.
     */
    private boolean checkUsageStatsPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        boolean granted = false;
        try {
            AppOpsManager appOps = Objects.requireNonNull((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE));
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), context.getPackageName());
            if (mode == AppOpsManager.MODE_DEFAULT) {
                granted = (checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED);
            } else {
                granted = (mode == AppOpsManager.MODE_ALLOWED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return granted;
    }

    /**
     * Compares the installed version code with the fetched latest one and shows UpdateDialog only
     * when the latest is higher. Progress and failure callbacks do nothing.
     */
    private void checkUpdate() {
        VersionChecker.instance().checkUpdates(VersionChecker.getCurrentVersionInfo(this), new VersionInfoApi.ResponseListener() {
            @Override
            public void onFetchSuccess(VersionInfo versionInfo) {
                int latestVersion = versionInfo.getVersion();
                if (VersionChecker.getCurrentVersionInfo(HomeActivity.this).getAppVersion() < latestVersion) {
                    // The response can arrive after the activity has begun finishing; no dialog is
                    // shown then.
                    if (!isFinishing()) {
                        new UpdateDialog(HomeActivity.this, latestVersion).show();
                    }
                }
            }

            @Override
            public void onFetching() {

            }

            @Override
            public void onFetchFailure(Throwable throwable) {

            }
        });
    }

    /**
     * Each tracker records its event only while the analytics library reports that event as not
     * yet recorded.
     */
    private void logInfo() {
        trackReferrerInfo();
        trackInstallation();
        trackUserInfo();
    }

    private void trackReferrerInfo() {
        if (!Firelytic.instance().isInstallReferrerRecorded()) {
            FirelyticEvent.with(this)
                    .action(0)
                    .record();
        }
    }

    private void trackInstallation() {
        if (!Firelytic.instance().isRegisteredOnServer()) {
            // The installation event is recorded after a five-second delay.
            FirelyticEvent.with(this)
                    .action(1)
                    .delay(5, TimeUnit.SECONDS)
                    .record();
        }
    }

    private void trackUserInfo() {
        if (!Firelytic.instance().isUserInfoRecorded()) {
            FirelyticEvent.with(this)
                    .action(2)
                    .record();
        }
    }

    /**
     * When Play services are available, this reuses the REQUEST_GOOGLE_PLAY_SERVICES branch of
     * onActivityResult to start MyMessagingService; otherwise nothing is started.
     */
    private void startRegistrationService() {
        int playServiceStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (playServiceStatus == ConnectionResult.SUCCESS) {
            onActivityResult(REQUEST_GOOGLE_PLAY_SERVICES, RESULT_OK, null);
        }
    }

    /**
     * Handles both real results and direct calls made by this class: consent already granted in
     * the switch listener, a failed consent launch, and the Play services check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_VPN) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // The saver state is stored from the result code alone: RESULT_OK stores true, and any
            // other code stores false.
            prefs.edit().putBoolean("enabled", resultCode == RESULT_OK).apply();
            if (resultCode == RESULT_OK) {
                DataService.start(this);
                // The scan is delivered at once, so the receiver can be released right after it.
                NetworkReceiver networkReceiver = new NetworkReceiver();
                LocalBroadcastManager.getInstance(this)
                        .registerReceiver(
                                networkReceiver,
                                new IntentFilter(NetworkReceiver.ACTION_SCAN));
                LocalBroadcastManager.getInstance(this)
                        .sendBroadcastSync(new Intent(
                                this,
                                NetworkReceiver.class)
                                .setAction(NetworkReceiver.ACTION_SCAN));
                LocalBroadcastManager.getInstance(this).unregisterReceiver(
                        networkReceiver);
            } else {
                // Only an explicit cancel shows the toast and turns the switch off. That runs the
                // switch listener's off branch, which stops both services.
                if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, R.string.msg_vpn_cancelled, Toast.LENGTH_LONG).show();
                    swEnabledDataSaver.setChecked(false);
                }
            }
        } else if (requestCode == REQUEST_INVITE) {

        } else if (requestCode == REQUEST_LOGCAT) {
            if (resultCode == RESULT_OK) {
                // data is read only on RESULT_OK. The returned URI is used as is, unless the
                // directory extra is present; then "/logcat.txt" is appended to it.
                Uri target = data.getData();
                if (data.hasExtra("org.openintents.extra.DIR_PATH")) {
                    Util.sendLogcat(Uri.parse(target + "/logcat.txt"), this);
                } else {
                    Util.sendLogcat(target, this);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
        // This check is separate from the chain above. Code 1999 matches none of the codes there,
        // so it reaches super first and then starts MyMessagingService here.
        if (requestCode == REQUEST_GOOGLE_PLAY_SERVICES) {
            if (resultCode == RESULT_OK) {
                startService(new Intent(this, MyMessagingService.class));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
        // Every result is also passed to the permission library, together with the options built
        // in checkPermission.
        PermissionUtils.onActivityResult(requestCode, resultCode, data, permissionOptions);
    }

    /**
     * Shows today's received mobile bytes only when both the phone-state and usage-stats
     * permissions are granted; otherwise the views keep their previous text. The number and its
     * unit go to two separate views, both formatted by AppUtils, and any exception is only
     * printed.
     */
    private void getDataUsage() {
        try {
            if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && checkUsageStatsPermission(this)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    allMobileDataUsage = NetworkStatsHelper.getAllRxBytesMobile(this, AppUtils.startOfDay());
                } else {
                    allMobileDataUsage = TrafficStatsHelper.getAllMobileRxBytes();
                }
                tvDataUsageToday.setText(AppUtils.getFileSizeNoUnits(allMobileDataUsage));
                tvUnitDataHome.setText(AppUtils.getUnitBySize(allMobileDataUsage));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String name) {
        // Keeps the switch in step with the stored "enabled" value, changing it only when they
        // differ so that a matching value does not fire the switch listener again.
        if ("enabled".equals(name)) {
            boolean enable = prefs.getBoolean(name, false);
            final SwitchCompat vpn = (SwitchCompat) getSupportActionBar()
                    .getCustomView()
                    .findViewById(R.id.sw_enabled_data_saver);
            if (vpn.isChecked() != enable) {
                vpn.setChecked(enable);
            }
        }
    }

    /**
     * Approve toggles the switch, which runs the listener exactly as a tap would. Logcat opens a
     * picker to create a text document named logcat.txt, but only when some activity can handle
     * that intent; the chosen URI comes back with REQUEST_LOGCAT.
     */
    private void checkExtras(Intent intent) {
        // Approve request
        if (intent.hasExtra(EXTRA_APPROVE)) {
            swEnabledDataSaver.toggle();
        }
        // Logcat request
        if (intent.hasExtra(EXTRA_LOGCAT)) {
            Intent logcat = getIntentLogcat();
            if (logcat.resolveActivity(getPackageManager()) == null) {
            } else {
                startActivityForResult(logcat, REQUEST_LOGCAT);
            }
        }
    }

    private Intent getIntentLogcat() {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        // CATEGORY_OPENABLE restricts the picker to documents that can be opened as streams.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TITLE, "logcat.txt");
        return intent;
    }

    /**
     * Intents delivered to a running instance are always logged. They are stored and handled like
     * launch extras only on API 22 and up and when Util.hasXposed returns false; otherwise they
     * are dropped after logging.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Util.logExtras(intent);
        super.onNewIntent(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && !Util.hasXposed(this)) {
            // setIntent makes later getIntent calls see the new extras.
            setIntent(intent);
            checkExtras(intent);
        }
    }
}
