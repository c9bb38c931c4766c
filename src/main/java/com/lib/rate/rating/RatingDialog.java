/*
 * Builds a rate-the-app AlertDialog and decides when to show it from a launch counter kept in
 * RatePreferences. The Builder gathers an optional layout, button ids, texts, extra close views, a
 * callback and a cancel mode. The private constructor resolves each against a default, inflates
 * the view, wires the listeners, then creates the dialog and applies the cancel mode. The static
 * helpers raise the stored counter and show a dialog on every launchTime-th call until
 * RatePreferences reports the user as rated. A positive click opens the store page and records the
 * rating, while a negative or close click only dismisses.
 */
package com.lib.rate.rating;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lib.rate.rating.utils.RatePreferences;
import com.lib.rate.rating.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RatingDialog {
    private AlertDialog dialog;
    private Callback callback;
    private View contentView;
    private Context context;
    /**
     * Dismisses before opening the store page for this app's own package, then records the rating;
     * the callback is optional and is told last.
     */
    private View.OnClickListener positiveListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hide();
            Utils.openMarket(context, context.getPackageName());
            RatePreferences.getInstance(context).userRated();

            if (callback != null) {
                callback.onPositiveClicked();
            }
        }
    };
    /**
     * Shared by the negative button and by every extra close view, so all of them dismiss and
     * report onNegativeClicked.
     */
    private View.OnClickListener negativeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hide();
            if (callback != null) {
                callback.onNegativeClicked();
            }
        }
    };
    /**
     * Installed only for CANCEL_MODE_BACK_KEY, where the dialog is not cancelable. Touches outside
     * then do nothing, while this listener consumes the back key and cancels explicitly. Other
     * keys return false and keep their default handling. Cancelling here, or by touch in mode 0,
     * never reaches Callback.
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog.cancel();
                return true;
            }
            return false;
        }
    };

    /**
     * Uses a fresh Builder: default layout, ids, texts and cancel mode 0, with no callback.
     */
    public RatingDialog(Context context) {
        this(new Builder(context));
    }

    private RatingDialog(Builder builder) {
        this.context = builder.getContext();
        this.callback = builder.getCallback();

        // Builder ids start at 0, so 0 means unset and keeps the bundled resource; any other value
        // replaces it.
        int layoutId = R.layout.layout_rate;
        if (builder.getViewResId() != 0) {
            layoutId = builder.getViewResId();
        }
        int possitiveButtonId = R.id.btn_rate;
        if (builder.getPositiveButtonId() != 0) {
            possitiveButtonId = builder.getPositiveButtonId();
        }
        int negativeButtonId = R.id.btn_later;
        if (builder.getNegativeButtonId() != 0) {
            negativeButtonId = builder.getNegativeButtonId();
        }

        // TextUtils.isEmpty treats both null and "" as unset, so either falls back to the resource
        // string.
        String messageText = context.getString(R.string.rate_content);
        if (!TextUtils.isEmpty(builder.getMessageText())) {
            messageText = builder.getMessageText();
        }
        String possitiveText = context.getString(R.string.rate_5_stars);
        if (!TextUtils.isEmpty(builder.getPositiveText())) {
            possitiveText = builder.getPositiveText();
        }
        String negativeText = context.getString(R.string.rate_later);
        if (!TextUtils.isEmpty(builder.getNegativeText())) {
            negativeText = builder.getNegativeText();
        }

        // Inflation must come first, because every bind and text step below searches contentView.
        inflateLayout(layoutId);
        bindPositiveButton(possitiveButtonId);
        bindNegativeButton(negativeButtonId);
        // Texts are applied only to the default layout; with setViewResId(x) and
        // setMessageText("Hi"), "Hi" is never shown and the custom layout keeps its own text.
        if (builder.getViewResId() == 0) {
            setContentText(messageText);
            setButtonText(possitiveButtonId, possitiveText);
            setTextById(negativeButtonId, negativeText);
        }

        // Each extra id gets the negative listener; an id missing from the layout is skipped
        // silently by bindNegativeButton.
        if (!builder.getCloseViewIds().isEmpty()) {
            for (Integer id : builder.getCloseViewIds())
                bindNegativeButton(id);
        }

        // The dialog is created after the view is wired, and the cancel mode goes last because
        // applyCancelMode calls methods on dialog.
        createDialog();
        applyCancelMode(builder.getCancelMode());
    }

    private void createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(contentView);
        dialog = builder.create();
    }

    /**
     * If the custom layout fails to inflate, the default one is used; custom button ids are still
     * looked up in it, and its XML text stays because the constructor sets texts only when no
     * custom layout was given.
     */
    private void inflateLayout(int layoutId) {
        try {
            contentView = LayoutInflater.from(context).inflate(layoutId, null);
        } catch (Exception e) {
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_rate, null);
        }
    }

    /**
     * findViewById returns null for an absent id, so the NullPointerException, or a
     * ClassCastException for a non-TextView, is caught and the text is skipped.
     */
    private void setTextById(int id, @NonNull String text) {
        try {
            TextView textView = (TextView) contentView.findViewById(id);
            textView.setText(text);
        } catch (Exception e) {
        }
    }

    private void setContentText(@NonNull String text) {
        try {
            TextView textView = (TextView) contentView.findViewById(R.id.tv_rate_content);
            textView.setText(text);
        } catch (Exception e) {
        }
    }

    /**
     * Any value other than the three constants leaves the AlertDialog at its default, which is
     * cancelable.
     */
    private void applyCancelMode(int cancelMode) {

        switch (cancelMode) {

            case Builder.CANCEL_MODE_BACK_KEY:
                dialog.setCancelable(false);
                dialog.setOnKeyListener(keyListener);
                break;

            case Builder.CANCEL_MODE_BACK_KEY_OR_TOUCH_OUTSIDE:
                dialog.setCancelable(true);
                break;

            case Builder.CANCEL_MODE_NONE:
                dialog.setCancelable(false);
                break;

        }
    }

    private void setButtonText(int id, @NonNull String text) {
        try {
            TextView textView = (TextView) contentView.findViewById(id);
            textView.setText(text);
        } catch (Exception e) {
        }
    }

    /**
     * A missing id leaves the positive action unbound without an error.
     */
    private void bindPositiveButton(int buttonId) {
        try {
            View view = contentView.findViewById(buttonId);
            view.setOnClickListener(positiveListener);
        } catch (Exception e) {
        }
    }

    private void bindNegativeButton(int negativeButtonId) {
        try {
            View view = contentView.findViewById(negativeButtonId);
            view.setOnClickListener(negativeListener);
        } catch (Exception e) {
        }
    }

    /**
     * Defaults to showing the default dialog on every third counted call.
     */
    public static boolean isShowRateOnBackPressed(Context context) {
        return isShowRateOnBackPressed(context, null, 3);
    }

    public static boolean isShowRateOnBackPressed(Context context, int launchTime) {
        return isShowRateOnBackPressed(context, null, launchTime);
    }

    /**
     * Returns true only when a dialog was shown. The counter is saved before the test, so this
     * call counts: with launchTime 3 and a stored 5, count becomes 6 and 6 % 3 == 0 shows the
     * dialog, and later calls show at 9, 12 and so on. A launchTime of 0 throws
     * ArithmeticException from %. Once rated, the counter is left untouched.
     */
    public static boolean isShowRateOnBackPressed(Context context, Builder builder, int launchTime) {
        RatePreferences preferences = RatePreferences.getInstance(context);
        if (preferences.isRated()) {
            return false;
        } else {
            int count = preferences.getLaunchTime();
            count++;

            preferences.setLaunchTime(count);
            if (count % launchTime == 0) {
                if (builder != null) {
                    RatingDialog dialog = new RatingDialog(builder);
                    dialog.show();
                    return true;
                } else {
                    RatingDialog.show(context);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Advances the same counter without showing anything, so it shifts when the helpers below
     * reach a multiple of launchTime.
     */
    public static void onCreate(Context context) {
        RatePreferences preferences = RatePreferences.getInstance(context);
        if (preferences.isRated()) {
            return;
        }

        int launchTime = preferences.getLaunchTime();
        launchTime++;

        preferences.setLaunchTime(launchTime);
    }

    /**
     * Creates a new default dialog on each call.
     */
    public static void show(Context context) {
        Builder builder = new Builder(context);
        builder.build().show();
    }

    public static void showRateOnLaunchTime(Context context) {
        showRateOnLaunchTime(context, null, 3);
    }

    public static void showRateOnLaunchTime(Context context, int launchTime) {
        showRateOnLaunchTime(context, null, launchTime);
    }

    /**
     * Same counting and showing as isShowRateOnBackPressed, without reporting whether a dialog
     * appeared.
     */
    public static void showRateOnLaunchTime(Context context, Builder builder, int launchTime) {
        RatePreferences preferences = RatePreferences.getInstance(context);
        if (preferences.isRated()) {
            return;
        }

        int count = preferences.getLaunchTime();
        count++;

        preferences.setLaunchTime(count);
        if (count % launchTime == 0) {
            if (builder != null) {
                RatingDialog dialog = new RatingDialog(builder);
                dialog.show();
            } else {
                RatingDialog.show(context);
            }
        }
    }

    /**
     * The guards make repeated hide or show calls no-ops.
     */
    public void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) dialog.show();
    }

    public interface Callback {
        void onPositiveClicked();

        void onNegativeClicked();
    }

    /**
     * Strings "" and ids 0 mean use the default; each build call creates a separate dialog from
     * the current settings.
     */
    public static class Builder {

        public static final int CANCEL_MODE_BACK_KEY_OR_TOUCH_OUTSIDE = 0;
        public static final int CANCEL_MODE_BACK_KEY = 1;
        public static final int CANCEL_MODE_NONE = 2;
        private String messageText = "";
        private String positiveText = "";
        private String negativeText = "";
        private Callback callback;
        private Context context;
        private int positiveButtonId = 0;
        private int negativeButtonId = 0;
        private int viewResId = 0;
        private int cancelMode = CANCEL_MODE_BACK_KEY_OR_TOUCH_OUTSIDE;
        private List<Integer> closeViewIds = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Private, yet the enclosing RatingDialog constructor can read it as a nested class.
         */
        private List<Integer> getCloseViewIds() {
            return closeViewIds;
        }

        Context getContext() {
            return context;
        }

        /**
         * Returns void, so it cannot be chained like the setters; adding an id twice binds the
         * same view twice with the same listener.
         */
        public void addCloseViewIds(@IdRes int viewId) {
            this.closeViewIds.add(viewId);
        }

        public RatingDialog build() {
            return new RatingDialog(this);
        }

        public Callback getCallback() {
            return callback;
        }

        public int getCancelMode() {
            return cancelMode;
        }

        public String getMessageText() {
            return messageText;
        }

        public int getNegativeButtonId() {
            return negativeButtonId;
        }

        public String getNegativeText() {
            return negativeText;
        }

        public int getPositiveButtonId() {
            return positiveButtonId;
        }

        public String getPositiveText() {
            return positiveText;
        }

        public int getViewResId() {
            return viewResId;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setCancelMode(int cancelMode) {
            this.cancelMode = cancelMode;
            return this;
        }

        public Builder setMessageText(String text) {
            this.messageText = text;
            return this;
        }

        public Builder setNegativeButtonId(int negativeButtonId) {
            this.negativeButtonId = negativeButtonId;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setPossitiveButtonId(int possitiveButtonId) {
            this.positiveButtonId = possitiveButtonId;
            return this;
        }

        public Builder setPossitiveText(String possitiveText) {
            this.positiveText = possitiveText;
            return this;
        }

        public Builder setViewResId(@LayoutRes int viewResId) {
            this.viewResId = viewResId;
            return this;
        }
    }
}
