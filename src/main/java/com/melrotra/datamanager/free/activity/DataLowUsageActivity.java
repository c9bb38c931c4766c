/*
 * Shows the apps with low data usage for a day, week or month period chosen by intent extras, in a
 * RecyclerView backed by AdapterRule with pull-to-refresh. onCreate runs the base setup, then
 * initView, then initData; initView must come first because the load task reads swipeRefresh,
 * adapterRule, tvEmptyData and the RecyclerView. Loading is done off the main thread by
 * LowUsageLoadTask, which reads jumpStep, graphMode and destroyed directly, which is why those
 * fields are package-private.
 */
package com.melrotra.datamanager.free.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.widget.TextView;

import butterknife.OnClick;

import com.melrotra.datamanager.free.R;
import com.melrotra.datamanager.free.adapter.AdapterRule;
import com.melrotra.datamanager.free.base.BaseActivity;
import com.melrotra.datamanager.free.service.DataService;

public class DataLowUsageActivity extends BaseActivity {
    private static final String TAG = "DataLowUsageActivity";

    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerViewLowDataUsage;
    AdapterRule adapterRule;
    private TextView toolbarTitle;
    TextView tvEmptyData;


    /**
     * Period offset passed to the AppUtils range helpers by the load task; stays 0 when the extra
     * is absent.
     */
    int jumpStep = 0;
    /**
     * Set in onDestroy so a load task that finishes later skips touching the views.
     */
    boolean destroyed;
    /**
     * Chooses which period range the task queries; DAY is kept unless the intent supplies another
     * mode.
     */
    DataManagerActivity.GraphMode graphMode = DataManagerActivity.GraphMode.DAY;

    @Override
    protected int onLayout() {
        return R.layout.activity_data_low_usage;
    }

    @OnClick(R.id.iv_back)
    void onBack() {
        onBackPressed();
    }

    @Override
    protected void initToolbar() {
        // super.onCreate calls this before initView, so the title is looked up here.
        toolbarTitle = findViewById(R.id.tv_toolbar_title);
        toolbarTitle.setText(getText(R.string.data_manager_apps_using_low_data));
    }

    private void initView() {
        // Resolves the theme's colorPrimary so the refresh spinner's background matches it, while
        // the arrow itself is drawn white.
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);

        swipeRefresh = findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeColors(Color.WHITE, Color.WHITE, Color.WHITE);
        swipeRefresh.setProgressBackgroundColorSchemeColor(typedValue.data);
        // A pull first asks DataService to reload and then starts a fresh load task, which stops
        // the spinner when it finishes.
        swipeRefresh.setOnRefreshListener(() -> {
            DataService.reload(DataLowUsageActivity.this, false);
            updateApplicationList();
        });

        recyclerViewLowDataUsage = findViewById(R.id.recycler_view_low_data_usage);

        toolbarTitle = findViewById(R.id.tv_toolbar_title);

        tvEmptyData = findViewById(R.id.tv_empty_data);

        recyclerViewLowDataUsage.setHasFixedSize(false);
        recyclerViewLowDataUsage.setNestedScrollingEnabled(false);
        recyclerViewLowDataUsage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Pull-to-refresh only while the list is scrolled to the top
                final int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                swipeRefresh.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(DataLowUsageActivity.this);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerViewLowDataUsage.setLayoutManager(linearLayoutManager);

        adapterRule = new AdapterRule(this);
        recyclerViewLowDataUsage.setAdapter(adapterRule);
    }

    private void initData() {
        // Without an intent no load is started, and the list stays as initView left it.
        if (getIntent() == null) return;
        jumpStep = getIntent().getIntExtra("K_JUMP_STEP", 0);
        // The extra is used as an index into values(), so a value outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        graphMode = DataManagerActivity.GraphMode.values()[getIntent().getIntExtra("K_GRAPH_MODE", DataManagerActivity.GraphMode.DAY.getIndex())];

        updateApplicationList();
    }

    @SuppressLint("StaticFieldLeak")
    private void updateApplicationList() {
        // Each call creates a new task on the shared thread pool, so a refresh started while one
        // load is running can run alongside it.
        new LowUsageLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after the base teardown; the load task checks it together with isFinishing before
        // updating the list.
        destroyed = true;
    }

}
