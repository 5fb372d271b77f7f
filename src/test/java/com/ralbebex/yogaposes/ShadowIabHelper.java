/*
 * Robolectric shadow that replaces two IabHelper methods in tests configured with it. A purchase
 * adds the sku to the static owned set and reports success at once. An inventory query answers
 * with an Inventory whose getPurchase returns a Purchase only for owned skus.
 */
package com.ralbebex.yogaposes;

import android.app.Activity;

import com.ralbebex.yogaposes.inapp.IabHelper;
import com.ralbebex.yogaposes.inapp.IabResult;
import com.ralbebex.yogaposes.inapp.Inventory;
import com.ralbebex.yogaposes.inapp.Purchase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tests only: a billing service that takes payment, so that purchases succeed; the inventory holds the owned items.
 */
@Implements(IabHelper.class)
public class ShadowIabHelper {

    /**
     * Static, so it outlives every activity and helper instance; StoreTest clears it before each
     * test.
     */
    public static final Set<String> owned = new HashSet<String>();

    @Implementation
    protected void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            IabHelper.OnIabPurchaseFinishedListener listener) {
        owned.add(sku);
        listener.onIabPurchaseFinished(new IabResult(0, "OK"), new Purchase());
    }

    @Implementation
    protected void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
            IabHelper.QueryInventoryFinishedListener listener) {
        // The listener is called before queryInventoryAsync returns, so the caller's callback has
        // already run when the call comes back.
        listener.onQueryInventoryFinished(new IabResult(0, "OK"), new Inventory() {
            @Override
            public Purchase getPurchase(String sku) {
                return owned.contains(sku) ? new Purchase() : null;
            }
        });
    }
}
