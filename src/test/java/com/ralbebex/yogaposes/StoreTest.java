/*
 * Robolectric tests of the store and of the purchase state the other screens see. Purchases are
 * read back from the "yoga_poses" shared preferences, one boolean per sku. A button counts as
 * bought when its background is a ColorDrawable of btn_in_app_color. Without the shadow,
 * IabHelper's purchase flow reports billing unavailable; the annotated tests swap in
 * ShadowIabHelper so that purchases and restores succeed.
 */
package com.ralbebex.yogaposes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * These sku strings double as preference keys, so they must match what the store writes.
     */
    static final String UNLOCK = "com.ralbebex.yogaposes.unlockposes";
    static final String REMOVE_AD = "com.ralbebex.yogaposes.removead";
    static final String FULL = "com.ralbebex.yogaposes.fullversion";

    @Before
    public void nothingOwned() {
        // The owned set is static and shared by all tests in the run, so each test starts with
        // nothing owned.
        ShadowIabHelper.owned.clear();
    }

    static boolean stored(String sku) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("yoga_poses", 0).getBoolean(sku, false);
    }

    static boolean shownBought(StoreActivity store, int id) {
        // The cast assumes a color background, so this is only called on buttons expected to look
        // bought.
        return ((ColorDrawable) store.findViewById(id).getBackground()).getColor()
                == store.getResources().getColor(R.color.btn_in_app_color);
    }

    static boolean adLoaded(Activity activity) {
        TextView ad = (TextView) activity.findViewById(R.id.addbanner);
        // An ad counts as loaded only when the banner is visible and shows "Ad"; a hidden banner
        // or one never loaded fails.
        return ad.getVisibility() == View.VISIBLE && "Ad".contentEquals(ad.getText());
    }

    static void noNetwork() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static Activity stepsOfFirstPose() {
        // Opens the steps of pose 0 directly, with the same extras the detail screen sends.
        Intent intent = new Intent().putExtra("pos", 0).putExtra("pose_name", MyApp.data.poses.get(0).imageName);
        return Robolectric.buildActivity(ViewPagerActivity.class, intent).setup().get();
    }

    @Test
    public void unpaidStoreBuysNothingShowsAdsAndHomeFinishes() {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        assertTrue(adLoaded(store));
        store.findViewById(R.id.btn_unlock_poses).performClick();
        store.findViewById(R.id.btn_full_version).performClick();
        // Every purchase fails here, so neither sku is stored and the unlock button keeps a
        // background that isn't a plain color.
        assertFalse(stored(UNLOCK) || stored(FULL));
        assertFalse(store.findViewById(R.id.btn_unlock_poses).getBackground() instanceof ColorDrawable);
        assertTrue(adLoaded(Robolectric.buildActivity(YogaPosesListActivity.class).setup().get()));
        assertTrue(adLoaded(stepsOfFirstPose()));

        store.findViewById(R.id.iv_poses_list_home).performClick();
        assertTrue(store.isFinishing());
    }

    @Test
    public void withoutNetworkBuyRestoreAndUnlockShowTheNetworkAlert() {
        noNetwork();
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        // With no network, the banner is expected not to load.
        assertFalse(adLoaded(store));
        for (int id : new int[] { R.id.btn_remove_add, R.id.btn_restore_purchase }) {
            // Resetting before each click makes the check see only this click's dialog.
            ShadowAlertDialog.reset();
            store.findViewById(id).performClick();
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        }
        ShadowAlertDialog.reset();
        YogaPosesListActivity list = Robolectric.buildActivity(YogaPosesListActivity.class).setup().get();
        // Row 11 is past the ten free rows, so its lock icon is visible and can be tapped.
        BrowseTest.row(list, 11).findViewById(R.id.iv_list_item_lock).performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    @Config(shadows = ShadowIabHelper.class, instrumentedPackages = "com.ralbebex.yogaposes.inapp")
    public void buyingStoresTheItemAndAlreadyBoughtStartsNoPurchase() {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        store.findViewById(R.id.btn_remove_add).performClick();
        assertTrue(stored(REMOVE_AD));
        assertTrue(shownBought(store, R.id.btn_remove_add));
        assertFalse(stored(UNLOCK));
        // After the remove-ad purchase, ads must stay off on the list, on the steps and on a new
        // store alike.
        assertFalse(adLoaded(Robolectric.buildActivity(YogaPosesListActivity.class).setup().get()));
        assertFalse(adLoaded(stepsOfFirstPose()));
        assertFalse(adLoaded(Robolectric.buildActivity(StoreActivity.class).setup().get()));

        // Clearing the owned set shows that the second click is refused on the stored preference
        // alone: the toast appears and no purchase is launched.
        ShadowIabHelper.owned.clear();
        store.findViewById(R.id.btn_remove_add).performClick();
        assertEquals("You have already subscribed", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowIabHelper.owned.isEmpty());

        // The full version is expected to mark the unlock button bought as well and to unlock
        // every row, checked here on the last row, 14.
        store.findViewById(R.id.btn_full_version).performClick();
        assertTrue(stored(FULL));
        assertTrue(shownBought(store, R.id.btn_full_version) && shownBought(store, R.id.btn_unlock_poses));
        store.findViewById(R.id.btn_unlock_poses).performClick();
        assertEquals("You have already subscribed", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowIabHelper.owned.contains(UNLOCK));
        YogaPosesListActivity list = Robolectric.buildActivity(YogaPosesListActivity.class).setup().get();
        assertEquals(View.GONE, BrowseTest.row(list, 14).findViewById(R.id.iv_list_item_lock).getVisibility());
    }

    @Test
    @Config(shadows = ShadowIabHelper.class, instrumentedPackages = "com.ralbebex.yogaposes.inapp")
    public void restoreStoresOwnedItems() {
        // Restore reads the inventory, so owned skus become stored ones while the unowned full
        // version stays false.
        ShadowIabHelper.owned.add(UNLOCK);
        ShadowIabHelper.owned.add(REMOVE_AD);
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        store.findViewById(R.id.btn_restore_purchase).performClick();
        assertTrue(stored(UNLOCK) && stored(REMOVE_AD));
        assertFalse(stored(FULL));
        assertTrue(shownBought(store, R.id.btn_unlock_poses) && shownBought(store, R.id.btn_remove_add));
        assertEquals("Restore Successfull", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = ShadowIabHelper.class, instrumentedPackages = "com.ralbebex.yogaposes.inapp")
    public void lockedRowUnlocksPosesInTheList() {
        YogaPosesListActivity list = Robolectric.buildActivity(YogaPosesListActivity.class).setup().get();
        // Row 10 is the first locked row. Tapping its lock buys the unlock, hides the lock on the
        // same list and opens no detail screen.
        BrowseTest.row(list, 10).findViewById(R.id.iv_list_item_lock).performClick();
        assertTrue(stored(UNLOCK));
        assertEquals("Yoga poses unlocked successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, BrowseTest.row(list, 10).findViewById(R.id.iv_list_item_lock).getVisibility());
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
