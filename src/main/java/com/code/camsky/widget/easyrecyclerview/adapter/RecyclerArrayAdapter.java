/*
 * Keeps the rows in mObjects. The add, insert, remove and clear methods change that list and then
 * send the matching notify call, so the RecyclerView updates only the touched range.
 * onCreateViewHolder is final: it asks the subclass's OnCreateViewHolder for the row and attaches
 * the click and long-click handlers once per holder. onBindViewHolder then hands each row its item
 * through setData. The handlers read the holder's current adapter position at tap time, so moves
 * and removals never send stale indices.
 */
package com.code.camsky.widget.easyrecyclerview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over an ArrayList: subclasses create the rows (BaseViewHolder), and taps and
 * long presses on a row reach the listeners with its position. Changing the data notifies the list.
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position, View itemView);
    }

    /**
     * Subclasses and getAllData reach this list directly. Changing it that way skips the notify
     * calls, so the caller must then refresh the list.
     */
    protected final List<T> mObjects = new ArrayList<>();
    private final Context mContext;
    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;

    public RecyclerArrayAdapter(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Capital O: this is the subclass hook, separate from the framework's onCreateViewHolder that
     * wraps it.
     */
    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            // NO_POSITION shows up while a row is being removed or before layout catches up; such
            // taps are dropped.
            if (mItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mItemClickListener.onItemClick(position);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            // Returns false, leaving the long press unconsumed, when no listener is set or the
            // position is gone. Otherwise the listener's result decides.
            return mItemLongClickListener != null && position != RecyclerView.NO_POSITION
                    && mItemLongClickListener.onItemLongClick(position, v);
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(getItem(position));
    }

    @Override
    public int getItemCount() {
        return mObjects.size();
    }

    public int getCount() {
        return mObjects.size();
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    /** The adapter's own list (an ArrayList). */
    public List<T> getAllData() {
        return mObjects;
    }

    public void add(T object) {
        mObjects.add(object);
        // The new item is last, so after adding, its index is size minus one.
        notifyItemInserted(mObjects.size() - 1);
    }

    public void addAll(Collection<? extends T> collection) {
        if (collection == null || collection.isEmpty()) {
            return;
        }
        int start = mObjects.size();
        mObjects.addAll(collection);
        // start is read before addAll, so with 3 items and 2 added, the inserted range is 3..4.
        notifyItemRangeInserted(start, collection.size());
    }

    public void insert(T object, int index) {
        mObjects.add(index, object);
        notifyItemInserted(index);
    }

    public void insertAll(Collection<? extends T> collection, int index) {
        if (collection == null || collection.isEmpty()) {
            return;
        }
        mObjects.addAll(index, collection);
        notifyItemRangeInserted(index, collection.size());
    }

    public void remove(T object) {
        // indexOf uses equals and finds only the first match; an absent object is ignored.
        int position = mObjects.indexOf(object);
        if (position >= 0) {
            remove(position);
        }
    }

    public void remove(int position) {
        mObjects.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        mObjects.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.mItemLongClickListener = listener;
    }
}
