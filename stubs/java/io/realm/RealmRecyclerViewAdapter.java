// Stand-in for io.realm.RealmRecyclerViewAdapter from Realm's Android adapters library: a RecyclerView
// adapter over a Realm collection that, with autoUpdate, redraws when live results change.
package io.realm;

import android.support.v7.widget.RecyclerView;

public abstract class RealmRecyclerViewAdapter<T extends RealmModel, S extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<S> {

    private final boolean mAutoUpdate;
    private final OrderedRealmCollection<T> mData;
    private final RealmChangeListener<RealmResults<T>> mListener = new RealmChangeListener<RealmResults<T>>() {
        @Override
        public void onChange(RealmResults<T> results) {
            notifyDataSetChanged();
        }
    };

    public RealmRecyclerViewAdapter(OrderedRealmCollection<T> data, boolean autoUpdate) {
        mData = data;
        mAutoUpdate = autoUpdate;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (mAutoUpdate && mData instanceof RealmResults) {
            ((RealmResults<T>) mData).addChangeListener(mListener);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (mAutoUpdate && mData instanceof RealmResults) {
            ((RealmResults<T>) mData).removeChangeListener(mListener);
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public T getItem(int index) {
        return mData == null ? null : mData.get(index);
    }

    public OrderedRealmCollection<T> getData() {
        return mData;
    }
}
