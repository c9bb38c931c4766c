/*
 * Binds a list of Permission items to RecyclerView rows that use the shared rtp_item_permission
 * layout. The overrides supply the layout id, build a ViewHolder for each row view, and bind a row
 * by copying the permission's icon, title and description into it. Rows do nothing when tapped or
 * long-pressed.
 */
package com.norretor.runtimepermission.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norretor.runtimepermission.R;
import com.norretor.runtimepermission.model.Permission;

import java.util.List;

public class PermissionAdapter extends BaseRecycleAdapter<Permission, PermissionAdapter.ViewHolder> {

    public PermissionAdapter(Context context, List<Permission> mList) {
        super(context, mList);
    }

    @Override
    public int getViewId() {
        // This is the same row layout as FunctionAdapter, so the ids iv_icon, tv_title and
        // tv_description must exist in it for both adapters.
        return R.layout.rtp_item_permission;
    }

    @Override
    protected ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void populateViewHolder(PermissionAdapter.ViewHolder holder, Permission permission, int position) {
        holder.setContent(permission);
    }

    /**
     * Both click hooks are left empty, so tapping or long-pressing a row has no effect.
     */
    @Override
    protected void onItemClick(ViewHolder holder, View view, Permission permission) {
    }

    @Override
    protected void onItemLongClick(ViewHolder holder, View view, Permission permission) {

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
         * Uses getTitle where FunctionAdapter uses getName; the icon must be a drawable resource
         * id.
         */
        private void setContent(Permission permission) {
            ivIcon.setImageResource(permission.getIcon());
            tvTitle.setText(permission.getTitle());
            tvDescription.setText(permission.getDescription());
        }

    }
}
