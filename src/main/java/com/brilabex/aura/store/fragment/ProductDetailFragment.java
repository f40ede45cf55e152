package com.brilabex.aura.store.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.squareup.picasso.Picasso;
import com.brilabex.aura.BrilabexMain;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.fragments.interfaces.ProductDetailFragmentResultCallback;
import com.brilabex.aura.helper.interfaces.MarketPlaceListenerAdapter;
import com.brilabex.aura.store.MarketPlaceManager;
import com.brilabex.aura.store.data.ProductDetailEntry;
import com.brilabex.aura.store.data.ProductDetailGalleryItem;

/**
 * One store product: its title, price, description and gallery, with a buy button that opens the
 * purchase in the engine's store. It is given the product ("product"), or its id ("product_id")
 * whose detail it asks the market place for. Once a purchase is installed it closes and tells the
 * opener to refresh.
 */
public class ProductDetailFragment extends AbstractScreenFragment {

    private ProductDetailEntry mProduct;
    private String mProductId;
    private boolean mInstalled;

    private final MarketPlaceListenerAdapter mMarketPlaceListener = new MarketPlaceListenerAdapter() {
        @Override
        public void onProductDetail(ProductDetailEntry product) {
            if (mProduct == null && product != null && (mProductId == null || mProductId.equals(product.getId()))) {
                mProduct = product;
                showProduct(getView());
            }
        }

        @Override
        public void onInstallDone() {
            mInstalled = true;
            if (isAdded()) {
                performHomeAction();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        mProduct = arguments.getParcelable("product");
        mProductId = mProduct != null ? mProduct.getId() : arguments.getString("product_id");
        mMarketPlaceListener.register();
        if (mProduct == null && mProductId != null) {
            MarketPlaceManager.nativeRequestGet(mProductId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(com.brilabex.traffic.R.id.buyButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy();
            }
        });
        showProduct(view);
    }

    private void showProduct(View view) {
        if (view == null) {
            return;
        }
        final ProgressBar progressBar = view.findViewById(R.id.productDetailProgress);
        final Button buyButton = view.findViewById(com.brilabex.traffic.R.id.buyButton);
        if (mProduct == null) {
            progressBar.setVisibility(View.VISIBLE);
            buyButton.setEnabled(false);
            return;
        }
        progressBar.setVisibility(View.GONE);
        buyButton.setEnabled(true);
        if (mToolbar != null) {
            mToolbar.setTitle(mProduct.getTitle());
        }
        ((TextView) view.findViewById(com.brilabex.traffic.R.id.title)).setText(mProduct.getTitle());
        ((TextView) view.findViewById(com.brilabex.traffic.R.id.text)).setText(
                TextUtils.isEmpty(mProduct.getDescription()) ? "" : Html.fromHtml(mProduct.getDescription()));
        buyButton.setText(mProduct.getPrice());

        final LinearLayout gallery = view.findViewById(R.id.productDetailGallery);
        gallery.removeAllViews();
        final LayoutInflater inflater = LayoutInflater.from(view.getContext());
        for (ProductDetailGalleryItem item : mProduct.getGallery()) {
            final ImageView image = (ImageView) inflater.inflate(R.layout.item_product_gallery, gallery, false);
            image.setContentDescription(item.getTitle());
            if (!TextUtils.isEmpty(item.getUrl())) {
                Picasso.with(view.getContext()).load(item.getUrl()).into(image);
            }
            gallery.addView(image);
        }
    }

    private void buy() {
        final BrilabexMain main = BrilabexMain.getInstance();
        if (main != null && mProductId != null) {
            main.OpenMyBrilabex(mProductId, 1, "product_detail");
        }
    }

    @Override
    public void onDestroy() {
        mMarketPlaceListener.unregister();
        super.onDestroy();
        final ProductDetailFragmentResultCallback callback = retrieveCallback(ProductDetailFragmentResultCallback.class);
        if (callback != null && isRemoving()) {
            callback.onProductDetailFragmentResult(mInstalled);
        }
    }
}
