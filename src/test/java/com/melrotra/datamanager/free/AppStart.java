/*
 * Drives the real launch path rather than asserting: SplashActivity is set up and its timers run,
 * Start is tapped, and the intent it starts is handed to a new HomeActivity once the grants are in
 * place. The update check address goes in as a system property pointing at a local MockWebServer,
 * and mobile usage comes from MobileUsage's shadows, listed in @Config. Native graphics and fixed
 * screen qualifiers let each screen be drawn to a real bitmap.
 */
package com.melrotra.datamanager.free;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrotra.datamanager.free.activity.HomeActivity;
import com.melrotra.datamanager.free.activity.SplashActivity;
import com.melrotra.datamanager.free.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The app's start under Robolectric, the host here: the launcher SplashActivity, Start tapped as a
 * user does, then HomeActivity. Prints what each screen shows and saves a PNG of each under
 * target/screens/. Run: mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {MobileUsage.ShadowManager.class, MobileUsage.ShadowStats.class})
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host's parts: an update server on this machine, the device's mobile usage today, and
        // the usage access and phone state that the user grants on the landing page.
        MockWebServer updateServer = new MockWebServer();
        // The one queued reply names this app's package with version 1; a second request would
        // find no reply queued.
        updateServer.enqueue(new MockResponse().setBody("{\"appId\":\"" + app.getPackageName() + "\",\"version\":1}"));
        updateServer.start();
        System.setProperty("versionchecker.server.url", updateServer.url("/latest").toString());
        MobileUsage.install();
        // 123 * 1024 * 1024 = 128,974,848 bytes received by uid 10001 one second ago, so it falls
        // inside today's window.
        MobileUsage.add(10001, System.currentTimeMillis() - 1000, 123 * 1024 * 1024);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Five seconds of main looper time lets the splash's delayed steps run before the screen
        // is captured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        show("splash", splash);

        splash.findViewById(R.id.tv_start).performClick();
        // The intent is taken before the grants are set, so Splash sees the state of a first
        // launch.
        Intent next = shadowOf(app).getNextStartedActivity();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Building Home from the captured intent keeps any extras Splash put in it, and the grants
        // set above are in effect from Home's first lifecycle call.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show("home", home);
        updateServer.shutdown();
    }

    private static void show(String name, Activity activity) throws Exception {
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        View decor = activity.getWindow().getDecorView();
        print(decor);
        // At w360dp-h640dp-xhdpi there are 2 pixels per dp, so the image is 720 pixels wide.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + name + ".png");
        // The path is relative to the working directory, and mkdirs creates the folders on the
        // first run.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png);
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is hidden, so a whole hidden subtree is
        // skipped.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become spaces so each text prints on one line.
            System.out.println("   " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
