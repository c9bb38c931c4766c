package com.norretor.runtimepermission.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of its own: subclasses give the row layout, the view holder and
 * how a row is filled; row taps and long taps reach onItemClick and onItemLongClick.
 */
public abstract class BaseRecycleAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context context;
    protected List<T> mList;

    public BaseRecycleAdapter(Context context, List<T> mList) {
        this.context = context;
        // A copy, so clear and addAll never touch the caller's list.
        this.mList = new ArrayList<>(mList);
    }

    public abstract int getViewId();

    protected abstract VH getViewHolder(View view);

    protected abstract void populateViewHolder(VH holder, T item, int position);

    protected abstract void onItemClick(VH holder, View view, T item);

    protected abstract void onItemLongClick(VH holder, View view, T item);

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return getViewHolder(LayoutInflater.from(context).inflate(getViewId(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, int position) {
        final T item = mList.get(position);
        populateViewHolder(holder, item, position);
        holder.itemView.setOnClickListener(v -> onItemClick(holder, v, item));
        holder.itemView.setOnLongClickListener(v -> {
            onItemLongClick(holder, v, item);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<T> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }
}
