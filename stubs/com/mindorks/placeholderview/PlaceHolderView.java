// Stand-in for PlaceHolderView (com.mindorks.placeholderview.PlaceHolderView): a vertical RecyclerView
// of plain objects bound by reflection through .annotations on each bind (@NonReusable items keep
// their own views).
package com.mindorks.placeholderview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mindorks.placeholderview.annotations.Click;
import com.mindorks.placeholderview.annotations.Layout;
import com.mindorks.placeholderview.annotations.NonReusable;
import com.mindorks.placeholderview.annotations.Position;
import com.mindorks.placeholderview.annotations.Resolve;
import com.mindorks.placeholderview.annotations.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PlaceHolderView extends RecyclerView {
    private final List<Object> items = new ArrayList<>();

    public PlaceHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Adapter<ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                return items.get(position).getClass().getAnnotation(Layout.class).value();
            }

            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int layout) {
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                Object item = items.get(position);
                holder.setIsRecyclable(!item.getClass().isAnnotationPresent(NonReusable.class));
                bind(item, holder.itemView, position);
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
    }

    public PlaceHolderView addView(Object item) {
        items.add(item);
        getAdapter().notifyItemInserted(items.size() - 1);
        return this;
    }

    public void refresh() {
        getAdapter().notifyDataSetChanged();
    }

    private static void bind(Object item, android.view.View root, int position) {
        try {
            for (Field field : item.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                if (field.isAnnotationPresent(View.class)) {
                    field.set(item, root.findViewById(field.getAnnotation(View.class).value()));
                } else if (field.isAnnotationPresent(Position.class)) {
                    field.setInt(item, position);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        List<Method> resolves = new ArrayList<>();
        for (Method method : item.getClass().getDeclaredMethods()) {
            method.setAccessible(true);
            if (method.isAnnotationPresent(Click.class)) {
                root.findViewById(method.getAnnotation(Click.class).value()).setOnClickListener(v -> call(method, item));
            } else if (method.isAnnotationPresent(Resolve.class)) {
                resolves.add(method);
            }
        }
        for (Method method : resolves) {
            call(method, item);
        }
    }

    private static void call(Method method, Object item) {
        try {
            method.invoke(item);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
