/*
 * Screen that shows whether the bubble tracker is on and switches it. onCreate reads the saved
 * flag from AppPref and sets the status, button and content texts from it. A tap on the bubble
 * button asks for the overlay permission. When it is allowed, the listener flips the saved flag,
 * starts or stops FloatingNotificationService and rewrites the texts; when it is denied, the
 * screen closes. onResume and onRequestPermissionsResult pass the permission outcome back to the
 * helper through the options that checkPermission stored.
 */
package com.melrotra.datamanager.free.bubbletracker;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norretor.runtimepermission.PermissionChecker;
import com.norretor.runtimepermission.PermissionListener;
import com.norretor.runtimepermission.PermissionOptions;
import com.norretor.runtimepermission.PermissionUtils;
import com.norretor.runtimepermission.landingpage.LandingPageActivity;
import com.melrotra.datamanager.free.R;
import com.melrotra.datamanager.free.base.BaseActivity;
import com.melrotra.datamanager.free.utils.AppPref;

import java.util.Objects;

public class BubbleTrackerActivity extends BaseActivity {

    @BindView(R.id.tv_toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_status_bubble)
    TextView tvStatusBubble;
    @BindView(R.id.btn_bubble)
    TextView btnBubble;
    @BindView(R.id.tv_title_bubble)
    TextView tvTitleBubble;
    @BindView(R.id.tv_content_bubble)
    TextView tvContentBubble;

    /**
     * Null until the first tap on the bubble button, so before that tap onResume and
     * onRequestPermissionsResult forward nothing.
     */
    private PermissionOptions permissionOptions;
    private AppPref mPref;
    /**
     * Snapshots that checkNetworkConnected overwrites. getNetworkInfo gives null for a network
     * type the device lacks, so the test in onAllow checks both for null before calling
     * isConnected.
     */
    private NetworkInfo wifiNetwork, mobileNetwork;

    @Override
    protected void initToolbar() {
        toolbarTitle.setText(getText(R.string.text_title_bubble_tracker));
    }

    @Override
    protected int onLayout() {
        return R.layout.bubble_tracker_activity;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before the flag is read below and before any permission callback calls into
        // it.
        mPref = AppPref.getPref(this);

        checkNetworkConnected(getApplicationContext());
        boolean enableBubbleTracker = mPref.isEnableBubbleTracker();
        // Worked case: a saved flag of true gives the on status, the hide label and the
        // content_bubble_tracker_wifi text; false gives the off status, the show label and the
        // content_bubble_tracker text.
        tvStatusBubble.setText(Html.fromHtml(getString(enableBubbleTracker ? R.string.text_status_bubble_on : R.string.text_status_bubble_off)));
        btnBubble.setText(getString(enableBubbleTracker ? R.string.text_btn_hide_bubble : R.string.text_btn_show_bubble));
        tvContentBubble.setText(getString(enableBubbleTracker ? R.string.content_bubble_tracker_wifi : R.string.content_bubble_tracker));
    }

    @OnClick(R.id.iv_back)
    public void onIvBackClicked() {
        onBackPressed();
    }

    @OnClick(R.id.btn_bubble)
    public void onBtnBubbleClicked() {
        checkPermission();
    }

    /**
     * Builds fresh options on every tap, so onResume and onRequestPermissionsResult forward to the
     * listener of the latest tap.
     */
    private void checkPermission() {
        permissionOptions = new PermissionOptions()
                .setPermissions(this, Manifest.permission.SYSTEM_ALERT_WINDOW)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onAllow() {
                        super.onAllow();
                        // Refreshes the snapshots so the Wi-Fi and mobile test below sees the
                        // connection as it is at the moment of the grant.
                        checkNetworkConnected(getApplicationContext());
                        boolean enableBubbleTracker = mPref.isEnableBubbleTracker();
                        Intent intent = new Intent(BubbleTrackerActivity.this, FloatingNotificationService.class);
                        // The saved flag decides the direction: off means this tap turns the
                        // tracker on, on means it turns it off.
                        if (!enableBubbleTracker) {
                            tvStatusBubble.setText(Html.fromHtml(getString(R.string.text_status_bubble_on)));
                            btnBubble.setText(R.string.text_btn_hide_bubble);

                            // Saved before the service starts, because the service's polling reads
                            // this flag on every tick and stops itself while it is false.
                            mPref.setEnableBubbleTracker(true);
                            // Mobile-only case: Wi-Fi is missing or not connected while mobile
                            // data is connected.
                            if ((wifiNetwork == null || !wifiNetwork.isConnected()) && mobileNetwork != null && mobileNetwork.isConnected()) {
                                tvContentBubble.setText(getString(R.string.content_bubble_tracker_wifi));
                                startService(intent);
                            } else {
                                tvContentBubble.setText(R.string.content_bubble_tracker_wifi);
                            }
                            startService(intent);
                        } else {
                            // Clearing the flag just after the stop also matters, because a
                            // stopped service instance goes on polling only while the flag stays
                            // true.
                            stopService(intent);
                            tvStatusBubble.setText(Html.fromHtml(getString(R.string.text_status_bubble_off)));
                            btnBubble.setText(R.string.text_btn_show_bubble);

                            mPref.setEnableBubbleTracker(false);
                            tvContentBubble.setText(getString(R.string.content_bubble_tracker));
                        }
                    }

                    @Override
                    public void onDeny() {
                        super.onDeny();
                        // A denial ends the screen instead of leaving the toggle in place.
                        finish();
                    }
                });
        PermissionChecker checker = new PermissionChecker(permissionOptions);
        checker.checkWithLandingPage(this);
    }

    private void checkNetworkConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // requireNonNull throws a NullPointerException if the system returns no connectivity
        // service.
        wifiNetwork = Objects.requireNonNull(connectivityManager).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the overlay Settings screen that the landing page opened, the check goes on.
        if (permissionOptions != null) {
            PermissionUtils.onResume(this, permissionOptions.getPermissions(), permissionOptions.getPermissionListener());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results with request code RQC_PERMISSION are forwarded, and only after
        // checkPermission has run. Any other result stops at super.
        if (requestCode == LandingPageActivity.RQC_PERMISSION && permissionOptions != null) {
            PermissionUtils.onRequestPermissionsResult(this, permissions, grantResults, permissionOptions.getPermissionListener());
        }
    }

}
