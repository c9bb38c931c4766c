package net.valvinex.common.versionchecker.ui.dialog;

import android.text.TextUtils;

import io.reactivex.observers.DisposableSingleObserver;

import net.valvinex.common.versionchecker.VersionInfo;
import net.valvinex.common.versionchecker.VersionInfoApi;

/**
 * This is the presenter responsible for Simple Dialog view.
 * It knows how to communicate with API and View(s)
 */

public final class SimpleDialogPresenter implements VersionInfoApi.ResponseListener, UpdateDialog.Presenter {
    private UpdateDialog.View view;
    private VersionInfoApi api;
    private DisposableSingleObserver<VersionInfo> versionInfoObserver;

    /**
     * Wires itself into the view at construction so the view's onDismiss can dispose this
     * presenter.
     */
    public SimpleDialogPresenter(UpdateDialog.View view, VersionInfoApi api) {
        this.view = view;
        this.api = api;
        this.view.setPresenter(this);
    }

    @Override public void checkForUpdates() {
        // The observer is stored so dispose can cancel a fetch still running.
        versionInfoObserver = api.getVersionInfo(view.getRequestVersionInfo(), this);
    }

    /**
     * Repeat calls are harmless: only an undisposed observer is disposed, and pending requests are
     * cancelled.
     */
    @Override public void dispose() {
        if (versionInfoObserver != null && !versionInfoObserver.isDisposed()) {
            versionInfoObserver.dispose();
        }
        if (api != null) {
            api.cancelRequests();
        }
    }

    @Override public void onFetchFailure(Throwable t) {
        api.cancelRequests();
        view.cancelUpdate();
    }

    @Override public void onFetchSuccess(VersionInfo versionInfo) {
        // A null result leaves the dialog in its loading state.
        if (versionInfo == null) {
            return;
        }
        view.hideLoading();
        boolean appIdEqual = TextUtils.equals(versionInfo.getAppId(), view.getRequestVersionInfo().getAppId());
        // Strictly greater is required. Equal versions with the same app id report "latest
        // version".
        boolean versionGreater = versionInfo.getVersion() > view.getRequestVersionInfo().getAppVersion();
        if (appIdEqual && versionGreater) {
            view.onUpdateAvailable(versionInfo.getRecentChangesHtml(), versionInfo.getUpdateUrl());
        } else {
            view.onUpdateNotAvailable("You are using the latest version!");
        }
    }

    @Override public void onFetching() {
        view.showDialog();
        view.showLoading();
    }
}
