package standin.store;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the store's in-app billing service (version 3), bound in this process once a test
 * installs it. It answers as for an unpaid user: billing is supported, nothing is owned and no
 * product can be bought. Only a test's own call (own) gives the user a product, signed with the
 * test's own key.
 */
public final class BillingServiceStandIn extends IInAppBillingService.Stub {
    private static final int RESULT_OK = 0;
    private static final int RESULT_ITEM_UNAVAILABLE = 4;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private final Map<String, String> mOwned = new LinkedHashMap<>();
    private final Map<String, String> mSignatures = new LinkedHashMap<>();

    /**
     * Binds the stand-in for the billing service's intent.
     */
    public static BillingServiceStandIn install() {
        final BillingServiceStandIn service = new BillingServiceStandIn();
        final Application application = RuntimeEnvironment.getApplication();
        final Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.android.vending", "BillingService"), service);
        return service;
    }

    /**
     * The user owns the product (a test's own call); its purchase data is signed with the test's key.
     */
    public synchronized void own(String sku, PrivateKey key) {
        try {
            mOwned.put(sku, new JSONObject()
                    .put("orderId", "order-" + sku)
                    .put("packageName", RuntimeEnvironment.getApplication().getPackageName())
                    .put("productId", sku)
                    .put("purchaseTime", 0)
                    .put("purchaseState", 0)
                    .put("purchaseToken", "token-" + sku)
                    .toString());
            final Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(key);
            signature.update(mOwned.get(sku).getBytes(StandardCharsets.UTF_8));
            mSignatures.put(sku, Base64.getEncoder().encodeToString(signature.sign()));
        } catch (JSONException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return RESULT_OK;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        final ArrayList<String> details = new ArrayList<>();
        final ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (skus != null) {
            for (String sku : skus) {
                if (mOwned.containsKey(sku)) {
                    details.add("{\"productId\":\"" + sku + "\",\"type\":\"inapp\",\"price\":\"\",\"title\":\"" + sku + "\"}");
                }
            }
        }
        final Bundle result = response(RESULT_OK);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        return response(RESULT_ITEM_UNAVAILABLE);
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        final Bundle result = response(RESULT_OK);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(mOwned.keySet()));
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(mOwned.values()));
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(mSignatures.values()));
        return result;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (String sku : mOwned.keySet()) {
            if (purchaseToken.equals("token-" + sku)) {
                mOwned.remove(sku);
                mSignatures.remove(sku);
                return RESULT_OK;
            }
        }
        return RESULT_ITEM_NOT_OWNED;
    }

    private static Bundle response(int code) {
        final Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }
}
