/*
 * Fetches the latest VersionInfo from the update server over HTTP, or answers from a VersionCache
 * while its entry is still valid. The Single overload builds a tagged GET whose query carries the
 * client's app id, version, version name, language, the request time and the dev key from
 * VersionChecker's options. The listener overload chooses between cache and network, reports
 * onFetching on subscription, and saves each network result to the cache after passing it to the
 * listener.
 */
package net.valvinex.common.versionchecker;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.rx2androidnetworking.Rx2ANRequest;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;

import net.valvinex.common.internal.logger.ASLogger;

final class NetworkVersionInfoApi implements VersionInfoApi {
  /**
   * Every request built here carries this tag, so cancelRequests and VersionChecker.dispose can
   * cancel them together.
   */
  static final String REQ_TAG = "REQ_UPDATE_APP_INFO";
  private static final String UPDATE_INFO_SERVER_URL = "https://update-server.example/latest";
  /**
   * System property that points the checker at another update server (a server on this machine
   * for runs and tests); unset, the URL above is used.
   */
  static final String SERVER_URL_PROPERTY = "versionchecker.server.url";

  /**
   * When this is null, every call goes to the network and nothing is saved.
   */
  private VersionCache cache = null;

  public NetworkVersionInfoApi() {

  }

  public NetworkVersionInfoApi(VersionCache cache) {
    this.cache = cache;
  }

  @Override
  public void cancelRequests() {
    AndroidNetworking.forceCancel(REQ_TAG);
  }

  public Single<VersionInfo> getVersionInfo(ClientVersionInfo clientVersionInfo) {
    // The dev key stays empty when VersionChecker has not been configured.
    String devKey = "";
    if(VersionChecker.instance() != null && VersionChecker.instance().getOptions() != null)
      devKey = VersionChecker.instance().getOptions().getDevKey();
    // The system property overrides the server URL when it is set. The ts parameter is the time
    // the request is built. The request runs on the io scheduler and its result is delivered on
    // the main thread.
    return Rx2AndroidNetworking.get(System.getProperty(SERVER_URL_PROPERTY, UPDATE_INFO_SERVER_URL))
        .setTag(REQ_TAG)
        .setPriority(Priority.HIGH)
        .addHeaders("User-Agent", System.getProperty("http.agent"))
        .addQueryParameter("app_id", clientVersionInfo.getAppId())
        .addQueryParameter("client_version", "" + clientVersionInfo.getAppVersion())
        .addQueryParameter("client_version_name", clientVersionInfo.getAppVersionName())
        .addQueryParameter("hl", clientVersionInfo.getLanguage())
        .addQueryParameter("ts", "" + new Date().getTime())
        .addQueryParameter("dev_key", devKey)
        .build()
        .getObjectSingle(VersionInfo.class)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  public DisposableSingleObserver<VersionInfo> getVersionInfo(
      ClientVersionInfo clientVersionInfo, final ResponseListener listener) {
    Single<VersionInfo> versionInfoSingle;
    DisposableSingleObserver<VersionInfo> observer;
    // A cache with no saved deadline reads 0 and so counts as expired, which sends the first call
    // to the network.
    if(this.cache == null || this.cache.isCacheExpired()) {
      // onFetching fires when the Single is subscribed, before the request goes out.
      versionInfoSingle = getVersionInfo(clientVersionInfo).doOnSubscribe(
          new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
              listener.onFetching();
            }
          });
      observer = new DisposableSingleObserver<VersionInfo>() {
        @Override
        public void onSuccess(VersionInfo versionInfo) {
          listener.onFetchSuccess(versionInfo);
          // Saving happens after the listener has seen the result. saveVersionInfo still writes
          // nothing when caching is switched off in the options.
          if(cache != null)
            cache.saveVersionInfo(versionInfo);
        }

        @Override
        public void onError(Throwable e) {
          listener.onFetchFailure(e);
        }
      };
    } else {
      // The cached JSON is parsed on the computation scheduler. An empty cache reaches the
      // listener through onFetchFailure.
      versionInfoSingle = this.cache.loadCachedVersionInfo()
          .subscribeOn(Schedulers.computation())
          .observeOn(AndroidSchedulers.mainThread())
          .doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
              listener.onFetching();
            }
          });
      observer = new DisposableSingleObserver<VersionInfo>() {
        @Override
        public void onSuccess(VersionInfo versionInfo) {
          listener.onFetchSuccess(versionInfo);
          ASLogger.i("Get from cache: " + versionInfo.toString());
        }

        @Override
        public void onError(Throwable e) {
          listener.onFetchFailure(e);
          ASLogger.i("NULLLLLLL");
        }
      };
    }
    // Subscribing starts the work. Disposing the returned observer stops delivery to the listener.
    return versionInfoSingle.subscribeWith(observer);
  }
}
