// Stand-in for FloatingView (com.xlythe.view.floating.FloatingView): a foreground Service whose button
// sits on the window overlay (active while touched); dragged to the bottom fifth it is in delete mode
// and released there stops the service; a tap or ACTION_OPEN opens inflateView, close() removes it.
package com.xlythe.view.floating;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

public abstract class FloatingView extends Service {
    private static final String ACTION_OPEN = "com.xlythe.view.floating.OPEN";
    private static final int NOTIFICATION_ID = 1;

    protected boolean mIsInDeleteMode;
    private Context mContext;
    private WindowManager mWindowManager;
    private FrameLayout mButtonLayout, mViewLayout;
    private View mButton, mInactiveButton;
    private WindowManager.LayoutParams mButtonParams;
    private float mDownX, mDownY;
    private int mStartX, mStartY;
    private boolean mMoved;

    @NonNull
    protected abstract View inflateButton(@NonNull ViewGroup layout);

    @NonNull
    protected abstract View inflateInactiveButton(@NonNull ViewGroup layout);

    @NonNull
    protected abstract View inflateView(@NonNull ViewGroup layout);

    @NonNull
    protected abstract Notification createNotification();

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = new ContextThemeWrapper(this, getApplicationInfo().theme);
        startForeground(NOTIFICATION_ID, createNotification());
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mButtonLayout = new FrameLayout(mContext);
        mButton = inflateButton(mButtonLayout);
        mInactiveButton = inflateInactiveButton(mButtonLayout);
        mButtonLayout.addView(mButton);
        mButtonLayout.addView(mInactiveButton);
        mButton.setVisibility(View.GONE);
        mButtonLayout.setOnTouchListener((v, event) -> onTouch(event));
        mButtonParams = overlayParams();
        mWindowManager.addView(mButtonLayout, mButtonParams);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ACTION_OPEN.equals(intent.getAction())) open();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        close();
        mWindowManager.removeView(mButtonLayout);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected Context getContext() {
        return mContext;
    }

    private void open() {
        if (mViewLayout != null) return;
        mViewLayout = new FrameLayout(mContext);
        mViewLayout.addView(inflateView(mViewLayout));
        WindowManager.LayoutParams params = overlayParams();
        params.gravity = Gravity.CENTER;
        mWindowManager.addView(mViewLayout, params);
    }

    public void close() {
        if (mViewLayout == null) return;
        mWindowManager.removeView(mViewLayout);
        mViewLayout = null;
    }

    private boolean onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mStartX = mButtonParams.x;
                mStartY = mButtonParams.y;
                mMoved = false;
                showActive(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - mDownX), dy = (int) (event.getRawY() - mDownY);
                mMoved |= Math.abs(dx) + Math.abs(dy) > ViewConfiguration.get(mContext).getScaledTouchSlop();
                mButtonParams.x = mStartX + dx;
                mButtonParams.y = mStartY + dy;
                mWindowManager.updateViewLayout(mButtonLayout, mButtonParams);
                mIsInDeleteMode = event.getRawY() > getResources().getDisplayMetrics().heightPixels * 0.8f;
                break;
            case MotionEvent.ACTION_UP:
                showActive(false);
                if (!mMoved) {
                    open();
                } else if (mIsInDeleteMode) {
                    stopSelf();
                }
                break;
        }
        return true;
    }

    private void showActive(boolean active) {
        mButton.setVisibility(active ? View.VISIBLE : View.GONE);
        mInactiveButton.setVisibility(active ? View.GONE : View.VISIBLE);
    }

    private WindowManager.LayoutParams overlayParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        return params;
    }
}
