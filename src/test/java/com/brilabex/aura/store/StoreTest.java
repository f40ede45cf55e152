package com.brilabex.aura.store;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.OfflineHomeActivity;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.search.fragment.SearchScreens;
import com.brilabex.aura.settings.first_run.fragments.FirstRunWizardLicenseExpiredFragment;
import com.brilabex.aura.store.data.ProductDetailEntry;
import com.brilabex.aura.store.fragment.MarketPlaceFragment;
import com.brilabex.aura.store.fragment.ProductDetailFragment;
import com.brilabex.aura.voucher.VoucherUpgradeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.util.Collections;

import standin.engine.EngineState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The store: the voucher upgrade's product detail, and the market place the expired-licence screen opens. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StoreTest {

    private ActivityController<OfflineHomeActivity> mController;
    private OfflineHomeActivity mActivity;

    @Before
    public void setUp() {
        EngineState.reset();
        EngineState.setConnected(true);
        EngineState.setProducts(
                new ProductDetailEntry("voucher-upgrade", "World maps", "All the <b>maps</b>", "9.99", null),
                new ProductDetailEntry("speedcams", "Speed cameras", "Warnings", "4.99", null));
        mController = SearchScreens.launch();
        mActivity = mController.get();
    }

    @After
    public void tearDown() {
        SearchScreens.close(mController);
    }

    private void confirm(String tag) {
        final DialogFragment dialog = (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag(tag);
        ((android.support.v7.app.AlertDialog) dialog.getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        SearchScreens.settle();
    }

    @Test
    public void voucherUpgradeShowsTheProductAndBuysItInTheStore() {
        new VoucherUpgradeDialog(mActivity).showDialog();
        SearchScreens.settle();
        confirm("upgrade_to_download_map");

        final Fragment detail = mActivity.getSupportFragmentManager().findFragmentByTag("fragment_brilabex_store_tag");
        assertTrue(detail instanceof ProductDetailFragment);
        assertEquals("World maps", ((TextView) detail.getView().findViewById(com.brilabex.traffic.R.id.title)).getText().toString());
        final Button buy = detail.getView().findViewById(com.brilabex.traffic.R.id.buyButton);
        assertEquals("9.99", buy.getText().toString());

        buy.performClick();
        SearchScreens.settle();
        assertEquals(Collections.singletonList("voucher-upgrade"), EngineState.getOpenedStoreProducts());
    }

    @Test
    public void expiredLicenceOpensTheMarketPlaceWithItsProducts() {
        Fragments.getBuilder(mActivity, R.id.layer_dashboard)
                .forClass(FirstRunWizardLicenseExpiredFragment.class)
                .withTag("fragment_frw_license_expired_tag")
                .replace();
        SearchScreens.settle();
        mActivity.getSupportFragmentManager().findFragmentByTag("fragment_frw_license_expired_tag")
                .getView().findViewById(com.brilabex.traffic.R.id.buyButton).performClick();
        SearchScreens.settle();

        final MarketPlaceFragment store = (MarketPlaceFragment) mActivity.getSupportFragmentManager().findFragmentByTag("fragment_brilabex_store_tag");
        final RecyclerView products = store.getView().findViewById(R.id.marketPlaceList);
        products.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        products.layout(0, 0, 1080, 1920);
        assertEquals(2, products.getAdapter().getItemCount());

        products.getChildAt(1).performClick();
        SearchScreens.settle();
        final ProductDetailFragment detail = (ProductDetailFragment) mActivity.getSupportFragmentManager().findFragmentByTag("fragment_product_detail_tag");
        assertEquals("Speed cameras", ((TextView) detail.getView().findViewById(com.brilabex.traffic.R.id.title)).getText().toString());
    }
}
