/*
 * Builds and posts a system notification telling the user that a newer app version exists, styled
 * by a Theme. notifyUpdates compares the fetched VersionInfo with the installed version. Only when
 * an update is available does it fill the shared Notification.Builder through onInitNotification,
 * attach a store link through setMarketIntent, and post the result under the theme's notify id.
 * The same builder is reused across calls, so a setting from an earlier call stays unless it is
 * overwritten. Theme is a fluent holder for the optional texts, icons, color and id.
 */
package net.valvinex.common.versionchecker.ui.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import net.valvinex.common.internal.logger.ASLogger;
import net.valvinex.common.versionchecker.ClientVersionInfo;
import net.valvinex.common.versionchecker.R;
import net.valvinex.common.versionchecker.VersionChecker;
import net.valvinex.common.versionchecker.VersionInfo;
import net.valvinex.common.versionchecker.util.MarketPlace;

/**
 * This class using to show update notification to your app.
 *
 */
public class SimpleNotificationView implements UpdateNotification.View {
    private final String logTag = "[UPDATE NOTIFICAION]";
    private WeakReference<Context> contextRef;
    private Context context;
    private UpdateNotification.Presenter presenter;
    /**
     * Created once in the constructor and shared by onInitNotification, setMarketIntent and
     * notifyUpdates.
     */
    private Notification.Builder builder;
    private Theme theme;

    public SimpleNotificationView(Context context, Theme theme) {
        contextRef = new WeakReference<>(context);
        this.context = contextRef.get();
        this.theme = theme;
        builder = new Notification.Builder(this.context);
    }

    private void setMarketIntent(String marketPlaceUrl) {
        if (TextUtils.isEmpty(marketPlaceUrl))
            marketPlaceUrl = "market://details?id=" + context.getPackageName();
        else if (!marketPlaceUrl.contains("://"))
            marketPlaceUrl = "market://details?id=" + marketPlaceUrl;

        // ACTION_VIEW on the URI lets whichever installed app handles that scheme open it when the
        // notification is tapped.
        Intent launchMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(marketPlaceUrl));
        // Request code 0 with FLAG_UPDATE_CURRENT reuses and updates a matching PendingIntent
        // instead of adding another. Android 12 and newer require a mutability flag.
        PendingIntent pendingMarket = PendingIntent.getActivity(context, 0, launchMarket,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingMarket);
    }

    @Override
    public ClientVersionInfo getRequestVersionInfo() {
        // Reads the installed app's version, which the presenter sends with the version request.
        return VersionChecker.getCurrentVersionInfo(context);
    }

    @Override
    public void notifyUpdates(VersionInfo versionInfo) {
        if (versionInfo == null) {
            ASLogger.e("version info is null... return;");
            return;
        }

        // The versions are compared before any notification work, so an app that is already up to
        // date posts nothing and leaves the builder untouched.
        ClientVersionInfo clientVersionInfo = VersionChecker.getCurrentVersionInfo(context);
        if (!VersionChecker.isUpdateAvailable(clientVersionInfo, versionInfo)) {
            ASLogger.i("Using the latest version...");
            return;
        }
        // Order matters: onInitNotification sets the content and channel first, then
        // setMarketIntent adds the tap action, and only then is the builder built.
        onInitNotification();
        setMarketIntent(versionInfo.getUpdateUrl());
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        // build() exists from Jelly Bean (API 16); older releases only offer the deprecated
        // getNotification().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }

        // Posting again with the same notify id replaces the earlier update notification instead
        // of adding a second one.
        notificationManager.notify(theme.getNotifyId(), notification);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onInitNotification() {
        // -1 is the default "no color resource" value
        if (theme.getResColor() != null && theme.getResColor() != -1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Context.getColor exists from API 23; earlier releases go through Resources.getColor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                builder.setColor(context.getColor(theme.getResColor()));
            } else {
                builder.setColor(context.getResources().getColor(theme.getResColor()));
            }
        }
        //ticker text
        if (TextUtils.isEmpty(theme.getTickerText())) {
            // Without a custom ticker, the text comes from the string resource with the app label
            // as its argument; if that formats to an empty string, the bare label is used instead.
            String appName = MarketPlace.getAppLabel(context);
            String tickerText = context.getString(R.string.notification_ticker, appName);
            builder.setTicker(!TextUtils.isEmpty(tickerText) ? tickerText : appName);
        } else {
            builder.setTicker(theme.getTickerText());
        }
        //small icon
        builder.setSmallIcon(theme.getSmallIconResId() != null ? theme.getSmallIconResId() : R.drawable.ic_def_update_small_icon);
        // A missing large icon falls back to the application icon, and that id is written back
        // into the theme so later calls reuse it.
        if (theme.getLargeIconResId() == null) {
            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                theme.setLargeIconResId(applicationInfo.icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Decodes the large icon resource chosen above into the bitmap the builder needs.
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), theme.getLargeIconResId()));
        //title
        builder.setContentTitle(TextUtils.isEmpty(theme.getTitle()) ? context.getString(R.string.notification_title) : theme.getTitle());
        //text
        builder.setContentText(TextUtils.isEmpty(theme.getDescription()) ? context.getString(R.string.notification_description) : theme.getDescription());
        //priority
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            builder.setPriority(Notification.PRIORITY_HIGH);
        // From Android 8.0 (API 26) every notification must belong to a channel. Creating a
        // channel with an id that already exists is allowed, so this runs on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("CHANNEL_UPDATE");
            NotificationChannel channel = new NotificationChannel(
                    "CHANNEL_UPDATE",
                    "CHANNEL_UPDATE",
                    NotificationManager.IMPORTANCE_HIGH
            );
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
        //configurations
        if (theme.isForceUpdate())
            builder.setOngoing(true);
        // Auto-cancel removes the notification when the user taps it; with force update it is also
        // ongoing, so the user cannot swipe it away.
        builder.setAutoCancel(true);
    }


    @Override
    public void setPresenter(UpdateNotification.Presenter presenter) {
        // Set by the presenter's constructor when it registers itself with this view.
        this.presenter = presenter;
    }

    @SuppressWarnings({"WeakerAccess", "UnusedReturnValue"})
    public static final class Theme {
        private boolean forceUpdate = false;
        private Integer smallIconResId;
        private Integer largeIconResId;
        private String tickerText;
        private String title;
        private String description;
        // A fixed default id, so repeated posts replace one another unless setNotifyId gives a
        // different id.
        private Integer notifyId = 240718;
        private Integer resColor = -1;

        //You can config force update theme by "isForceUpdate".
        //if you want to turn your app to ignore this update notification, let set isForceUpdate to false
        public Theme(boolean isForceUpdate) {
            forceUpdate = isForceUpdate;
        }

        public String getDescription() {
            return description;
        }


        public Integer getLargeIconResId() {
            return largeIconResId;
        }


        public Integer getNotifyId() {
            return notifyId;
        }


        public Integer getResColor() {
            return resColor;
        }


        public Integer getSmallIconResId() {
            return smallIconResId;
        }


        public String getTickerText() {
            return tickerText;
        }


        public String getTitle() {
            return title;
        }


        public boolean isForceUpdate() {
            return forceUpdate;
        }


        public Theme setDescription(String description) {
            this.description = description;
            return this;
        }


        // Also written by onInitNotification when no large icon was given.
        public Theme setLargeIconResId(Integer largeIconResId) {
            this.largeIconResId = largeIconResId;
            return this;
        }


        public Theme setNotifyId(Integer notifyId) {
            this.notifyId = notifyId;
            return this;
        }


        public Theme setResColor(Integer resColor) {
            this.resColor = resColor;
            return this;
        }


        public Theme setSmallIconResId(Integer smallIconResId) {
            this.smallIconResId = smallIconResId;
            return this;
        }


        public Theme setTickerText(String tickerText) {
            this.tickerText = tickerText;
            return this;
        }


        public Theme setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
