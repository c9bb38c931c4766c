/*
 * Shows the version check in the dialog_simple_theme layout, with a header holding the app icon,
 * label and current version name. BaseDialog's constructor binds the widgets in onInitView and
 * applies theme overrides in customizeTheme. The presenter then drives showDialog, showLoading,
 * hideLoading and the result callbacks. The cancel button and fetch failures close the dialog
 * through BaseDialog.dismiss, the update button through dismissDialog. Each dismissal reaches
 * onDismiss, which disposes the presenter.
 */
package net.valvinex.common.versionchecker.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.valvinex.common.versionchecker.R;
import net.valvinex.common.versionchecker.util.MarketPlace;

public final class SimpleDialogView extends BaseDialog<SimpleDialogView.Theme> implements UpdateDialog.View {
    /**
     * All widget fields are assigned in onInitView during the super constructor, so none may have
     * an initializer, which would run afterwards and reset it.
     */
    private TextView contentView;
    private TextView checkingView, headerTitleView, headerSubtitleView;
    private View headerView, dividerView;
    private ProgressBar progressBar;
    private AppCompatButton updateButton, cancelButton;
    private ImageView appIconView;

    /**
     * Stored by the presenter's constructor; onDismiss tolerates null.
     */
    private UpdateDialog.Presenter presenter;

    public SimpleDialogView(Context context, SimpleDialogView.Theme theme) {
        super(context, theme);
    }

    @Override public void cancelUpdate() {
        // BaseDialog.dismiss closes the dialog only when it is showing with an Activity context;
        // otherwise it just logs.
        dismiss();
    }

    /**
     * Runs once, from the constructor. Null colours and null or empty texts keep the layout
     * defaults.
     */
    @Override protected void customizeTheme(Theme theme) {
        if (theme.getHeaderBgColor() != null) {
            headerView.setBackgroundColor(theme.getHeaderBgColor());
        }
        if (theme.getHeaderTitleColor() != null) {
            headerTitleView.setTextColor(theme.getHeaderTitleColor());
        }
        if (theme.getHeaderSubTitleColor() != null) {
            headerSubtitleView.setTextColor(theme.getHeaderSubTitleColor());
        }
        // TextUtils.isEmpty rejects both null and "", so an empty label cannot blank the button.
        if (!TextUtils.isEmpty(theme.getBtnCancelText())) {
            cancelButton.setText(theme.getBtnCancelText());
        }
        if (theme.getBtnCancelTextColor() != null) {
            cancelButton.setTextColor(theme.getBtnCancelTextColor());
        }
        if (theme.getBtnCancelBgColor() != null) {
            cancelButton.setBackgroundColor(theme.getBtnCancelBgColor());
        }
        // Applied after the background colour, so when both are set the drawable wins for the
        // cancel button.
        if (theme.getBtnCancelBgDrawable() != null) {
            cancelButton.setBackground(theme.getBtnCancelBgDrawable());
        }
        if (theme.getBtnUpdateTextColor() != null) {
            updateButton.setTextColor(theme.getBtnUpdateTextColor());
        }
        if (!TextUtils.isEmpty(theme.getBtnUpdateText())) {
            updateButton.setText(theme.getBtnUpdateText());
        }
        if (theme.getBtnUpdateBgColor() != null) {
            updateButton.setBackgroundColor(theme.getBtnUpdateBgColor());
        }
        // As with the cancel button, a drawable set here replaces any background colour applied
        // just above.
        if (theme.getBtnUpdateBgDrawable() != null) {
            updateButton.setBackgroundDrawable(theme.getBtnUpdateBgDrawable());
        }
        if (theme.getContentTextColor() != null) {
            // The checking text and the result text share one colour, unless a progress text
            // colour is set for the checking text below.
            checkingView.setTextColor(theme.getContentTextColor());
            contentView.setTextColor(theme.getContentTextColor());
        }
        if (theme.getProgressTextColor() != null) {
            checkingView.setTextColor(theme.getProgressTextColor());
        }
        if (theme.getDividerColor() != null) {
            dividerView.setBackgroundColor(theme.getDividerColor());
        }
        if (theme.getProgressBarTintColor() != null) {
            // SRC_IN recolours the spinner with the tint while keeping its alpha shape.
            progressBar.getIndeterminateDrawable().setColorFilter(theme.getProgressBarTintColor(), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override public void dismissDialog() {
        // Calls dismiss with no showing or Activity check; the onDismiss that follows disposes the
        // presenter.
        dialog.dismiss();
    }

    @Override public void hideLoading() {
        // The content text is not shown here; the result callbacks make it visible.
        progressBar.setVisibility(View.GONE);
        checkingView.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
    }

    /**
     * The dismiss listener is registered by BaseDialog, so every way of closing the dialog stops
     * the pending fetch.
     */
    @Override public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (presenter != null) {
            presenter.dispose();
        }
    }

    @Override protected void onInitView(View view) {
        headerView = view.findViewById(R.id.vHeader);
        dividerView = view.findViewById(R.id.divider);
        appIconView = view.findViewById(R.id.ivAppIcon);
        // The header is filled once, at build time, from MarketPlace and the cached client info.
        appIconView.setImageDrawable(MarketPlace.getAppIcon(context));
        headerTitleView = view.findViewById(R.id.tvHeaderTitle);
        headerTitleView.setText(MarketPlace.getAppLabel(context));
        headerSubtitleView = view.findViewById(R.id.tvHeaderSubtitle);
        // Calling getRequestVersionInfo here fills BaseDialog's cache during construction; for
        // example, a version name of 2.3.1 shows as "V 2.3.1".
        headerSubtitleView.setText("V " + getRequestVersionInfo().getAppVersionName());
        progressBar = view.findViewById(R.id.pbChecking);
        checkingView = view.findViewById(R.id.tvCheckingForUpdates);
        contentView = view.findViewById(R.id.tvUpdateContent);
        cancelButton = view.findViewById(R.id.btnCancelRequest);
        // The cancel button aborts the check by closing the dialog.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                cancelUpdate();
            }
        });
        // The update button gets no listener until onUpdateAvailable.
        updateButton = view.findViewById(R.id.btnUpdate);
    }

    @Override public void onUpdateAvailable(String updateChanges, final String updateUrl) {
        contentView.setVisibility(View.VISIBLE);
        updateButton.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
        setHtmlText(contentView, updateChanges);
        // Opens the update URL through MarketPlace, then closes the dialog.
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                MarketPlace.openMarketPlace(context, updateUrl);
                dismissDialog();
            }
        });
        // With the presenters shown, hideLoading has already hidden the cancel button, so a forced
        // update can only be left through the update button. Without force, the dialog stays
        // cancelable from showDialog.
        if (isForceUpdate()) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override public void onUpdateNotAvailable(String updateChanges) {
        contentView.setVisibility(View.VISIBLE);
        // Hiding the update button and divider leaves the dialog closable only by back or an
        // outside touch.
        updateButton.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        setHtmlText(contentView, updateChanges);
    }

    @Override public void setPresenter(UpdateDialog.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Cancelable is reset each time; show returns early if the dialog is already showing or the
     * context is not an Activity.
     */
    @Override public void showDialog() {
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        show();
    }

    /**
     * The cancel button is visible only while loading, so the user can abort the check.
     */
    @Override public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        checkingView.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        updateButton.setVisibility(View.GONE);
    }

    /**
     * Fluent builder: each setter returns this for chaining, and an unset value stays null, which
     * keeps the layout default.
     */
    public static final class Theme extends DialogTheme {
        private String btnCancelText;
        private String btnUpdateText;

        private Drawable btnUpdateBgDrawable;
        private Drawable btnCancelBgDrawable;

        private Integer headerBgColor;
        private Integer headerTitleColor;
        private Integer headerSubTitleColor;
        private Integer contentTextColor;
        private Integer progressTextColor;
        private Integer dividerColor;
        private Integer progressBarTintColor;
        private Integer btnUpdateBgColor;
        private Integer btnUpdateTextColor;
        private Integer btnCancelBgColor;
        private Integer btnCancelTextColor;

        public Theme(boolean forceUpdate) {
            super(R.layout.dialog_simple_theme, forceUpdate);
        }

        public Integer getBtnCancelBgColor() {
            return btnCancelBgColor;
        }

        public Drawable getBtnCancelBgDrawable() {
            return btnCancelBgDrawable;
        }

        public String getBtnCancelText() {
            return btnCancelText;
        }

        public Integer getBtnCancelTextColor() {
            return btnCancelTextColor;
        }

        public Integer getBtnUpdateBgColor() {
            return btnUpdateBgColor;
        }

        public Drawable getBtnUpdateBgDrawable() {
            return btnUpdateBgDrawable;
        }

        public String getBtnUpdateText() {
            return btnUpdateText;
        }

        public Integer getBtnUpdateTextColor() {
            return btnUpdateTextColor;
        }

        public Integer getContentTextColor() {
            return contentTextColor;
        }

        public Integer getDividerColor() {
            return dividerColor;
        }

        public Integer getHeaderBgColor() {
            return headerBgColor;
        }

        public Integer getHeaderSubTitleColor() {
            return headerSubTitleColor;
        }

        public Integer getHeaderTitleColor() {
            return headerTitleColor;
        }

        public Integer getProgressBarTintColor() {
            return progressBarTintColor;
        }

        public Integer getProgressTextColor() {
            return progressTextColor;
        }

        public Theme setBtnCancelBgColor(int color) {
            this.btnCancelBgColor = color;
            return this;
        }

        public Theme setBtnCancelBgDrawable(Drawable btnCancelBgDrawable) {
            this.btnCancelBgDrawable = btnCancelBgDrawable;
            return this;
        }

        public Theme setBtnCancelText(String btnCancelText) {
            this.btnCancelText = btnCancelText;
            return this;
        }

        public Theme setBtnCancelTextColor(int color) {
            this.btnCancelTextColor = color;
            return this;
        }

        public Theme setBtnUpdateBgColor(int btnUpdateBgColor) {
            this.btnUpdateBgColor = btnUpdateBgColor;
            return this;
        }

        public Theme setBtnUpdateBgDrawable(Drawable btnUpdateBgDrawable) {
            this.btnUpdateBgDrawable = btnUpdateBgDrawable;
            return this;
        }

        public Theme setBtnUpdateText(String btnUpdateText) {
            this.btnUpdateText = btnUpdateText;
            return this;
        }

        public Theme setBtnUpdateTextColor(int color) {
            this.btnUpdateTextColor = color;
            return this;
        }

        public Theme setContentTextColor(int contentTextColor) {
            this.contentTextColor = contentTextColor;
            return this;
        }

        public Theme setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Theme setHeaderBgColor(int headerColor) {
            this.headerBgColor = headerColor;
            return this;
        }

        public Theme setHeaderSubTitleColor(int headerSubTitleColor) {
            this.headerSubTitleColor = headerSubTitleColor;
            return this;
        }

        public Theme setHeaderTitleColor(int headerTitleColor) {
            this.headerTitleColor = headerTitleColor;
            return this;
        }

        public Theme setProgressBarTintColor(int progressBarTintColor) {
            this.progressBarTintColor = progressBarTintColor;
            return this;
        }

        public Theme setProgressTextColor(int progressTextColor) {
            this.progressTextColor = progressTextColor;
            return this;
        }
    }
}
