/*
 * Binds a list of Rule objects to rows that show each app's icon, name, a block checkbox and its
 * data usage, and saves checkbox changes. Colours and icon size are read once from the theme in
 * the constructor. set keeps the caller's list as listAll and shows a copy of it in listFiltered.
 * Ticking a checkbox writes the rule to shared preferences, copies the choice to the rules of
 * related packages, refreshes the rows and reloads DataService.
 */
package com.melrotra.datamanager.free.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.melrotra.datamanager.free.R;
import com.melrotra.datamanager.free.Rule;
import com.melrotra.datamanager.free.service.DataService;
import com.melrotra.datamanager.free.utils.GlideApp;
import com.melrotra.datamanager.free.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class AdapterRule extends RecyclerView.Adapter<AdapterRule.ViewHolder> {
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public ImageView ivIcon;
        public TextView tvName;
        public CheckBox cbOther;
        private ProgressBar sbDataUsage;
        private TextView tvDataUsage;

        public ViewHolder(View itemView) {
            super(itemView);

            view = itemView;
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvName = itemView.findViewById(R.id.tvName);
            cbOther = itemView.findViewById(R.id.cbOther);
            sbDataUsage = itemView.findViewById(R.id.sb_data_usage);
            tvDataUsage = itemView.findViewById(R.id.tv_data_usage);
        }
    }

    private LayoutInflater inflater;
    private boolean otherActive = true;
    private boolean live = true;
    private int colorChanged;
    private int colorText;
    private int colorOn;
    private int colorOff;
    private int colorGrayed;
    private int iconSize;
    /**
     * Holds the list passed to set itself, not a copy, so updateRule works on the same Rule
     * objects the caller holds.
     */
    private List<Rule> listAll = new ArrayList<>();
    /**
     * Rows are drawn from this copy, and positions in onBindViewHolder and getItemId index into
     * it.
     */
    private List<Rule> listFiltered = new ArrayList<>();

    public AdapterRule(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.inflater = LayoutInflater.from(context);

        // Gives half-transparent dark gray under the dark theme and half-transparent light gray
        // otherwise, with alpha 128 of 255.
        if (prefs.getBoolean("dark_theme", false)) {
            colorChanged = Color.argb(128,
                    Color.red(Color.DKGRAY),
                    Color.green(Color.DKGRAY),
                    Color.blue(Color.DKGRAY));
        } else {
            colorChanged = Color.argb(128,
                    Color.red(Color.LTGRAY),
                    Color.green(Color.LTGRAY),
                    Color.blue(Color.LTGRAY));
        }

        TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        try {
            // Falls back to 0 when the theme has no primary text colour, and the finally block
            // recycles the TypedArray even if getColor throws.
            colorText = ta.getColor(0, 0);
        } finally {
            ta.recycle();
        }

        TypedValue tvOn = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorOn, tvOn, true);
        colorOn = tvOn.data;

        TypedValue tvOff = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorOff, tvOff, true);
        colorOff = tvOff.data;
        colorGrayed = ContextCompat.getColor(context, R.color.colorGrayed);

        TypedValue tv = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, tv, true);
        // Converts the list row height to pixels, then scales it by density again and rounds. For
        // example, a 64dp height at density 2 gives 128 px, which becomes Math.round(256.5) = 257.
        iconSize = Math.round(TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics())
                * context.getResources().getDisplayMetrics().density + 0.5f);

        // Stable ids depend on getItemId giving the same rule the same id across refreshes.
        setHasStableIds(true);
    }

    public void set(List<Rule> listRules) {
        this.listAll = listRules;
        listFiltered = new ArrayList<>();
        listFiltered.addAll(listRules);
        notifyDataSetChanged();
    }

    public void setWifiActive() {
        otherActive = false;
        notifyDataSetChanged();
    }

    public void setMobileActive() {
        otherActive = true;
        notifyDataSetChanged();
    }

    public void setDisconnected() {
        otherActive = false;
        notifyDataSetChanged();
    }

    public boolean isLive() {
        return live;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();
        final Rule rule = listFiltered.get(position);

        // A non-positive icon resource id means there is no icon, so the platform's default app
        // icon is shown.
        if (rule.icon <= 0) {
            holder.ivIcon.setImageResource(android.R.drawable.sym_def_app_icon);
        } else {
            // Builds an android.resource URI from the app's package and its icon resource id.
            // Glide loads it as an iconSize square and prefers RGB_565, which uses 2 bytes per
            // pixel instead of 4.
            Uri uri = Uri.parse("android.resource://" + rule.packageName + "/" + rule.icon);
            GlideApp.with(holder.itemView.getContext())
                    .applyDefaultRequestOptions(new RequestOptions()
                            .format(DecodeFormat.PREFER_RGB_565))
                    .load(uri)
                    .override(iconSize, iconSize)
                    .into(holder.ivIcon);
        }

        holder.tvName.setText(rule.name);

        // System apps take colorOff. A rule without internet, or a disabled rule, then gets alpha
        // 128 on whichever colour it has, so a disabled system app shows a half-transparent
        // colorOff.
        int colorName = colorText;
        if (rule.system)
            colorName = colorOff;
        if (!rule.internet || !rule.enabled)
            colorName = Color.argb(128,
                    Color.red(colorName),
                    Color.green(colorName),
                    Color.blue(colorName));

        holder.tvName.setTextColor(colorName);

        // The old listener is removed first so that setChecked on a recycled row does not fire the
        // listener of its previous rule and save an unrequested change.
        holder.cbOther.setOnCheckedChangeListener(null);
        holder.cbOther.setChecked(rule.other_blocked);
        holder.cbOther.setOnCheckedChangeListener((buttonView, isChecked) -> {
            rule.other_blocked = isChecked;
            updateRule(context, rule, true, listAll);
        });

        // Both values are whole mebibytes from integer division, so 5,500,000 bytes becomes 5 and
        // any usage under 1 MiB shows as 0.
        holder.sbDataUsage.setMax((int) (rule.allDataUsage / 1024 / 1024));
        holder.sbDataUsage.setProgress((int) (rule.dataUsage / 1024 / 1024));
        // Consuming every touch makes the bar display-only, so the user cannot drag it.
        holder.sbDataUsage.setOnTouchListener((v, event) -> true);
        holder.sbDataUsage.setOnClickListener(null);
        holder.sbDataUsage.setClickable(false);
        holder.tvDataUsage.setText(Util.getFileSize(rule.dataUsage));

    }

    /**
     * root is true only for the call from the checkbox. Recursive calls for related packages pass
     * false and share one working list.
     */
    private void updateRule(Context context, Rule rule, boolean root, List<Rule> listRule) {
        SharedPreferences prefs_other = context.getSharedPreferences("other", Context.MODE_PRIVATE);
        SharedPreferences prefs_screen_other = context.getSharedPreferences("screen_other", Context.MODE_PRIVATE);

        // Only values that differ from the rule's defaults are stored. A value equal to its
        // default removes the key, so each preference file holds just the overrides, keyed by
        // package name.
        if (rule.other_blocked == rule.other_default)
            prefs_other.edit().remove(rule.packageName).apply();
        else
            prefs_other.edit().putBoolean(rule.packageName, rule.other_blocked).apply();
        if (rule.screen_other == rule.screen_other_default)
            prefs_screen_other.edit().remove(rule.packageName).apply();
        else
            prefs_screen_other.edit().putBoolean(rule.packageName, rule.screen_other).apply();

        rule.updateChanged(context);

        List<Rule> selected = new ArrayList<>();
        // Every rule in listRule whose package appears in rule.related takes this rule's two
        // settings and is queued for its own update.
        for (String pkg : rule.related)
            for (Rule dep : listRule)
                if (dep.packageName.equals(pkg)) {
                    dep.other_blocked = rule.other_blocked;
                    dep.screen_other = rule.screen_other;

                    selected.add(dep);
                }

        // The root call copies the list so that the removals below never change listAll.
        if (root)
            listRule = new ArrayList<>(listRule);

        // Removing the rule and its queued dependents before recursing means a handled package is
        // not found again. Packages that name each other therefore do not recurse without end.
        listRule.remove(rule);
        for (Rule dep : selected)
            listRule.remove(dep);

        for (Rule dep : selected)
            updateRule(context, dep, false, listRule);

        // Only the root call refreshes the rows, cancels the notification whose id is the rule's
        // uid, and reloads the service.
        if (root) {
            notifyDataSetChanged();
            NotificationManagerCompat.from(context).cancel(rule.uid);

            // Apply rules
            DataService.reload(context, false);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.rule, parent, false));
    }

    @Override
    public long getItemId(int position) {
        Rule rule = listFiltered.get(position);
        // For example, a package hash of 3 with uid 10050 gives 310050. Multiplying the hash by
        // 100000 leaves uid in the low digits while uid stays below 100000.
        return rule.packageName.hashCode() * 100000L + rule.uid;
    }

    @Override
    public int getItemCount() {
        return listFiltered.size();
    }
}
