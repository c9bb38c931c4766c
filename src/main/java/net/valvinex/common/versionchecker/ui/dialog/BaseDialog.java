/*
 * Builds an AlertDialog from a theme's layout and provides the show, dismiss and HTML-text helpers
 * its subclasses use. The constructor inflates the layout, calls the subclass's onInitView and
 * then customizeTheme, and registers itself as the dismiss listener. All of this happens before
 * any subclass constructor body or field initializer runs. The client's version info is looked up
 * once through VersionChecker and cached for later calls.
 */
package net.valvinex.common.versionchecker.ui.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import net.valvinex.common.internal.logger.ASLogger;
import net.valvinex.common.versionchecker.ClientVersionInfo;
import net.valvinex.common.versionchecker.VersionChecker;

abstract class BaseDialog<T extends DialogTheme> implements DialogInterface.OnDismissListener {
    private final String tag = "UPDATE DIALOG";
    protected AlertDialog dialog;
    protected Context context;
    private ClientVersionInfo versionInfo = null;
    private WeakReference<Context> contextRef;
    private T theme;

    /**
     * context must be assigned before the dialog is built, because inflation and the subclass's
     * onInitView both use it.
     */
    public BaseDialog(Context context, T theme) {
        contextRef = new WeakReference<>(context);
        this.context = contextRef.get();
        this.theme = theme;
        dialog = new AlertDialog.Builder(this.context).setView(onCreateView(theme.getLayoutId()))
                .setOnDismissListener(this)
                .create();
    }

    protected abstract void customizeTheme(T theme);

    public void dismiss() {
        // Only a showing dialog with an Activity context is dismissed; in every other case nothing
        // closes and an error is logged.
        if (dialog != null && dialog.isShowing() && context instanceof Activity) {
            dialog.dismiss();
        } else {
            ASLogger.e("(onShow) Not Activity Instance!");
        }
    }

    /**
     * The first call asks VersionChecker and later calls return the cached object; a null result
     * is looked up again next time. A value cached from onInitView survives because this class's
     * field initializers run before its constructor body.
     */
    public ClientVersionInfo getRequestVersionInfo() {
        if (versionInfo == null) {
            versionInfo = VersionChecker.getCurrentVersionInfo(context);
        }
        return versionInfo;
    }

    protected boolean isForceUpdate() {
        return theme.isForceUpdate();
    }

    protected View onCreateView(int layoutId) {
        View layout = LayoutInflater.from(context).inflate(layoutId, null, false);
        onInitView(layout);
        customizeTheme(theme);
        return layout;
    }

    @Override public void onDismiss(DialogInterface dialog) {

    }

    protected abstract void onInitView(View view);

    @TargetApi(Build.VERSION_CODES.N)
    protected void setHtmlText(TextView textView, String htmlText) {
        // The flag-taking fromHtml overload exists only from API 24, hence the branch and the
        // @TargetApi annotation.
        if (VersionChecker.isNougat()) {
            textView.setText(Html.fromHtml(htmlText, Html.FROM_HTML_MODE_COMPACT));
        } else {
            textView.setText(Html.fromHtml(htmlText));
        }
    }

    public void show() {
        // Because && binds tighter than ||, this returns early when the dialog is already showing
        // or the context is not an Activity; exceptions from show are logged rather than thrown.
        if (dialog != null && dialog.isShowing() || !(context instanceof Activity)) {
            ASLogger.e("(onShow) Not Activity Instance!");
            return;
        }
        try {
            dialog.show();
        } catch (Exception e) {
            ASLogger.e(e);
        }
    }
}
