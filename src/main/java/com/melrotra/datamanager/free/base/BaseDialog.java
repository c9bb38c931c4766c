/*
 * Wraps an AlertDialog whose content subclasses supply through getView. show and hide post their
 * work to the UI thread of the context, which must be an Activity because both cast it. The dialog
 * is built on the first show and reused after that.
 */
package com.melrotra.datamanager.free.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

public abstract class BaseDialog {
    private Context context;
    private AlertDialog mDialog;
    private AlertDialog.Builder mDialogBuilder;

    public BaseDialog(Context context) {
        this.context = context;
        mDialogBuilder = new AlertDialog.Builder(context);
        // isCancelable runs here, before any subclass constructor body, so an override must not
        // read the subclass's own fields.
        mDialogBuilder.setCancelable(isCancelable());
    }

    protected abstract View getView();

    public void show() {
        ((Activity) getContext()).runOnUiThread(() -> {
            // getView runs on every show, but the builder's view only reaches the dialog when the
            // dialog is created on the first show.
            mDialogBuilder.setView(getView());
            if (mDialog == null) {
                mDialog = mDialogBuilder.create();
                mDialog.setCanceledOnTouchOutside(isCancelable());
                mDialog.setCancelable(isCancelable());
            }
            mDialog.show();
            if (mDialog.getWindow() != null) {
                // Clearing the window background after show leaves only the view's own background
                // visible.
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        });
    }

    public void hide() {
        ((Activity) getContext()).runOnUiThread(() -> {
            // Calling hide before any show does nothing.
            if (mDialog != null)
                mDialog.dismiss();
        });
    }

    public Context getContext() {
        return context;
    }

    protected boolean isCancelable() {
        return true;
    }

}
