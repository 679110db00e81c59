/*
 * ListView rows are recycled. getView inflates a row only when none is offered and stores a
 * ViewHolder in its tag, and on reuse it gets that holder back. Subclasses supply the layout and
 * bind data in initView without repeating view lookups. The list stays the caller's, and the
 * adapter reads it live on each call.
 */
package com.gg.sdk.ui.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list the caller owns: rows are inflated from getLayoutId() and bound in
 * initView through a ViewHolder that caches the views looked up by id.
 */
public abstract class GGBaseAdapter<T> extends BaseAdapter {

    /**
     * This is the caller's own list, not a copy, so after changing it the caller must call
     * notifyDataSetChanged.
     */
    private final List<T> data;
    private final Context context;

    public GGBaseAdapter(List<T> data, Context context) {
        this.data = data;
        this.context = context;
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getCount() {
        // A null list shows as empty, so getItem is never reached for it.
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // Assumes every recycled row came from this adapter and carries its holder in the tag.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        initView(getItem(position), position, viewHolder);
        return convertView;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(T item, int position, ViewHolder viewHolder);

    /**
     * A non-static inner class, so each holder is tied to the adapter instance that created it.
     */
    public class ViewHolder {
        private final View itemView;
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public View findViewById(int id) {
            View view = views.get(id);
            // A lookup that finds nothing is not cached, so it is repeated on every call.
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }
    }
}
