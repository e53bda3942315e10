package com.lantalio.framework.adapterwrapper;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * Wraps an adapter and adds a "load more" footer row after its rows while there is more to load
 * (or the last page failed). When the footer is shown the listener is asked for the next page;
 * hasMore(...) ends the loading. A failed footer retries when clicked. Changes of the wrapped
 * adapter are passed on.
 */
public class LoadMoreAdapter extends BaseAdapter implements View.OnClickListener {

    private final Context context;
    private final ListAdapter adapter;
    /**
     * Starts false, so there is no footer until hasMore(true) or setState(FAILED).
     */
    private boolean hasMore;
    private LoadState state = LoadState.DONE;
    private OnLoadMoreListener listener;
    /**
     * Taken from the footer's parent in getView, and handed to onLoad. It stays null until a
     * footer has been drawn inside an AdapterView.
     */
    private AdapterView<?> adapterView;

    /**
     * @param mode callers pass 0: the footer loads as soon as it is shown. No other mode exists.
     */
    public LoadMoreAdapter(Context context, ListAdapter adapter, int mode) {
        this.context = context;
        this.adapter = adapter;
        // Forwards the wrapped adapter's changes so the list redraws. The observer is never
        // unregistered.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    /**
     * Ends a running load; the footer stays while hasMore is true.
     */
    public void hasMore(boolean hasMore) {
        this.hasMore = hasMore;
        // Any state, FAILED included, goes back to DONE. The next time the footer is drawn it
        // loads again, as long as hasMore is true.
        state = LoadState.DONE;
        notifyDataSetChanged();
    }

    /**
     * FAILED keeps the footer even when hasMore is false, so the retry row stays.
     */
    public void setState(LoadState state) {
        this.state = state;
        notifyDataSetChanged();
    }

    private boolean isFooter(int position) {
        // Every position at or past the wrapped count is the footer.
        return position >= adapter.getCount();
    }

    @Override
    public int getCount() {
        // For example, 20 rows with hasMore true gives 21. With hasMore false and state DONE it
        // gives 20.
        return adapter.getCount() + (hasMore || state == LoadState.FAILED ? 1 : 0);
    }

    /**
     * The footer has no item: null.
     */
    @Override
    public Object getItem(int position) {
        return isFooter(position) ? null : adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return isFooter(position) ? -1 : adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public int getViewTypeCount() {
        // One extra type for the footer, numbered after the wrapped types. If the wrapped adapter
        // has types 0 and 1, the footer is type 2.
        return adapter.getViewTypeCount() + 1;
    }

    /**
     * The footer has its own view type, so it is never handed to the wrapped adapter.
     */
    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? adapter.getViewTypeCount() : adapter.getItemViewType(position);
    }

    @Override
    public boolean isEnabled(int position) {
        // The footer is always enabled, so it can take the retry click.
        return isFooter(position) || adapter.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!isFooter(position)) {
            return adapter.getView(position, convertView, parent);
        }
        if (parent instanceof AdapterView) {
            adapterView = (AdapterView<?>) parent;
        }
        // Only DONE starts a load. LOADING is already waiting and FAILED waits for a click, so
        // redraws do not send the request again.
        if (state == LoadState.DONE) {
            load();
        }
        // convertView here is always an earlier footer, since the footer has a view type of its
        // own.
        TextView footer = (TextView) convertView;
        if (footer == null) {
            footer = new TextView(context);
            footer.setGravity(Gravity.CENTER);
            // 15 dp of padding. At density 2.0 that is 30 px.
            int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
            footer.setPadding(padding, padding, padding, padding);
            footer.setOnClickListener(this);
        }
        footer.setText(state == LoadState.FAILED ? "加载失败，点击重试" : "正在加载…");
        return footer;
    }

    /**
     * A click on the footer loads, unless a load is running.
     */
    @Override
    public void onClick(View v) {
        if (state != LoadState.LOADING) {
            load();
            // load() does not notify, so the text changes from retry to loading only because of
            // this call.
            notifyDataSetChanged();
        }
    }

    private void load() {
        // Set before the listener runs, so a listener that answers at once with hasMore or
        // setState is not overwritten afterwards.
        state = LoadState.LOADING;
        if (listener != null) {
            listener.onLoad(adapterView);
        }
    }
}
