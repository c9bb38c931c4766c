/*
 * Binds a list of Function items to RecyclerView rows that use the shared rtp_item_permission
 * layout. The overrides supply the layout id, build a ViewHolder for each row view, and bind a row
 * by copying the function's icon, name and description into it. Rows do nothing when tapped or
 * long-pressed.
 */
package com.norretor.runtimepermission.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norretor.runtimepermission.R;
import com.norretor.runtimepermission.model.Function;

import java.util.List;

public class FunctionAdapter extends BaseRecycleAdapter<Function, FunctionAdapter.ViewHolder> {

    public FunctionAdapter(Context context, List<Function> mList) {
        super(context, mList);
    }

    @Override
    public int getViewId() {
        // This is the same row layout as PermissionAdapter, so both adapters depend on the ids
        // iv_icon, tv_title and tv_description being present in it.
        return R.layout.rtp_item_permission;
    }

    @Override
    protected ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void populateViewHolder(FunctionAdapter.ViewHolder holder, Function function, int position) {
        holder.setContent(function);
    }

    /**
     * Both click hooks are left empty, so tapping or long-pressing a row has no effect.
     */
    @Override
    protected void onItemClick(ViewHolder holder, View view, Function function) {
    }

    @Override
    protected void onItemLongClick(ViewHolder holder, View view, Function function) {

    }

    /**
     * Looks up the three child views once per row, so rebinding only sets their content; if the
     * layout lacks one of the ids, that field is null and setContent throws a
     * NullPointerException.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivIcon;
        private TextView tvTitle;
        private TextView tvDescription;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvDescription = (TextView) itemView.findViewById(R.id.tv_description);
        }

        /**
         * The icon is passed to setImageResource, so getIcon must return a drawable resource id.
         */
        private void setContent(Function function) {
            ivIcon.setImageResource(function.getIcon());
            tvTitle.setText(function.getName());
            tvDescription.setText(function.getDescription());
        }

    }
}
