/*
 * Exercises VersionChecker end to end against a local MockWebServer, whose URL is passed in
 * through a system property, with Robolectric supplying the activity, dialogs, notifications and
 * preferences. Each test configures the singleton with Options, queues one JSON answer per request
 * and triggers a check. It then polls with waitFor, because the answer arrives asynchronously and
 * its results reach the test only after the main looper is idled. The tests cover the five-minute
 * preference cache, a failed fetch, disposing a pending request, the material and simple dialogs,
 * and the update notification. setUp and tearDown clear the singleton's static instance so that no
 * test sees another test's options.
 */
package net.valvinex.common.versionchecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import net.valvinex.common.versionchecker.ui.dialog.MaterialDialogView;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Version checker: fetch and cache, dialogs, notification. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VersionCheckerTest {
  /**
   * A fresh server for each test, started in setUp and shut down in tearDown.
   */
  private final MockWebServer server = new MockWebServer();
  private Activity activity;
  /**
   * The installed version code: an answer of appVersion + 1 means an update is available, and
   * appVersion means the app is current.
   */
  private int appVersion;

  /**
   * Records the listener callbacks so tests can wait for an outcome and inspect it; check()
   * returns as soon as either info or error is set.
   */
  static class Recorder implements VersionInfoApi.ResponseListener {
    boolean fetching;
    VersionInfo info;
    Throwable error;

    @Override public void onFetching() {
      fetching = true;
    }

    @Override public void onFetchSuccess(VersionInfo versionInfo) {
      info = versionInfo;
    }

    @Override public void onFetchFailure(Throwable e) {
      error = e;
    }
  }

  @Before public void setUp() throws Exception {
    server.start();
    // Set before any config call, so the checker's requests go to the mock server's /latest path.
    System.setProperty(NetworkVersionInfoApi.SERVER_URL_PROPERTY, server.url("/latest").toString());
    unconfigure();
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    appVersion = VersionChecker.getAppVersion(activity);
  }

  @After public void tearDown() throws Exception {
    System.clearProperty(NetworkVersionInfoApi.SERVER_URL_PROPERTY);
    server.shutdown();
    unconfigure();
  }

  // config keeps its first options for the whole process: each test starts and leaves unconfigured
  private static void unconfigure() {
    ReflectionHelpers.setStaticField(VersionChecker.class, "instance", null);
  }

  /**
   * Queues one JSON body whose appId matches this package; the HTML change text is expected to
   * appear as plain "Faster" in the material dialog.
   */
  private void answer(int version) {
    server.enqueue(new MockResponse().setBody("{\"appId\":\"" + activity.getPackageName()
        + "\",\"version\":" + version + ",\"recentChangesHtml\":\"<b>Faster</b>\"}"));
  }

  /**
   * Polls up to 500 times at 10 ms, about five seconds in all, idling the main looper each round
   * so posted results are delivered, and fails if the condition never holds.
   */
  private static void waitFor(Callable<Boolean> done) throws Exception {
    for(int i = 0; i < 500 && !done.call(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(done.call());
  }

  private Recorder check() throws Exception {
    final Recorder recorder = new Recorder();
    // The installed version info is passed in so the fetched version can be compared with it.
    VersionChecker.instance().checkUpdates(VersionChecker.getCurrentVersionInfo(activity), recorder);
    waitFor(() -> recorder.info != null || recorder.error != null);
    return recorder;
  }

  private AlertDialog dialog() {
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  @Test public void checkUpdatesFetchesThenServesTheCacheForFiveMinutes() throws Exception {
    VersionChecker.config(activity, new VersionChecker.Options("dev-1"));
    answer(appVersion + 1);
    Recorder first = check();
    assertTrue(first.fetching);
    assertTrue(VersionChecker.isUpdateAvailable(VersionChecker.getCurrentVersionInfo(activity), first.info));
    RecordedRequest request = server.takeRequest();
    assertEquals("/latest", request.getRequestUrl().encodedPath());
    // The request carries the dev key from Options, the app id and the installed version as query
    // parameters.
    assertEquals("dev-1", request.getRequestUrl().queryParameter("dev_key"));
    assertEquals(activity.getPackageName(), request.getRequestUrl().queryParameter("app_id"));
    assertEquals("" + appVersion, request.getRequestUrl().queryParameter("client_version"));
    // The cache expiry is stored as an absolute time in milliseconds; the check allows up to 10 s
    // of test run time below the five-minute mark.
    SharedPreferences prefs = activity.getSharedPreferences("AS_VERSOINCHECKRE", Context.MODE_PRIVATE);
    long validFor = prefs.getLong("hit_valid_time", 0) - System.currentTimeMillis();
    assertTrue(validFor > TimeUnit.MINUTES.toMillis(5) - 10000 && validFor <= TimeUnit.MINUTES.toMillis(5));

    // A second check within five minutes is answered from the cache: the version still matches and
    // the request count stays at 1.
    Recorder cached = check();
    assertEquals(appVersion + 1, cached.info.getVersion());
    assertEquals(1, server.getRequestCount());

    // once the 5 minutes are over the server is asked again
    prefs.edit().putLong("hit_valid_time", System.currentTimeMillis() - 1).commit();
    // The new answer differs from the cached one, so getting appVersion back shows that a fresh
    // fetch took place.
    answer(appVersion);
    assertEquals(appVersion, check().info.getVersion());
    assertEquals(2, server.getRequestCount());
  }

  @Test public void cacheReadWithCachingOffEndsInOnError() throws Exception {
    // Here the second Options argument is false, and the test expects the cache read to end in an
    // error rather than in info.
    VersionChecker.config(activity, new VersionChecker.Options("dev-1", false));
    final Throwable[] error = new Throwable[1];
    // The callback receives info and an error, and only the error is recorded.
    VersionChecker.instance().getVersionInfoFromCache().subscribe((info, e) -> error[0] = e);
    waitFor(() -> error[0] != null);
  }

  @Test public void serverErrorClosesTheDialogAndCachesNothing() throws Exception {
    VersionChecker.config(activity, new VersionChecker.Options("dev-1"));
    // A 503 makes the fetch fail, and the simple dialog shown while checking is expected to close.
    server.enqueue(new MockResponse().setResponseCode(503));
    VersionChecker.instance().checkUpdatesUseSimpleDialog(activity, null);
    final AlertDialog dialog = dialog();
    assertTrue(dialog.isShowing());
    waitFor(() -> !dialog.isShowing());
    // The next check still reaches the server, which shows the failed response left nothing in the
    // cache.
    answer(appVersion);
    assertEquals(appVersion, check().info.getVersion());
    assertEquals(2, server.getRequestCount());
  }

  @Test public void disposeCancelsThePendingRequest() throws Exception {
    VersionChecker.config(activity, new VersionChecker.Options("dev-1", false));
    // NO_RESPONSE keeps the request hanging, so dispose happens while it is still in flight.
    server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
    final Recorder recorder = new Recorder();
    VersionChecker.instance().checkUpdates(VersionChecker.getCurrentVersionInfo(activity), recorder);
    // Blocks until the server has received the request, so dispose cannot run before the request
    // is sent.
    server.takeRequest();
    VersionChecker.dispose();
    // Dispose is expected to end in onFetchFailure, with onFetchSuccess never called.
    waitFor(() -> recorder.error != null);
    assertNull(recorder.info);
  }

  @Test public void materialDialogOffersAForcedUpdateThatOpensTheStore() throws Exception {
    VersionChecker.config(activity, new VersionChecker.Options("dev-1", false));
    answer(appVersion + 1);
    // With a null theme the dialog is expected to offer only the forced update: no negative button
    // and not cancelable.
    VersionChecker.instance().checkUpdatesUseMaterialDialog(activity, null);
    final AlertDialog dialog = dialog();
    final TextView title = dialog.findViewById(R.id.tvDialogTitle);
    // While the fetch runs, the title shows the checking text; the normal title replaces it once
    // the result is in.
    assertEquals(activity.getString(R.string.dialog_material_theme_title_checking), title.getText().toString());
    // The button container becoming visible marks the end of the fetch.
    waitFor(() -> dialog.findViewById(R.id.vButtonContainer).getVisibility() == View.VISIBLE);
    assertEquals(activity.getString(R.string.dialog_material_theme_title), title.getText().toString());
    assertEquals("Faster", ((TextView) dialog.findViewById(R.id.tvUpdateContent)).getText().toString());
    assertEquals(View.GONE, dialog.findViewById(R.id.btn_negative).getVisibility());
    assertFalse(shadowOf(dialog).isCancelable());
    dialog.findViewById(R.id.btn_positive).performClick();
    // The positive button opens the market details page for this package and dismisses the dialog.
    assertEquals("market://details?id=" + activity.getPackageName(),
        shadowOf(activity).getNextStartedActivity().getDataString());
    assertFalse(dialog.isShowing());
  }

  @Test public void materialDialogLaterClosesWithoutTheStore() throws Exception {
    VersionChecker.config(activity, new VersionChecker.Options("dev-1", false));
    answer(appVersion + 1);
    // With this theme the negative button is shown, and it closes the dialog without starting any
    // activity.
    VersionChecker.instance().checkUpdatesUseMaterialDialog(activity, new MaterialDialogView.Theme(false));
    final AlertDialog dialog = dialog();
    waitFor(() -> dialog.findViewById(R.id.vButtonContainer).getVisibility() == View.VISIBLE);
    assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_negative).getVisibility());
    dialog.findViewById(R.id.btn_negative).performClick();
    assertFalse(dialog.isShowing());
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test public void simpleDialogSaysLatestForTheSameVersion() throws Exception {
    VersionChecker.config(activity, new VersionChecker.Options("dev-1", false));
    answer(appVersion);
    VersionChecker.instance().checkUpdatesUseSimpleDialog(activity, null);
    final AlertDialog dialog = dialog();
    // While fetching, the simple dialog offers a cancel button, which is hidden once the result
    // arrives.
    assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnCancelRequest).getVisibility());
    final TextView content = dialog.findViewById(R.id.tvUpdateContent);
    waitFor(() -> content.getVisibility() == View.VISIBLE);
    assertEquals("You are using the latest version!", content.getText().toString());
    assertEquals(View.GONE, dialog.findViewById(R.id.btnUpdate).getVisibility());
    assertEquals(View.GONE, dialog.findViewById(R.id.btnCancelRequest).getVisibility());
    // For the current version the dialog stays open with the message and without an update button.
    assertTrue(dialog.isShowing());
  }

  @Test public void notificationOnlyForANewerVersion() throws Exception {
    VersionChecker.config(activity, new VersionChecker.Options("dev-1", false));
    final NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    answer(appVersion + 1);
    VersionChecker.instance().checkUpdatesUseNotification(activity, null);
    waitFor(() -> shadowOf(manager).size() == 1);
    // The notification is looked up by the fixed id under which the checker posts it.
    Notification notification = shadowOf(manager).getNotification(240718);
    assertEquals(activity.getString(R.string.notification_title),
        notification.extras.getString(Notification.EXTRA_TITLE));
    assertNotNull(notification.contentIntent);
    // The content intent is expected to be an immutable PendingIntent, and the notification is
    // expected to be ongoing.
    assertTrue(shadowOf(notification.contentIntent).isImmutable());
    assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

    // Clearing first means that a count of zero below shows no new notification was posted.
    manager.cancelAll();
    answer(appVersion);
    VersionChecker.instance().checkUpdatesUseNotification(activity, null);
    // With no update nothing is posted, so the test waits for the checker's log line instead.
    waitFor(() -> ShadowLog.getLogsForTag("ASLogger").stream()
        .anyMatch(log -> log.msg.equals("Using the latest version...")));
    assertEquals(0, shadowOf(manager).size());
  }
}
