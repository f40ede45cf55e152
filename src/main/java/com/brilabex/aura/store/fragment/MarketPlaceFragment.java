package com.brilabex.aura.store.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.fragments.interfaces.BaseFragmentResultCallback;
import com.brilabex.aura.helper.interfaces.MarketPlaceListenerAdapter;
import com.brilabex.aura.network.ConnectionManager;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.store.MarketPlaceManager;
import com.brilabex.aura.store.data.ProductDetailEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The store: the products the market place lists, each opening its detail. It is given a title and
 * the source that opened it; when it closes, the opener is told.
 */
public class MarketPlaceFragment extends AbstractScreenFragment {
    public static final String REQUEST_STORE = "store";

    private final List<ProductDetailEntry> mProducts = new ArrayList<>();
    private ProductsAdapter mAdapter;
    private String mSource;

    private final MarketPlaceListenerAdapter mMarketPlaceListener = new MarketPlaceListenerAdapter() {
        @Override
        public void onProductDetail(ProductDetailEntry product) {
            if (product == null) {
                return;
            }
            for (int i = 0; i < mProducts.size(); i++) {
                if (mProducts.get(i).getId().equals(product.getId())) {
                    mProducts.set(i, product);
                    notifyChanged();
                    return;
                }
            }
            mProducts.add(product);
            notifyChanged();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSource = getArguments().getString("source");
        mMarketPlaceListener.register();
        InfinarioAnalyticsLogger.getInstance(getContext()).track("Store", new InfinarioAnalyticsLogger.AttributeProvider() {
            @Override
            public void fillAttributes(Map<String, Object> attributes) {
                attributes.put("status", "screen shown");
                attributes.put("source", mSource);
            }
        });
        MarketPlaceManager.nativeRequestGet(REQUEST_STORE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_market_place, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mToolbar != null) {
            mToolbar.setTitle(getArguments().getString("title"));
        }
        final RecyclerView list = view.findViewById(R.id.marketPlaceList);
        list.setLayoutManager(new LinearLayoutManager(view.getContext()));
        mAdapter = new ProductsAdapter();
        list.setAdapter(mAdapter);
        notifyChanged();
    }

    private void notifyChanged() {
        final View view = getView();
        if (mAdapter == null || view == null) {
            return;
        }
        mAdapter.notifyDataSetChanged();
        final TextView empty = view.findViewById(R.id.marketPlaceEmpty);
        empty.setVisibility(mProducts.isEmpty() ? View.VISIBLE : View.GONE);
        empty.setText(ResourceManager.getCoreString(view.getContext(), ConnectionManager.nativeIsConnected()
                ? R.string.anui_store_empty : R.string.anui_frw_error_offline));
    }

    private void openProduct(ProductDetailEntry product) {
        final Bundle data = new Bundle();
        data.putParcelable("product", product);
        Fragments.getBuilder(getActivity(), R.id.layer_dashboard)
                .forClass(ProductDetailFragment.class)
                .withTag("fragment_product_detail_tag")
                .setData(data)
                .addToBackStack(true)
                .add();
    }

    @Override
    public void onDestroy() {
        mMarketPlaceListener.unregister();
        super.onDestroy();
        // The opener hears of it when the store closes, not when the whole screen goes.
        final BaseFragmentResultCallback callback = retrieveCallback(BaseFragmentResultCallback.class);
        if (callback != null && isRemoving()) {
            callback.onFragmentFinished(true);
        }
    }

    private class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_market_place_product, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final ProductDetailEntry product = mProducts.get(position);
            holder.mTitle.setText(product.getTitle());
            holder.mPrice.setText(product.getPrice());
        }

        @Override
        public int getItemCount() {
            return mProducts.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            final TextView mTitle;
            final TextView mPrice;

            ViewHolder(View itemView) {
                super(itemView);
                mTitle = itemView.findViewById(com.brilabex.traffic.R.id.title);
                mPrice = itemView.findViewById(com.brilabex.traffic.R.id.text);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                final int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    openProduct(mProducts.get(position));
                }
            }
        }
    }
}
