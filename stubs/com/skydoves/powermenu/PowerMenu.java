// Stand-in for PowerMenu (com.skydoves.powermenu.PowerMenu): a PopupWindow holding a list of the
// items' titles on a rounded background; a tap on a row reports (position, item) to the listener.
package com.skydoves.powermenu;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PowerMenu {
    private final PopupWindow popup;

    private PowerMenu(Builder builder) {
        Context context = builder.context;
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.menuColor);
        background.setCornerRadius(builder.menuRadius);
        list.setBackground(background);
        for (int i = 0; i < builder.items.size(); i++) {
            PowerMenuItem item = builder.items.get(i);
            TextView row = new TextView(context);
            row.setText(item.title);
            row.setPadding(padding, padding, padding, padding);
            row.setTextColor(builder.textColor);
            int position = i;
            row.setOnClickListener(v -> builder.listener.onItemClick(position, item));
            list.addView(row);
        }
        popup = new PopupWindow(list, builder.width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Without a setAnimation call this stub fails here on a null animation, unlike PowerMenu,
        // whose builder defaults to a drop-down animation.
        popup.setAnimationStyle(builder.animation.style);
    }

    public void showAsDropDown(View anchor) {
        popup.showAsDropDown(anchor);
    }

    public void dismiss() {
        popup.dismiss();
    }

    public static class Builder {
        private final Context context;
        private final List<PowerMenuItem> items = new ArrayList<>();
        private MenuAnimation animation;
        private float menuRadius;
        private int width, textColor, menuColor;
        private OnMenuItemClickListener<PowerMenuItem> listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addItem(PowerMenuItem item) {
            items.add(item);
            return this;
        }

        public Builder setAnimation(MenuAnimation animation) {
            this.animation = animation;
            return this;
        }

        /** Corner radius of the menu, px. */
        public Builder setMenuRadius(float radius) {
            menuRadius = radius;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setTextColor(int color) {
            textColor = color;
            return this;
        }

        /** No item is shown selected (see PowerMenuItem), so the selected colours go unused. */
        public Builder setSelectedTextColor(int color) {
            return this;
        }

        public Builder setSelectedMenuColor(int color) {
            return this;
        }

        public Builder setMenuColor(int color) {
            menuColor = color;
            return this;
        }

        public Builder setOnMenuItemClickListener(OnMenuItemClickListener<PowerMenuItem> listener) {
            this.listener = listener;
            return this;
        }

        public PowerMenu build() {
            return new PowerMenu(this);
        }
    }
}
