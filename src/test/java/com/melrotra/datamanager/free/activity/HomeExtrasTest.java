/*
 * Launches HomeActivity against a local MockWebServer that answers the update check, a shadow that
 * fixes the Play services status, and the usage and permission that MobileUsage and Host fake. The
 * tests check its side effects: the update dialog, the rate prompt and back toast, analytics
 * events stored in the "firelytic" preferences, the messaging service start and the logcat export
 * to a picked file. setUp points the version checker at the server through a system property and
 * clears its static instance, and tearDown resets both properties and the shadow status, because
 * this state outlives a test. Background results are awaited with waitFor.
 */
package com.melrotra.datamanager.free.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.melrotra.datamanager.free.Host;
import com.melrotra.datamanager.free.MobileUsage;
import com.melrotra.datamanager.free.R;
import com.melrotra.datamanager.free.service.MyMessagingService;
import com.lib.rate.rating.utils.RatePreferences;

import net.valvinex.common.versionchecker.VersionChecker;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;

/** Home's update check, rate prompts, analytics, messaging start, logcat. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HomeExtrasTest.ShadowPlayServices.class, MobileUsage.ShadowManager.class, MobileUsage.ShadowStats.class})
public class HomeExtrasTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Play services are the device's: stands in for their answer. */
    @Implements(GoogleApiAvailability.class)
    public static class ShadowPlayServices {
        /**
         * Static so a test can set it before launching; tearDown restores SERVICE_MISSING.
         */
        static int status = ConnectionResult.SERVICE_MISSING;

        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return status;
        }
    }

    @Before
    public void setUp() throws Exception {
        ((QueueDispatcher) server.getDispatcher()).setFailFast(true);
        server.start();
        // server.url includes the port chosen by start, so start has to run first.
        System.setProperty("versionchecker.server.url", server.url("/latest").toString());
        // VersionChecker keeps its first config for the process: configure it for this test's app, as the app start does
        ReflectionHelpers.setStaticField(VersionChecker.class, "instance", null);
        VersionChecker.config(app, new VersionChecker.Options(""));
        MobileUsage.install();
        Host.grantUsage();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("versionchecker.server.url");
        System.clearProperty("logcat.command");
        ShadowPlayServices.status = ConnectionResult.SERVICE_MISSING;
        server.shutdown();
    }

    private static HomeActivity launch() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    // Polls up to 300 times, 10 ms apart (about 3 s), idling the main looper each round so posted
    // results arrive; the final assert fails if the condition never held.
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private String store() {
        return "market://details?id=" + app.getPackageName();
    }

    private void answer(int version) {
        server.enqueue(new MockResponse().setBody("{\"appId\":\"" + app.getPackageName() + "\",\"version\":" + version + "}"));
    }

    private static int dialogs() {
        return ShadowDialog.getShownDialogs().size();
    }

    @Test
    public void newerVersionOffersUpdateThatOpensStore() throws Exception {
        answer(23);
        launch();
        waitFor(() -> dialogs() == 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Version 23 in the answer is shown as "2.3".
        assertEquals("2.3", ((TextView) dialog.findViewById(R.id.tv_version_text)).getText().toString());
        dialog.findViewById(R.id.tv_update_now).performClick();
        assertEquals(store(), shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sameVersionOrServerErrorShowsNothing() throws Exception {
        // Marking the app rated keeps the rate prompt of the second launch out of the dialog
        // count.
        RatePreferences.getInstance(app).userRated();
        answer(1);
        launch();
        // The first check stores its result under last_version_info; clearing those preferences
        // makes the second launch ask the server again.
        waitFor(() -> app.getSharedPreferences("AS_VERSOINCHECKRE", 0).contains("last_version_info"));
        app.getSharedPreferences("AS_VERSOINCHECKRE", 0).edit().clear().commit();
        server.enqueue(new MockResponse().setResponseCode(500));
        launch();
        waitFor(() -> server.getRequestCount() == 2);
        // After the second request, 300 ms and an idle give a late dialog time to appear before
        // none is asserted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, dialogs());
    }

    @Test
    public void ratePromptsOnEvenLaunchesAndFirstBackUntilRated() {
        HomeActivity first = launch();
        assertEquals(0, dialogs());
        first.onBackPressed();
        // The first launch does not prompt; the first back press does, and the second back press
        // shows only the exit toast.
        assertEquals(1, dialogs());
        first.onBackPressed();
        assertEquals(1, dialogs());
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        launch();
        // The second launch prompts; after rating, neither the third and fourth launches nor a
        // back press add a dialog.
        assertEquals(2, dialogs());
        ShadowDialog.getLatestDialog().findViewById(com.lib.rate.rating.R.id.btn_rate).performClick();
        assertEquals(store(), shadowOf(app).getNextStartedActivity().getDataString());
        launch();
        launch().onBackPressed();
        assertEquals(2, dialogs());
    }

    @Test
    public void homeRecordsEachAnalyticsEventOnce() throws Exception {
        launch();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[\"referrer\",\"user_info\"]", events());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The installation event is recorded after 5 seconds of looper time; a second launch
        // records no event again.
        assertEquals("[\"referrer\",\"user_info\",\"installation\"]", events());
        launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("[\"referrer\",\"user_info\",\"installation\"]", events());
    }

    private String events() throws Exception {
        JSONArray events = new JSONArray(app.getSharedPreferences("firelytic", 0).getString("events", "[]"));
        JSONArray names = new JSONArray();
        for (int i = 0; i < events.length(); i++) names.put(events.getJSONObject(i).getString("event"));
        return names.toString();
    }

    @Test
    public void homeStartsMessagingWhenPlayServicesAnswerSuccess() {
        launch();
        // started drains the service queue, so the second check sees only starts from the second
        // launch.
        assertFalse(started(MyMessagingService.class));
        ShadowPlayServices.status = ConnectionResult.SUCCESS;
        launch();
        assertTrue(started(MyMessagingService.class));
    }

    private boolean started(Class<?> service) {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; )
            if (service.getName().equals(intent.getComponent().getClassName())) return true;
        return false;
    }

    @Test
    public void logcatExtraWritesLogToChosenFile() throws Exception {
        // the device's logcat: a command on this machine that prints one line
        File logcat = tmp.newFile("logcat");
        // The script prints its first argument, so the expected "-d" in the file shows how the
        // command was called.
        Files.write(logcat.toPath(), "#!/bin/sh\necho \"I/Home: logcat $1\"\n".getBytes());
        logcat.setExecutable(true);
        System.setProperty("logcat.command", logcat.getPath());
        // the system's document picker
        ResolveInfo picker = new ResolveInfo();
        // Registers an activity answering ACTION_CREATE_DOCUMENT for openable text/plain, so the
        // request can resolve.
        picker.activityInfo = shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.android.documentsui", "Picker"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CREATE_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE).setType("text/plain"), picker);

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Delivering the logcat extra to the running activity starts the create-document request.
        home.newIntent(new Intent(app, HomeActivity.class).putExtra(HomeActivity.EXTRA_LOGCAT, true));
        ShadowActivity.IntentForResult request = shadowOf(home.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.getAction());
        File chosen = tmp.newFile("logcat.txt");
        // A successful result with the chosen file's uri makes the activity write the log output
        // into that file.
        shadowOf(home.get()).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        assertEquals("I/Home: logcat -d\n", new String(Files.readAllBytes(chosen.toPath())));
    }
}
