/*
 * Shows the landing page as an AlertDialog over a caller's activity instead of on a separate
 * screen. Each show call inflates a new view from the landing page settings in PermissionOptions.
 * It sets the title by permission type, lists the not-granted permissions for NORMAL or the
 * not-granted functions for any other type, and wires the enable view. Tapping enable reports the
 * click, then either calls onAllow when everything is granted or starts
 * PermissionUtils.askPermission; the dialog is hidden in both cases. Cancelling calls the
 * permission listener's onDeny and then the landing page listener's onCloseButtonClicked.
 */
package com.norretor.runtimepermission.landingpage;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norretor.runtimepermission.PermissionListener;
import com.norretor.runtimepermission.PermissionOptions;
import com.norretor.runtimepermission.PermissionUtils;
import com.norretor.runtimepermission.R;
import com.norretor.runtimepermission.adapter.FunctionAdapter;
import com.norretor.runtimepermission.adapter.PermissionAdapter;
import com.norretor.runtimepermission.model.Function;
import com.norretor.runtimepermission.model.Permission;
import com.norretor.runtimepermission.model.PermissionType;
import com.norretor.runtimepermission.pref.PermissionPrefManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LandingPageDialog {
    private Activity activity;
    private PermissionOptions permissionOptions;
    /**
     * Set by getView from permissionOptions, so show must build the view before it reads the
     * cancel settings from this field.
     */
    private LandingPageOptions landingPageOptions;
    private AlertDialog.Builder dialogBuilder;
    /**
     * Null until the first show; it is kept and reused while it is still showing.
     */
    private AlertDialog alertDialog;
    /**
     * Not-granted functions found by initRecycleView; it stays null when the layout has no
     * rv_body, and the enable click then looks them up itself.
     */
    private List<Function> functions;

    public LandingPageDialog(Activity activity, PermissionOptions permissionOptions) {
        this.activity = activity;
        this.dialogBuilder = new AlertDialog.Builder(activity);
        this.permissionOptions = permissionOptions;
    }

    public void show() {
        // Runs getView first, which builds a new view and refreshes landingPageOptions before the
        // lines below read it.
        dialogBuilder.setView(getView());

        // A dialog keeps the view it was created with, so one that is not showing is created anew
        // and shows the fresh view.
        if (alertDialog == null || !alertDialog.isShowing()) {
            alertDialog = dialogBuilder.create();
            // Must run before the dialog is shown, since a window feature cannot be requested after
            // the content is set.
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setCanceledOnTouchOutside(landingPageOptions.isAllowCancelOnTouchOutside());
            alertDialog.setCancelable(landingPageOptions.isAllowCancel());
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling by back key or outside touch is reported both as a permission
                    // denial and as a close-button click.
                    permissionOptions.getPermissionListener().onDeny();
                    permissionOptions.getLandingPageOptions().getLandingPageListener().onCloseButtonClicked();
                }
            });
        }
        alertDialog.show();

        // The window background is cleared after show, so only the layout's own drawing is
        // visible.
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private View getView() {
        landingPageOptions = permissionOptions.getLandingPageOptions();
        int landingPageLayout = landingPageOptions.getLandingPageLayout();

        LayoutInflater inflater = LayoutInflater.from(activity);
        // A landing page layout of 0 falls back to rtp_dialog_landing_page.
        View view = inflater.inflate(landingPageLayout == 0 ? R.layout.rtp_dialog_landing_page : landingPageLayout,
                null, false);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        if (tvTitle != null) {
            // Only OUTAPP gets the function title; every other type gets the permission title.
            boolean isOutApp = permissionOptions.getPermissionType() == PermissionType.OUTAPP;
            tvTitle.setText(isOutApp ? R.string.rtp_ldp_title_function : R.string.rtp_ldp_title_permission);
        }

        initRecycleView(view);
        initEnableButton(view);

        return view;
    }

    private void initEnableButton(View view) {
        View btnEnable = view.findViewById(R.id.ldp_view_enable);

        if (null == btnEnable) {
            throw new Resources.NotFoundException("Landing Page Dialog layout must have a view with id ldp_view_enable.");
        }

        btnEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionListener permissionListener = permissionOptions.getPermissionListener();
                permissionOptions.getLandingPageOptions().getLandingPageListener().onEnableButtonClicked();

                // Only NORMAL uses the permission list; every other type is treated as functions.
                if (permissionOptions.getPermissionType() == PermissionType.NORMAL) {
                    List<Permission> permissions = permissionOptions.getPermissions();
                    if (PermissionUtils.isAllPermissionGranted(activity, permissions)) {
                        permissionListener.onAllow();
                        hide();
                    } else {
                        // The request uses LandingPageActivity's RQC_PERMISSION code and the
                        // dialog is hidden at once, so the dialog does not wait for the answer.
                        PermissionUtils.askPermission(activity, LandingPageActivity.RQC_PERMISSION, permissionOptions);
                        hide();
                    }
                } else {
                    // A layout without the list has not looked up the pending functions yet.
                    if (functions == null) {
                        functions = PermissionUtils.getNotGrantedFunctions(activity, permissionOptions.getFunctions());
                    }
                    if (PermissionUtils.isAllFunctionGranted(activity, functions)) {
                        permissionListener.onAllow();
                        hide();
                    } else {
                        // Each function still pending gets its preference key set to true before
                        // the request starts.
                        for (Function function : functions) {
                            PermissionPrefManager.putBoolean(function.getKeyPreference(), true);
                        }
                        PermissionUtils.askPermission(activity, LandingPageActivity.RQC_PERMISSION, permissionOptions);
                        hide();
                    }
                }
            }
        });
    }

    private void initRecycleView(View view) {
        RecyclerView rvBody = (RecyclerView) view.findViewById(R.id.rv_body);

        if (null == rvBody) {
            return;
        }

        rvBody.setHasFixedSize(true);
        rvBody.setLayoutManager(new LinearLayoutManager(activity, OrientationHelper.VERTICAL, false));

        if (permissionOptions.getPermissionType() == PermissionType.NORMAL) {
            List<Permission> permissions = PermissionUtils.getNotGrantedPermission(activity, permissionOptions.getPermissions());
            // Entries equal under Permission.equals are merged through a HashSet, which also loses
            // the list order.
            if (landingPageOptions.isGatherPermission()) {
                Set<Permission> permissionSet = new HashSet<>(permissions);
                permissions = new ArrayList<>(permissionSet);
            }
            PermissionAdapter permissionAdapter = new PermissionAdapter(activity, permissions);
            rvBody.setAdapter(permissionAdapter);
        } else {
            functions = PermissionUtils
                    .getNotGrantedFunctions(activity, permissionOptions.getFunctions());
            // An empty or null result leaves the list without an adapter; an empty list is still
            // kept in functions for the enable click.
            if (functions == null || functions.isEmpty()) {
                return;
            }

            FunctionAdapter functionAdapter = new FunctionAdapter(activity, functions);
            rvBody.setAdapter(functionAdapter);
        }
    }

    /**
     * Does nothing before the first show, because alertDialog is still null then.
     */
    public void hide() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public Context getContext() {
        return activity;
    }

    /**
     * False until show has created the dialog, and again after hide dismisses it.
     */
    public boolean isShowing() {
        return alertDialog != null && alertDialog.isShowing();
    }
}
