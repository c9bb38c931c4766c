/*
 * Shows the version check in the dialog_material_theme layout and implements the view side of
 * UpdateDialog. BaseDialog's constructor binds the widgets in onInitView and applies theme colours
 * in customizeTheme. After that, the presenter moves the dialog through showDialog, showLoading,
 * hideLoading, and then onUpdateAvailable or onUpdateNotAvailable. Every dismissal, whether from a
 * button, a back press or a failed fetch, reaches onDismiss and disposes the presenter.
 */
package net.valvinex.common.versionchecker.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.valvinex.common.internal.logger.ASLogger;
import net.valvinex.common.versionchecker.R;
import net.valvinex.common.versionchecker.util.MarketPlace;

/**
 * This class responsible for showing the material Dialog.
 * It is using AlertDialog and dialog_material_theme
 */

public final class MaterialDialogView extends BaseDialog<MaterialDialogView.Theme> implements UpdateDialog.View {
    /**
     * These widget fields are assigned in onInitView during the super constructor, so they must
     * not get initializers, which would run later and reset them.
     */
    private TextView contentView;
    private TextView checkingView;
    private TextView titleView;
    private ProgressBar progressBar;
    private Button positiveButton;
    private Button negativeButton;
    private View buttonContainer;

    /**
     * Set by the presenter's constructor through setPresenter; it stays null if no presenter was
     * created.
     */
    private UpdateDialog.Presenter presenter;

    public MaterialDialogView(Context context, Theme theme) {
        super(context, theme);
    }

    @Override public void cancelUpdate() {
        // Failure handling only closes the dialog; the resulting onDismiss disposes the presenter.
        dismissDialog();
    }

    /**
     * Runs once, from the constructor, so changing the Theme after construction has no effect. A
     * null colour keeps the layout's default.
     */
    @Override protected void customizeTheme(Theme theme) {
        if (theme.getDlgTitleTextColor() != null) {
            titleView.setTextColor(theme.getDlgTitleTextColor());
        }
        if (theme.getDlgUpdateContentTextColor() != null) {
            checkingView.setTextColor(theme.getDlgUpdateContentTextColor());
            // A single content colour covers both the checking text and the result text.
            contentView.setTextColor(theme.getDlgUpdateContentTextColor());
        }
        if (theme.getDlgProgressBarTintColor() != null) {
            // SRC_IN replaces the spinner's colour with the tint while keeping its alpha shape.
            progressBar.getIndeterminateDrawable().setColorFilter(theme.getDlgProgressBarTintColor(), PorterDuff.Mode.SRC_IN);
        }
        if (theme.getDlgBtnPositiveTextColor() != null) {
            positiveButton.setTextColor(theme.getDlgBtnPositiveTextColor());
        }
        if (theme.getDlgBtnNegativeTextColor() != null) {
            negativeButton.setTextColor(theme.getDlgBtnNegativeTextColor());
        }
    }

    @Override public void dismissDialog() {
        // Unlike BaseDialog.dismiss, this does not require an Activity context; failures are
        // logged.
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        } catch (Exception e) {
            ASLogger.e(e);
        }
    }

    @Override public void hideLoading() {
        // The buttons stay hidden from showLoading until onUpdateAvailable shows them.
        progressBar.setVisibility(View.GONE);
        checkingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    @Override public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (presenter != null) {
            presenter.dispose();
        }
    }

    @Override protected void onInitView(View view) {
        titleView = view.findViewById(R.id.tvDialogTitle);
        contentView = view.findViewById(R.id.tvUpdateContent);
        checkingView = view.findViewById(R.id.tvCheckingForUpdates);
        progressBar = view.findViewById(R.id.pbChecking);
        buttonContainer = view.findViewById(R.id.vButtonContainer);
        negativeButton = view.findViewById(R.id.btn_negative);
        positiveButton = view.findViewById(R.id.btn_positive);
        // This closes the dialog, and onDismiss then cancels any fetch still in flight.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    @Override public void onUpdateAvailable(String updateChanges, final String updateUrl) {
        contentView.setVisibility(View.VISIBLE);
        buttonContainer.setVisibility(View.VISIBLE);
        positiveButton.setVisibility(View.VISIBLE);
        setHtmlText(contentView, updateChanges);
        titleView.setText(R.string.dialog_material_theme_title);
        // Opens the update URL through MarketPlace, then closes the dialog.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                MarketPlace.openMarketPlace(context, updateUrl);
                dismissDialog();
            }
        });
        // For a forced update, back presses, outside touches and the negative button are all
        // blocked, so the positive button is the only way out.
        if (isForceUpdate()) {
            negativeButton.setVisibility(View.GONE);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override public void onUpdateNotAvailable(String updateChanges) {
        // The whole button row is hidden; the dialog stays cancelable from showDialog, so back or
        // an outside touch closes it.
        buttonContainer.setVisibility(View.GONE);
        titleView.setText(R.string.dialog_material_theme_title_no_updates);
        setHtmlText(contentView, updateChanges);
    }

    @Override public void setPresenter(UpdateDialog.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override public void showDialog() {
        try {
            // Cancelable is reset to true before each show, clearing any lock a previous forced
            // update left; nothing happens if the dialog is already showing.
            if (dialog != null && !dialog.isShowing()) {
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                show();
            }
        } catch (Exception e) {
            ASLogger.e(e);
        }
    }

    @Override public void showLoading() {
        // Hides the result text and button row while the check runs.
        titleView.setText(R.string.dialog_material_theme_title_checking);
        progressBar.setVisibility(View.VISIBLE);
        checkingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        buttonContainer.setVisibility(View.GONE);
    }

    /**
     * Fluent builder: each setter returns this for chaining, and a colour left unset stays null,
     * which keeps the layout default.
     */
    public static class Theme extends DialogTheme {
        private Integer dlgTitleTextColor;
        private Integer dlgUpdateContentTextColor;
        private Integer dlgProgressBarTintColor;
        private Integer dlgBtnNegativeTextColor;
        private Integer dlgBtnPositiveTextColor;

        public Theme(boolean forceUpdate) {
            super(R.layout.dialog_material_theme, forceUpdate);
        }

        public Integer getDlgBtnNegativeTextColor() {
            return dlgBtnNegativeTextColor;
        }

        public Integer getDlgBtnPositiveTextColor() {
            return dlgBtnPositiveTextColor;
        }

        public Integer getDlgProgressBarTintColor() {
            return dlgProgressBarTintColor;
        }

        public Integer getDlgTitleTextColor() {
            return dlgTitleTextColor;
        }

        public Integer getDlgUpdateContentTextColor() {
            return dlgUpdateContentTextColor;
        }

        public Theme setDlgBtnNegativeTextColor(int dlgBtnNegativeTextColor) {
            this.dlgBtnNegativeTextColor = dlgBtnNegativeTextColor;
            return this;
        }

        public Theme setDlgBtnPositiveTextColor(int dlgBtnPositiveTextColor) {
            this.dlgBtnPositiveTextColor = dlgBtnPositiveTextColor;
            return this;
        }

        public Theme setDlgProgressBarTintColor(int dlgProgressBarTintColor) {
            this.dlgProgressBarTintColor = dlgProgressBarTintColor;
            return this;
        }

        public Theme setDlgTitleTextColor(int dlgTitleTextColor) {
            this.dlgTitleTextColor = dlgTitleTextColor;
            return this;
        }

        public Theme setDlgUpdateContentTextColor(int dlgUpdateContentTextColor) {
            this.dlgUpdateContentTextColor = dlgUpdateContentTextColor;
            return this;
        }
    }
}
