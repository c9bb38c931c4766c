/*
 * Runs one version check for a dialog view and turns the result into view calls. The constructor
 * registers itself with the view, and checkForUpdates hands the view's client version info to the
 * API with this object as listener. The API then calls onFetching, onFetchSuccess or
 * onFetchFailure. The view calls dispose when its dialog closes, which stops the observer and
 * cancels requests.
 */
package net.valvinex.common.versionchecker.ui.dialog;

import android.text.TextUtils;

import io.reactivex.observers.DisposableSingleObserver;

import net.valvinex.common.versionchecker.VersionInfo;
import net.valvinex.common.versionchecker.VersionInfoApi;

/**
 * This is the presenter responsible for Material Design Dialog view.
 * It knows how to communicate with API and View(s)
 */

public final class MaterialDialogPresenter implements VersionInfoApi.ResponseListener, UpdateDialog.Presenter {
    private UpdateDialog.View view;
    private VersionInfoApi api;
    private DisposableSingleObserver<VersionInfo> versionInfoObserver;

    public MaterialDialogPresenter(UpdateDialog.View view, VersionInfoApi api) {
        this.view = view;
        // The view is registered before api is assigned; this is harmless while setPresenter only
        // stores the reference, as the views shown here do.
        this.view.setPresenter(this);
        this.api = api;
    }

    @Override public void checkForUpdates() {
        // The returned observer is kept so dispose can stop it; a second call replaces the
        // reference.
        versionInfoObserver = api.getVersionInfo(view.getRequestVersionInfo(), this);
    }

    @Override public void dispose() {
        if (versionInfoObserver != null && !versionInfoObserver.isDisposed()) {
            versionInfoObserver.dispose();
        }
        if (api != null) {
            api.cancelRequests();
        }
    }

    @Override public void onFetchFailure(Throwable t) {
        // With MaterialDialogView, cancelUpdate dismisses the dialog, whose onDismiss calls
        // dispose, so requests are cancelled a second time.
        api.cancelRequests();
        view.cancelUpdate();
    }

    @Override public void onFetchSuccess(VersionInfo versionInfo) {
        // A null result leaves the loading state showing.
        if (versionInfo == null) {
            return;
        }
        view.hideLoading();
        // Example: matching app ids with a server version of 12 against a local 11 offers the
        // update. An equal 12, or differing ids, reports no update. TextUtils.equals treats two
        // null ids as equal.
        boolean appIdEqual = TextUtils.equals(versionInfo.getAppId(), view.getRequestVersionInfo().getAppId());
        boolean versionGreater = versionInfo.getVersion() > view.getRequestVersionInfo().getAppVersion();
        if (appIdEqual && versionGreater) {
            view.onUpdateAvailable(versionInfo.getRecentChangesHtml(), versionInfo.getUpdateUrl());
        } else {
            view.onUpdateNotAvailable("You are using the latest version!");
        }
    }

    @Override public void onFetching() {
        // The dialog is shown first so that the loading state is set on a visible dialog.
        view.showDialog();
        view.showLoading();
    }
}
