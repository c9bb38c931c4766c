/*
 * Process-wide entry point of the update checker. config creates the single instance holding the
 * options, an optional five-minute VersionCache and a NetworkVersionInfoApi; instance() hands it
 * out, and the api and cache read the dev key and cache flag from it. checkUpdates sends the raw
 * result to a listener, while the three checkUpdatesUse methods wire a dialog or notification view
 * to a presenter over the same api. Static helpers read the installed package through
 * PackageManager to build a ClientVersionInfo, and isUpdateAvailable compares that with a server
 * VersionInfo. instance() returns null until config has run.
 */
package net.valvinex.common.versionchecker;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.androidnetworking.AndroidNetworking;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Locale;

import net.valvinex.common.versionchecker.ui.dialog.MaterialDialogPresenter;
import net.valvinex.common.versionchecker.ui.dialog.MaterialDialogView;
import net.valvinex.common.versionchecker.ui.dialog.SimpleDialogPresenter;
import net.valvinex.common.versionchecker.ui.dialog.SimpleDialogView;
import net.valvinex.common.versionchecker.ui.notification.NotificationPresenter;
import net.valvinex.common.versionchecker.ui.notification.SimpleNotificationView;

public final class VersionChecker {
  /**
   * The constructor reads the context from this reference right away to build the cache.
   */
  private WeakReference<Context> contextRef;
  private Options options;
  private static VersionChecker instance;
  private VersionInfoApi api;
  private VersionCache versionCache;

  private VersionChecker(Context context, Options options) {
    this.options = options;
    this.contextRef = new WeakReference<>(context);
    // With caching off, the api receives a null cache and always fetches from the network.
    if(options.isUseCache()) {
      // A saved result is reused for five minutes after each successful fetch.
      versionCache = new VersionCache(contextRef.get(), 5, Calendar.MINUTE);
    }
    api = new NetworkVersionInfoApi(versionCache);
  }

  private static final boolean isSdkAtLeast(int api) {
    return Build.VERSION.SDK_INT >= api;
  }

  public static void config(Context context, Options options) {
    // Only the first call creates the instance. Later calls are ignored, even when they pass
    // different options.
    if(instance == null) {
      synchronized(VersionChecker.class) {
        if(instance == null) {
          instance = new VersionChecker(context, options);
        }
      }
    }
  }

  /**
   * Cancels any request still in flight by its tag. The instance stays configured.
   */
  public static void dispose() {
    AndroidNetworking.forceCancel(NetworkVersionInfoApi.REQ_TAG);
  }

  public static int getAppVersion(Context context) {
    PackageInfo packageInfo;
    // Stays 0 when the package lookup fails.
    int versionCode = 0;

    try {
      packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      versionCode = packageInfo.versionCode;
    } catch(PackageManager.NameNotFoundException ignored) {
    }

    return versionCode;
  }

  public static String getAppVersionName(Context context) {
    String versionName = "";
    try {
      PackageManager pm = context.getPackageManager();
      PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
      versionName = pi.versionName;
    } catch(Exception e) {
      e.printStackTrace();
    }
    return versionName;
  }

  public static ClientVersionInfo getCurrentVersionInfo(Context context) {
    ClientVersionInfo clientVersionInfo = new ClientVersionInfo();
    clientVersionInfo.setAppId(context.getPackageName());
    clientVersionInfo.setAppVersion(getAppVersion(context));
    clientVersionInfo.setAppVersionName(getAppVersionName(context));
    clientVersionInfo.setLanguage(Locale.getDefault().getLanguage());
    return clientVersionInfo;
  }

  public static VersionChecker instance() {
    return instance;
  }

  public static boolean isNougat() {
    return isSdkAtLeast(Build.VERSION_CODES.N);
  }

  public static boolean isUpdateAvailable(ClientVersionInfo clientVersionInfo,
                                          VersionInfo versionInfo) {
    // For example, with the same app id, client version 12 and server version 13 give true. A
    // different app id gives false, and the server default of -1 never counts as newer.
    return TextUtils.equals(clientVersionInfo.getAppId(), versionInfo.getAppId())
        && clientVersionInfo.getAppVersion() < versionInfo.getVersion();
  }

  Options getOptions() {
    return options;
  }

  /**
   * Ambil {@link VersionInfo} dan kirim hasilnya ke listener.
   *
   * @param clientVersionInfo - required
   * @param listener          - required
   */
  public DisposableSingleObserver<VersionInfo> checkUpdates(ClientVersionInfo clientVersionInfo,
                                                            VersionInfoApi.ResponseListener listener) {
    // Whether the result comes from the cache or the network depends on the cache state. The
    // caller disposes the returned observer to stop delivery.
    return api.getVersionInfo(clientVersionInfo, listener);
  }

  /**
   * Cek update dengan menggunakan {@link MaterialDialogView}.
   */
  public void checkUpdatesUseMaterialDialog(Activity activity, MaterialDialogView.Theme theme) {
    // A null theme is replaced by a default Theme built with true, and the same holds for the
    // other two checkUpdatesUse methods.
    if(theme == null) {
      theme = new MaterialDialogView.Theme(true);
    }
    MaterialDialogPresenter dialogPresenter =
        new MaterialDialogPresenter(new MaterialDialogView(activity, theme), api);
    dialogPresenter.checkForUpdates();
  }

  /**
   * Menampilkan update reminder dengan {@link SimpleNotificationView}.
   */
  public void checkUpdatesUseNotification(Context context, SimpleNotificationView.Theme theme) {
    if(theme == null) {
      theme = new SimpleNotificationView.Theme(true);
    }
    NotificationPresenter presenter =
        new NotificationPresenter(new SimpleNotificationView(context, theme), api);
    presenter.checkForUpdates();
  }

  /**
   * Cek update dengan menggunakan {@link SimpleDialogView}.
   */
  public void checkUpdatesUseSimpleDialog(Activity activity, SimpleDialogView.Theme theme) {
    if(theme == null) {
      theme = new SimpleDialogView.Theme(true);
    }
    SimpleDialogPresenter dialogPresenter =
        new SimpleDialogPresenter(new SimpleDialogView(activity, theme), api);
    dialogPresenter.checkForUpdates();
  }

  /**
   * Reads only the local cache on the computation scheduler and delivers on the main thread; an
   * empty cache, or caching turned off, ends in onError.
   */
  public Single<VersionInfo> getVersionInfoFromCache() {
    if(versionCache == null) {
      // This path raises the same NullPointerException("NULL") as an empty cache, so callers see
      // no difference between the two.
      return Single.<VersionInfo>error(new NullPointerException("NULL")).observeOn(AndroidSchedulers.mainThread());
    }
    return this.versionCache.loadCachedVersionInfo().subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * devKey is sent as the dev_key parameter, and useCache decides whether a VersionCache is built.
   * The one-argument constructor turns caching on.
   */
  public static class Options {
    private String devKey = "";
    private boolean useCache = false;

    public Options(String devKey) {
      this(devKey, true);
    }

    public Options(String devKey, boolean useCache) {
      this.devKey = devKey;
      this.useCache = useCache;
    }

    public String getDevKey() {
      return devKey;
    }

    public boolean isUseCache() {
      return useCache;
    }
  }
}
