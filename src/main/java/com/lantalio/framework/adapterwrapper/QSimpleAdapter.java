package com.lantalio.framework.adapterwrapper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An adapter over a list of T. It keeps the list it is given (no copy), so a caller that changes
 * that list only needs notifyDataSetChanged(); addAll, remove and clear notify by themselves.
 */
public abstract class QSimpleAdapter<T> extends BaseAdapter {

    /**
     * This is the caller's list itself, so changes made on either side are seen by both.
     */
    protected List<T> mObjects;

    private final Context context;

    public QSimpleAdapter(Context context) {
        // Starts with its own empty ArrayList, so addAll works at once.
        this(context, new ArrayList<T>());
    }

    public QSimpleAdapter(Context context, List<T> objects) {
        this.context = context;
        mObjects = objects;
    }

    /**
     * Called only when there is no convertView to reuse. bindView then fills the view for every
     * row.
     */
    protected abstract View newView(Context context, ViewGroup parent);

    protected abstract void bindView(View view, Context context, T item, int position);

    protected View inflate(int layoutId, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    /**
     * Keeps root's child with this id under the id as a keyed tag; the plain tag stays free.
     */
    protected void setIdToTag(View root, int id) {
        // setTag(int, Object) needs an application resource id as the key, so pass R.id values
        // only.
        root.setTag(id, root.findViewById(id));
    }

    /**
     * The child kept by setIdToTag, or null when this id was never kept.
     */
    protected View getViewFromTag(View root, int id) {
        return (View) root.getTag(id);
    }

    public void addAll(Collection<? extends T> items) {
        mObjects.addAll(items);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        mObjects.remove(item);
        notifyDataSetChanged();
    }

    public void clear() {
        mObjects.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty here.
        return mObjects == null ? 0 : mObjects.size();
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so a row's id changes when rows are added or removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused without a type check. Subclasses that add view types must check it
        // in bindView.
        View view = convertView != null ? convertView : newView(context, parent);
        bindView(view, context, getItem(position), position);
        return view;
    }
}
