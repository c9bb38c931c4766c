/*
 * Shows a custom AlertDialog with a title, a body, and deny and allow buttons. The setters only
 * store text and listeners; show() inflates and binds the layout each time, so changes made while
 * the dialog is showing apply from the next show(). Deny and cancel both call the negative
 * listener. Allow calls the positive listener, or opens the app's settings page if none was set,
 * and both buttons then dismiss the dialog.
 */
package com.norretor.runtimepermission;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class PermissionDialog {
    private Context context;
    /**
     * Reused for every show(); only its view is replaced.
     */
    private AlertDialog.Builder dialogBuilder;
    /**
     * Null until the first show(); it is replaced whenever show() runs while it isn't showing.
     */
    private AlertDialog alertDialog;
    /**
     * An empty button text keeps the layout's own label; title and message are applied even when
     * empty.
     */
    private String title = "", message = "", positiveButtonText = "", negativeButtonText = "";

    private OnPositiveClickedListener onPositiveClickedListener;
    private OnNegativeClickedListener onNegativeClickedListener;

    public PermissionDialog(Context context) {
        this.context = context;
        dialogBuilder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
    }

    public AlertDialog.Builder getBuilder() {
        return dialogBuilder;
    }

    public void show() {
        // The view is rebuilt on every show. A dialog keeps the view it was created with, so one
        // that is not showing is created anew.
        dialogBuilder.setView(getView());
        if (alertDialog == null || !alertDialog.isShowing()) {
            alertDialog = dialogBuilder.create();
            // Called before show(), because a window feature must be requested before the content
            // is set.
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.setCancelable(true);
            // Back press or a touch outside cancels the dialog and goes to the same negative
            // listener as Deny.
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (onNegativeClickedListener != null) {
                        onNegativeClickedListener.onNegativeClick();
                    }
                }
            });
        }

        alertDialog.show();
    }

    private View getView() {
        // Inflated without a parent; the dialog attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.rtp_dialog_permission, null, false);
        TextView titleTextView = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView messageTextView = (TextView) view.findViewById(R.id.tv_body);

        titleTextView.setText(title);
        messageTextView.setText(message);


        TextView negativeButtonTextView = (TextView) view.findViewById(R.id.tv_deny);
        TextView positiveButtonTextView = (TextView) view.findViewById(R.id.tv_allow);

        if (!TextUtils.isEmpty(negativeButtonText)) {
            negativeButtonTextView.setText(negativeButtonText);
        }

        if (!TextUtils.isEmpty(positiveButtonText)) {
            positiveButtonTextView.setText(positiveButtonText);
        }

        // Deny always gets a handler, even without a listener, so it always dismisses.
        negativeButtonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNegativeClickedListener != null) {
                    onNegativeClickedListener.onNegativeClick();
                }
                hide();
            }
        });


        // The handler is chosen when the view is inflated, so a listener set later takes effect
        // only at the next show().
        if (onPositiveClickedListener != null) {
            positiveButtonTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPositiveClickedListener.onPositiveClick();
                    hide();
                }
            });
        } else {
            // Without a listener the positive button opens the app's settings page
            positiveButtonTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionUtils.startInstalledAppSettings(context);
                    hide();
                }
            });
        }


        return view;
    }

    public PermissionDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public PermissionDialog setTitle(@StringRes int titleResId) {
        // The string is resolved right away, so a later change of locale won't update it.
        return setTitle(getContext().getString(titleResId));
    }

    public PermissionDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public PermissionDialog setMessage(@StringRes int messageResId) {
        return setMessage(getContext().getString(messageResId));
    }

    /**
     * Passing a null listener makes the positive button open the app settings instead.
     */
    public PermissionDialog setPostiveButton(String text, OnPositiveClickedListener onPositiveClickedListener) {
        this.positiveButtonText = text;
        this.onPositiveClickedListener = onPositiveClickedListener;
        return this;
    }

    public PermissionDialog setPostiveButton(@StringRes int textResId, OnPositiveClickedListener onPositiveClickedListener) {
        return setPostiveButton(getContext().getString(textResId), onPositiveClickedListener);
    }

    /**
     * The text-only negative setters leave any listener that was set earlier in place.
     */
    public PermissionDialog setNegativeButton(String text) {
        this.negativeButtonText = text;
        return this;
    }

    public PermissionDialog setNegativeButton(@StringRes int textResId) {
        return setNegativeButton(getContext().getString(textResId));
    }

    public PermissionDialog setNegativeButton(@StringRes int textResId, OnNegativeClickedListener onNegativeClickedListener) {
        this.negativeButtonText = getContext().getString(textResId);
        this.onNegativeClickedListener = onNegativeClickedListener;
        return this;
    }

    /**
     * dismiss() doesn't fire the cancel listener, so hiding doesn't notify the negative listener.
     */
    public void hide() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public Context getContext() {
        return context;
    }

    public boolean isShowing() {
        return alertDialog != null && alertDialog.isShowing();
    }

    public interface OnPositiveClickedListener {
        void onPositiveClick();
    }

    public interface OnNegativeClickedListener {
        void onNegativeClick();
    }
}
