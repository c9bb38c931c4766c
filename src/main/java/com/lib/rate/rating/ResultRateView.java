/*
 * Shows a result-screen rating prompt inside a RelativeLayout. After XML inflation it adds
 * layout_result_rate and wires its btn_rate so a click opens the app's store page, records the
 * rating and hides the whole view. setView swaps in other content and rewires btn_rate in it. The
 * text setters change the current content by id.
 */
package com.lib.rate.rating;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.rate.rating.utils.RatePreferences;
import com.lib.rate.rating.utils.Utils;

public class ResultRateView extends RelativeLayout implements View.OnClickListener {
    /**
     * Also used by setView, so replacement content fills the width and wraps its height.
     */
    RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

    public ResultRateView(Context context) {
        super(context);
    }

    public ResultRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResultRateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * If the current content lacks btn_rate, the lookup gives null and the caught exception leaves
     * no click action.
     */
    private void bindRateButton() {
        try {
            View view = findViewById(R.id.btn_rate);
            view.setOnClickListener(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        Utils.openMarket(getContext(), getContext().getPackageName());
        RatePreferences.getInstance(getContext()).userRated();
        // GONE hides the whole prompt, removing its space from the layout.
        setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs only when the view is inflated from XML. If it is built in code, it gets no
        // default content.
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(LayoutInflater.from(getContext()).inflate(R.layout.layout_result_rate, null, true), layoutParams);
        bindRateButton();
    }

    public void setCTAText(String text) {
        try {
            TextView textView = (TextView) findViewById(R.id.btn_rate);
            textView.setText(text);
        } catch (Exception e) {
        }
    }

    public void setContentText(String text) {
        try {
            TextView textView = (TextView) findViewById(R.id.tv_result_content);
            textView.setText(text);
        } catch (Exception e) {
        }
    }

    /**
     * Removes all current children, the default content included. The new view needs btn_rate for
     * the rate action and tv_result_content for setContentText to reach it.
     */
    public void setView(View view) {
        try {
            removeAllViews();
            addView(view, layoutParams);
            bindRateButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
