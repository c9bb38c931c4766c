/*
 * Presenter that asks VersionInfoApi for the latest version info, sending the installed version
 * supplied by its view, and passes a successful result back to the view to show. The constructor
 * registers the presenter with the view, so the view can later start the check through
 * checkForUpdates. A failed fetch disposes the pending observer and cancels the API's requests.
 */
package net.valvinex.common.versionchecker.ui.notification;

import io.reactivex.observers.DisposableSingleObserver;

import net.valvinex.common.internal.logger.ASLogger;
import net.valvinex.common.versionchecker.VersionInfo;
import net.valvinex.common.versionchecker.VersionInfoApi;

public final class NotificationPresenter implements VersionInfoApi.ResponseListener, UpdateNotification.Presenter {
    private final String logTag = "[NOTIFICATION PRESENTER]";
    private UpdateNotification.View view;
    private VersionInfoApi versionInfoApi;
    /**
     * Holds the observer returned by the most recent getVersionInfo call; it is replaced on each
     * checkForUpdates and disposed in dispose.
     */
    private DisposableSingleObserver<VersionInfo> pendingRequest;

    @SuppressWarnings("unused")
    public NotificationPresenter(UpdateNotification.View view, VersionInfoApi versionInfoApi) {
        this.view = view;
        this.versionInfoApi = versionInfoApi;
        this.view.setPresenter(this);
    }

    @Override
    public void checkForUpdates() {
        // The presenter passes itself as the listener, so the result comes back through
        // onFetching, onFetchSuccess or onFetchFailure.
        pendingRequest = versionInfoApi.getVersionInfo(view.getRequestVersionInfo(), this);
    }

    @Override
    public void dispose() {
        // The null check covers dispose being called before any checkForUpdates has run.
        if (pendingRequest != null && !pendingRequest.isDisposed())
            pendingRequest.dispose();

        if (versionInfoApi != null)
            versionInfoApi.cancelRequests();
    }

    @Override
    public void onFetchFailure(Throwable throwable) {
        dispose();
    }

    @Override
    public void onFetchSuccess(VersionInfo versionInfo) {
        view.notifyUpdates(versionInfo);
    }

    @Override
    public void onFetching() {
        ASLogger.i("Fetching....");
    }
}
