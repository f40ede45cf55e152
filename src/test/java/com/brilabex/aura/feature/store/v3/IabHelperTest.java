package com.brilabex.aura.feature.store.v3;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

import standin.store.BillingServiceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** In-app billing against the store stand-in: set up, an unpaid user owns nothing and cannot buy. */
@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {

    private IabHelper mHelper;

    @Before
    public void setUp() {
        mHelper = new IabHelper(RuntimeEnvironment.getApplication(), null);
    }

    @After
    public void tearDown() {
        mHelper.dispose();
    }

    private IabResult setUp(IabHelper helper) {
        final AtomicReference<IabResult> result = new AtomicReference<>();
        helper.startSetup(result::set);
        ShadowLooper.idleMainLooper();
        return result.get();
    }

    private Inventory queryInventory() throws InterruptedException {
        final AtomicReference<Inventory> inventory = new AtomicReference<>();
        final AtomicReference<IabResult> result = new AtomicReference<>();
        mHelper.queryInventoryAsync((r, inv) -> {
            result.set(r);
            inventory.set(inv);
        });
        for (int i = 0; i < 100 && result.get() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(String.valueOf(result.get()), result.get().isSuccess());
        return inventory.get();
    }

    @Test
    public void withoutTheStoreBillingIsUnavailable() {
        IabResult result = setUp(mHelper);

        assertEquals(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, result.getResponse());
    }

    @Test
    public void unpaidUserOwnsNothingAndCannotBuy() throws InterruptedException {
        BillingServiceStandIn.install();
        assertTrue(setUp(mHelper).isSuccess());

        assertTrue(queryInventory().getAllOwnedSkus().isEmpty());

        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<IabResult> bought = new AtomicReference<>();
        final AtomicReference<Purchase> purchase = new AtomicReference<>();
        mHelper.launchPurchaseFlow(activity, "brilabex_debug_product_test_00001", IabHelper.ITEM_TYPE_INAPP, 19487,
                (r, p) -> {
                    bought.set(r);
                    purchase.set(p);
                }, "");

        assertEquals(IabHelper.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, bought.get().getResponse());
        assertNull(purchase.get());
    }

    @Test
    public void ownedProductIsListedAndConsumedOnce() throws Exception {
        final KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        BillingServiceStandIn.install().own("brilabex_debug_product_test_00002", keys.getPrivate());
        mHelper = new IabHelper(RuntimeEnvironment.getApplication(), Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        assertTrue(setUp(mHelper).isSuccess());

        Inventory inventory = queryInventory();
        Purchase purchase = inventory.getPurchase("brilabex_debug_product_test_00002");
        assertNotNull(purchase);
        assertNotNull(inventory.getSkuDetails("brilabex_debug_product_test_00002"));

        final AtomicReference<IabResult> consumed = new AtomicReference<>();
        mHelper.consumeAsync(purchase, (p, r) -> consumed.set(r));
        for (int i = 0; i < 100 && consumed.get() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(consumed.get().isSuccess());
        assertTrue(queryInventory().getAllOwnedSkus().isEmpty());
    }
}
