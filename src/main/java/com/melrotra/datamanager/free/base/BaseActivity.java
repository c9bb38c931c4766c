/*
 * Base for the app's activities. onCreate sets the layout the subclass returns from onLayout,
 * binds ButterKnife views and lets the subclass set up its toolbar, then records the display
 * metrics and size. It also offers shortcuts for toasts and starting activities, and maps the
 * toolbar home button to back.
 */
package com.melrotra.datamanager.free.base;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.ButterKnife;

public abstract class BaseActivity extends AppCompatActivity {
    protected abstract void initToolbar();
    protected abstract int onLayout();

    /**
     * Screen size in pixels, which stays null until onCreate has run.
     */
    public Point size;
    protected DisplayMetrics displayMetrics = new DisplayMetrics();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        size = new Point();
        display.getSize(size);
    }

    protected void initLayout() {
        try {
            // The content view is set before ButterKnife.bind so the bound views exist, and bind
            // runs before initToolbar so those views are filled when the subclass uses them.
            setContentView(onLayout());
            ButterKnife.bind(this);
            initToolbar();
        } catch (Exception e) {
            // Any failure in these steps is only printed, so onCreate carries on and the activity
            // may show without its layout.
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    protected void Toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    protected void startActivity(Class<?> target) {
        startActivity(new Intent(this, target));
    }

    protected void startActivity(Class<?> target, Bundle bundle) {
        Intent mIntent = new Intent(this, target);
        mIntent.putExtras(bundle);
        startActivity(mIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // The toolbar's home arrow acts like the back key; any other item goes to the
                // default handling.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }
}
