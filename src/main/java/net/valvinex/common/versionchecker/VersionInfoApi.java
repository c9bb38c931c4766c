/*
 * Contract for fetching the latest VersionInfo. Callers either subscribe to the Single themselves
 * or pass a ResponseListener and keep the returned observer for disposal; NetworkVersionInfoApi
 * implements it.
 */
package net.valvinex.common.versionchecker;

import io.reactivex.Single;
import io.reactivex.observers.DisposableSingleObserver;

public interface VersionInfoApi {
  void cancelRequests();

  /**
   * Get version info.
   */
  Single<VersionInfo> getVersionInfo(ClientVersionInfo clientVersionInfo);

  DisposableSingleObserver<VersionInfo> getVersionInfo(ClientVersionInfo clientVersionInfo,
                                                       ResponseListener listener);

  /**
   * Notifier for fetching updates.
   */
  interface ResponseListener {
    /**
     * Called when the fetch is subscribed, before onFetchSuccess or onFetchFailure.
     */
    void onFetching();

    void onFetchSuccess(VersionInfo versionInfo);

    void onFetchFailure(Throwable e);
  }
}
