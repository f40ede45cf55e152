/*
 * Provides a debug screen for exercising the in-app billing helper with test products. onCreate
 * registers the fragment with BrilabexMain for results under TEST_PURCHASE_REQUEST_CODE and
 * creates the IabHelper. onViewCreated starts the helper's setup and enables the six buttons only
 * if setup succeeds. onDestroy disposes the helper and removes the result listener. The buttons
 * buy, consume or query products, and every outcome is shown in an AlertDialog by the helper
 * callbacks this class implements. The purchase result arrives through onActivityResult and is
 * passed to the helper, which then calls onIabPurchaseFinished.
 */
package com.brilabex.aura.settings.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.BrilabexMain;
import com.brilabex.aura.feature.ResultListener;
import com.brilabex.aura.feature.store.v3.IabHelper;
import com.brilabex.aura.feature.store.v3.IabResult;
import com.brilabex.aura.feature.store.v3.Inventory;
import com.brilabex.aura.feature.store.v3.Purchase;
import com.brilabex.aura.fragments.AbstractScreenFragment;

public class InAppDebugFragment extends AbstractScreenFragment implements ResultListener,
        IabHelper.OnConsumeFinishedListener, IabHelper.OnIabPurchaseFinishedListener,
        IabHelper.QueryInventoryFinishedListener {
    /**
     * One request code ties together the listener registration in onCreate, the purchase launch in
     * buy and the routing in onActivityResult, so all three must use the same value.
     */
    private static final int TEST_PURCHASE_REQUEST_CODE = 19487;
    /**
     * The first test SKU, used by its buy and consume buttons.
     */
    private static final String TEST_PRODUCT_SKU_1 = "brilabex_debug_product_test_00001";

    /**
     * The second test SKU, used by its buy and consume buttons.
     */
    private static final String TEST_PRODUCT_SKU_2 = "brilabex_debug_product_test_00002";

    private IabHelper mHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered under the purchase request code so the activity result for a test purchase
        // reaches this fragment.
        BrilabexMain.getInstance().addResultListener(TEST_PURCHASE_REQUEST_CODE, this);

        mHelper = new IabHelper(getActivity(), null);
        // Turns on the helper's debug logging for this test screen.
        mHelper.enableDebugLogging(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_inapp_debug_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Button buyButton1 = view.findViewById(R.id.debugSettingsTestBuy1);
        final Button buyButton2 = view.findViewById(R.id.debugSettingsTestBuy2);
        final Button buyButtonInvalid = view.findViewById(R.id.debugSettingsTestBuyInvalid);
        final Button consumeButton1 = view.findViewById(R.id.debugSettingsTestConsume1);
        final Button consumeButton2 = view.findViewById(R.id.debugSettingsTestConsume2);
        final Button queryButton = view.findViewById(R.id.debugSettingsTestQuery);

        // Setup completes asynchronously. The buttons are enabled only in the success branch; on
        // failure they keep their layout state and an alert shows the response code.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    buyButton1.setEnabled(true);
                    buyButton2.setEnabled(true);
                    buyButtonInvalid.setEnabled(true);
                    consumeButton1.setEnabled(true);
                    consumeButton2.setEnabled(true);
                    queryButton.setEnabled(true);
                    Toast.makeText(getContext(), "Billing initialized (com.android.vending.billing.InAppBillingService.BIND)", Toast.LENGTH_LONG).show();
                } else {
                    alert("Init Error " + result.getResponse(), result.getMessage());
                }
            }
        });

        buyButton1.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                buy(TEST_PRODUCT_SKU_1);
            }
        });

        buyButton2.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                buy(TEST_PRODUCT_SKU_2);
            }
        });

        buyButtonInvalid.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Buys a product id that is not one of the test SKUs, to show how billing reports
                // an unknown product.
                buy("this_is_an_invalid_product_lets_see_what_will_happen_brilabex_forever!");
            }
        });

        consumeButton1.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                consume(TEST_PRODUCT_SKU_1);
            }
        });

        consumeButton2.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                consume(TEST_PRODUCT_SKU_2);
            }
        });

        queryButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // This fragment is the listener, so the result lands in onQueryInventoryFinished
                // below. The toast appears before the query completes.
                mHelper.queryInventoryAsync(InAppDebugFragment.this);
                Toast.makeText(getContext(), "Querying...", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Releases the helper and drops the result registration before the superclass teardown.
        mHelper.dispose();
        BrilabexMain.getInstance().removeResultListener(TEST_PURCHASE_REQUEST_CODE);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the test purchase code goes to the helper, which completes the purchase flow; any
        // other code falls through to the superclass.
        switch (requestCode) {
            case TEST_PURCHASE_REQUEST_CODE:
                // Pass on the activity result to the helper for handling
                mHelper.handleActivityResult(requestCode, resultCode, data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Callback when purchase finished
    public void onIabPurchaseFinished(IabResult result, Purchase info) {
        // The purchase info is null when the purchase failed; the dialog then has a title but no
        // message.
        alert(result.getMessage() + " (" + result.getResponse() + ")", info != null ? info.toString() : null);
    }

    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
        if (result.isSuccess()) {
            // Starts with the count of owned SKUs and then adds one block per SKU with its details
            // and purchase. For example, two owned SKUs give "Total owned products: 2" followed by
            // two blocks.
            StringBuilder msg = new StringBuilder("Total owned products: " + inv.getAllOwnedSkus().size() + "\n");

            for (String ownedSku : inv.getAllOwnedSkus()) {
                msg.append("\n").append(ownedSku).append(", ").append(inv.getSkuDetails(ownedSku).toString()).append(", ").append(inv.getPurchase(ownedSku).toString()).append("\n");
            }

            alert(result.getMessage() + " (" + result.getResponse() + ")", msg.toString());
        } else {
            alert("Query Error " + result.getResponse(), result.getMessage());
        }
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        // Reports the consume result together with the consumed purchase.
        alert(result.getMessage() + " (" + result.getResponse() + ")", purchase.toString());
    }

    private void buy(String product) {
        // Uses item type "inapp", the shared request code, this fragment as the purchase listener
        // and an empty developer payload.
        mHelper.launchPurchaseFlow(getActivity(), product, "inapp", TEST_PURCHASE_REQUEST_CODE, this, "");
    }

    private void consume(final String product) {
        // Consuming needs the Purchase object, so the inventory is queried first. A separate
        // listener is used so the result drives the consume path rather than the inventory dialog.
        mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                if (result.isSuccess()) {
                    Purchase purchase = inv.getPurchase(product);
                    if (purchase != null) {
                        // Only a SKU found in the fresh inventory is consumed, and the outcome
                        // goes to onConsumeFinished.
                        mHelper.consumeAsync(purchase, InAppDebugFragment.this);
                    } else {
                        alert("Consume Error", product + " not purchased.");
                    }
                } else {
                    alert("Consume (preparing) Error " + result.getResponse(), result.getMessage());
                }
            }
        });
        // Shown right after the query starts, before its result arrives.
        Toast.makeText(getContext(), "Consuming...", Toast.LENGTH_LONG).show();
    }

    /**
     * Builds and shows a dialog with the given title and message; the OK button has no listener
     * and just dismisses it.
     */
    private void alert(String title, String msg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setPositiveButton("OK", null);
        dialog.create().show();
    }
}
