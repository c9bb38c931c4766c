/*
 * Full-screen landing page that lists the permissions still missing and lets the user grant them
 * or leave. onCreate uses the caller's layout or the default, wires the close and enable views,
 * fills the list from the serialized permission extra and shows the app icon. On each onResume the
 * list is narrowed to what is still not granted, and the page finishes with RESULT_OK once nothing
 * remains. A tap on enable first requests special permissions, and requests dangerous ones under
 * RQC_PERMISSION only if that step returns true. The page ends through onEnableAll, which sets
 * RESULT_OK and EXTRA_CLICK_ENABLE, or onClose, which sets RESULT_CANCELED and EXTRA_CLICK_CLOSE.
 */
package com.norretor.runtimepermission.landingpage;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.norretor.runtimepermission.PermissionListener;
import com.norretor.runtimepermission.PermissionUtils;
import com.norretor.runtimepermission.R;
import com.norretor.runtimepermission.adapter.PermissionAdapter;
import com.norretor.runtimepermission.model.Permission;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LandingPageActivity extends Activity implements View.OnClickListener {
    /**
     * rqc request code
     */
    public static final int RQC_LANDING_PAGE = 1706;
    /**
     * Request code for the dangerous-permission request; onRequestPermissionsResult acts on no
     * other code.
     */
    public static final int RQC_PERMISSION = 1000;

    /**
     * extras
     */
    public static final String EXTRA_CANCELABLE = "cancelable";
    /**
     * Read in onResume with a default of true; when true, entries equal under Permission.equals
     * are merged through a HashSet, which also drops the list order.
     */
    public static final String EXTRA_GATHER_PERMISSION = "gather_permission";
    /**
     * Must hold an ArrayList<Permission>, because initRecyclerView casts the extra to exactly that
     * type.
     */
    public static final String EXTRA_PERMISSION = "permission";
    /**
     * Layout resource id; when it is 0 or absent, rtp_activity_landing_page is used instead.
     */
    public static final String EXTRA_LAYOUT = "layout";
    /**
     * Boolean result extra: true when the close view or the back key ended the page, and false
     * when a denied request did.
     */
    public static final String EXTRA_CLICK_CLOSE = "click_close";
    /**
     * Boolean result extra: true only when the enable tap itself found everything granted; false
     * when a resume or a request result did.
     */
    public static final String EXTRA_CLICK_ENABLE = "click_enable";

    /**
     * log tag
     */
    private static final String TAG = "LandingPageActivity";

    static {
        // Runs once when the class loads, before any of its layouts are inflated, so vector
        // drawables referenced from resources can load.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Starts as the intent's list and is replaced on each resume, and possibly through the
     * special-permission callback, with the permissions still missing.
     */
    private List<Permission> permissions;
    /**
     * Stays null when the layout has no rv_body or the intent is missing, and onResume then skips
     * all of its work.
     */
    private PermissionAdapter permissionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        int layout = 0;
        if (intent != null) {
            layout = intent.getIntExtra(EXTRA_LAYOUT, 0);
        }
        if (layout == 0) {
            layout = R.layout.rtp_activity_landing_page;
        }
        setContentView(layout);

        initButtons();

        initRecyclerView();

        initAppIcon();
    }

    private void initButtons() {
        try {
            // The close view is looked up by name at run time rather than through R, so a layout
            // without it is tolerated: btnClose is then null and the block is skipped.
            View btnClose = findViewById(getResources().getIdentifier("ldp_view_close", "id", getPackageName()));

            if (null != btnClose) {
                Intent intent = getIntent();
                if (null != intent) {
                    // Defaults to cancelable; when false, the view is made INVISIBLE, so it still
                    // takes its layout space.
                    boolean cancelable = intent.getBooleanExtra(EXTRA_CANCELABLE, true);
                    btnClose.setVisibility(cancelable ? View.VISIBLE : View.INVISIBLE);
                    btnClose.setClickable(cancelable);
                }
                btnClose.setOnClickListener(this);

            }
        } catch (Exception e) {
            Log.d(TAG, "Landing Page Activity doesn't have close button");
        }


        @SuppressWarnings("ConstantConditions")
        View btnEnable = findViewById(R.id.ldp_view_enable);

        // The enable view is the only required view, so a layout without it fails here, during
        // onCreate.
        if (null == btnEnable) {
            throw new Resources.NotFoundException("Landing Page layout must have a view with id ldp_view_enable.");
        }

        btnEnable.setOnClickListener(this);

    }

    private void initRecyclerView() {
        RecyclerView rvBody = (RecyclerView) findViewById(R.id.rv_body);

        // Without rv_body, permissions and permissionAdapter stay null.
        if (null == rvBody) {
            return;
        }

        rvBody.setHasFixedSize(true);
        rvBody.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));

        Intent intent = getIntent();
        if (null == intent) {
            return;
        }

        // The list is read here and nowhere else; onResume later filters this same list.
        permissions = (ArrayList<Permission>) intent.getSerializableExtra(EXTRA_PERMISSION);
        permissionAdapter = new PermissionAdapter(this, permissions);
        rvBody.setAdapter(permissionAdapter);
    }

    private void initAppIcon() {
        // iv_app_icon is optional; getAppIcon may return null, which leaves the image empty.
        ImageView ivAppIcon = (ImageView) findViewById(R.id.iv_app_icon);
        if (null != ivAppIcon) {
            ivAppIcon.setImageDrawable(getAppIcon());
        }
    }

    private Drawable getAppIcon() {
        try {
            return getApplicationContext().getPackageManager()
                    .getApplicationIcon(getApplicationContext().getApplicationInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (permissionAdapter == null) {
            return;
        }
        // Filters the current list against what is granted now, so permissions granted while away
        // from this page drop out when it returns; a null or empty result ends the page with
        // RESULT_OK.
        permissions = PermissionUtils.getNotGrantedPermission(this, permissions);
        if (permissions == null || permissions.isEmpty()) {
            onEnableAll(false);
        }

        // The adapter is cleared and refilled, not replaced, so the RecyclerView keeps the same
        // adapter instance.
        permissionAdapter.clear();
        if (getIntent().getBooleanExtra(EXTRA_GATHER_PERMISSION, true)) {
            Set<Permission> permissionSet = new HashSet<>(permissions);
            List<Permission> permissionList = new ArrayList<>(permissionSet);
            permissionAdapter.addAll(permissionList);
        } else {
            permissionAdapter.addAll(permissions);
        }

        // The remaining list is handed to PermissionUtils.onResume; its onAllow also ends the page
        // with click_enable false.
        PermissionUtils.onResume(this, permissions, new PermissionListener() {
            @Override
            public void onAllow() {
                onEnableAll(false);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only RQC_PERMISSION is handled: a grant finishes with RESULT_OK, and a denial finishes
        // with RESULT_CANCELED and click_close false.
        switch (requestCode) {
            case RQC_PERMISSION:
                PermissionUtils.onRequestPermissionsResult(this, permissions, grantResults, new PermissionListener() {
                    @Override
                    public void onAllow() {
                        onEnableAll(false);
                    }

                    @Override
                    public void onDeny() {
                        onClose(false);
                    }
                });
        }
    }

    @Override
    public void onClick(View view) {
        final int vId = view.getId();

        if (vId == R.id.ldp_view_close) {
            onClose(true);
        } else if (vId == R.id.ldp_view_enable) {
            // When nothing is pending, the tap itself finishes the page, with click_enable set to
            // true.
            if (PermissionUtils.isAllPermissionGranted(this, permissions)) {
                onEnableAll(true);
                return;
            }

            // The permissions argument of the dangerous request is read only after
            // requestSpecialPermission returns, so a list already set through the callback is the
            // one passed on.
            if (PermissionUtils.requestSpecialPermission(this, permissions,
                    new PermissionUtils.OnResetPermissionListListener() {
                        @Override
                        public void setPermissions(List<Permission> permissionList) {
                            LandingPageActivity.this.permissions = permissionList;
                        }
                    })) {
                PermissionUtils.requestDangerousPermission(this, permissions, true, RQC_PERMISSION,
                        new PermissionListener() {
                            @Override
                            public void onAllow() {
                                onEnableAll(false);
                            }
                        });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Sets RESULT_CANCELED with click_close true before the default back handling runs.
        onClose(true);
        super.onBackPressed();
    }

    /**
     * A new result Intent is built on every call, so it carries only EXTRA_CLICK_ENABLE.
     */
    private void onEnableAll(boolean click) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CLICK_ENABLE, click);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * A new result Intent is built on every call, so it carries only EXTRA_CLICK_CLOSE.
     */
    private void onClose(boolean click) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CLICK_CLOSE, click);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

}
