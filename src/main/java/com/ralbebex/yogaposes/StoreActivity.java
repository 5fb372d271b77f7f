/*
 * Runs the in-app store screen: it shows what has been bought, using three boolean flags in the
 * "yoga_poses" preferences, starts billing purchases through an IabHelper, and restores earlier
 * purchases from an inventory query. onCreate builds the helper, binds views in InItView, creates
 * the interstitial and then calls ManageButton, which needs those views and that interstitial
 * already in place. Each purchase, restore or update path writes the SKU string itself as the
 * preference key and then calls ManageButton again, so that method is where the flags become
 * button colours and ad requests. One AdListener serves both the banner and the interstitial.
 */
package com.ralbebex.yogaposes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ralbebex.common.FontStyle;
import com.ralbebex.common.Utility;
import com.ralbebex.yogaposes.inapp.IabHelper;
import com.ralbebex.yogaposes.inapp.IabResult;
import com.ralbebex.yogaposes.inapp.Inventory;
import com.ralbebex.yogaposes.inapp.Purchase;

import java.util.ArrayList;
import java.util.Random;

public class StoreActivity extends Activity implements View.OnClickListener {
    /**
     * Billing helper behind purchases, restores and onActivityResult; it is created and its setup
     * is started in onCreate.
     */
    private IabHelper buyHelper;
    private final String TAG = "StoreActivity";

    private Button btnUnlockPose;
    private Button btnremoveAdd;
    private Button btnFullVersion;
    private Button btnRestorePurchase;

    private Context mContext;

    /**
     * Purchase codes checked by dealWithSuccessfulPurchase; inAppPurchase passes
     * REQUEST_UNLOCK_POSES as the request code for every SKU it launches.
     */
    public static final int REQUEST_REMOVE_ADD = 2000;
    public static final int REQUEST_UNLOCK_POSES = 3000;
    public static final int REQUEST_FULL_APP = 4000;
    public static final int REQUEST_UNLOCK_INFO = 5000;
    public static final int REQUEST_MORE_INFO = 6000;

    private IabHelper mHelper;

    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mSharedPreferencesEditor;
    private Purchase purchase;
    private AdView adview;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store);

        buyHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        // InItView has to come before callInterstitialAd and ManageButton, because ManageButton
        // touches adview and the buttons and may load the interstitial that callInterstitialAd
        // creates.
        InItView();
        buyHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
            }
        });
        callInterstitialAd();

        ManageButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the activity lifecycle to the banner, as onPause and onDestroy do below.
        adview.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adview.pause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        adview.destroy();
    }

    private void callInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.ad_mob_interstitial_id));
        interstitialAd.setAdListener(adListener);
    }

    /**
     * Shared by banner and interstitial: when either finishes loading, a ready interstitial is
     * shown instead of revealing the banner, which ManageButton leaves GONE until this callback
     * runs.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();

            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                adview.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Reads the three purchase flags and applies them to ads and button colours; it runs again
     * after every flag write, so each call with no ad-free flag set may start new ad requests.
     */
    private void ManageButton() {

        mSharedPreferences = getSharedPreferences("yoga_poses",
                MODE_PRIVATE);

        boolean isUnlockPoses = mSharedPreferences.getBoolean(
                "com.ralbebex.yogaposes.unlockposes", false);

        boolean isRemoveAd = mSharedPreferences.getBoolean(
                "com.ralbebex.yogaposes.removead", false);

        boolean isFullApp = mSharedPreferences
                .getBoolean("com.ralbebex.yogaposes.fullversion", false);

        // Ads are requested only when neither removead nor fullversion is set and the network is
        // up; the interstitial is requested on about half of these calls, decided by
        // Random.nextBoolean.
        if (!isRemoveAd && !isFullApp) {
            adview.setVisibility(View.GONE);

            if (Utility.isNetworkAvailable(this)) {
                AdRequest adRequest = new AdRequest.Builder().build();
                adview.loadAd(adRequest);

                Random r = new Random();

                if (r.nextBoolean()) {
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            }
        } else {
            adview.setVisibility(View.GONE);
        }

        if (isRemoveAd) {
            btnremoveAdd.setBackgroundColor(getResources().getColor(
                    R.color.btn_in_app_color));
            btnremoveAdd.setTextColor(getResources().getColor(R.color.Black));
        }
        if (isUnlockPoses) {
            btnUnlockPose.setBackgroundColor(getResources().getColor(
                    R.color.btn_in_app_color));
            btnUnlockPose.setTextColor(getResources().getColor(R.color.Black));
        }
        // The restore button is highlighted here only when all three flags are set, or by the
        // fullversion block below; for example unlockposes and removead alone leave it in its
        // default colours.
        if (isUnlockPoses && isRemoveAd && isFullApp) {
            btnRestorePurchase.setBackgroundColor(getResources().getColor(
                    R.color.btn_in_app_color));
            btnRestorePurchase.setTextColor(getResources().getColor(R.color.Black));
        }

        // fullversion stands for the other two purchases, so it highlights all four buttons
        // whatever the individual flags say.
        if (isFullApp) {
            btnremoveAdd.setBackgroundColor(getResources().getColor(
                    R.color.btn_in_app_color));
            btnremoveAdd.setTextColor(getResources().getColor(R.color.Black));
            btnUnlockPose.setBackgroundColor(getResources().getColor(
                    R.color.btn_in_app_color));
            btnUnlockPose.setTextColor(getResources().getColor(R.color.Black));
            btnFullVersion.setBackgroundColor(getResources().getColor(
                    R.color.btn_in_app_color));
            btnFullVersion.setTextColor(getResources().getColor(R.color.Black));
            btnRestorePurchase.setBackgroundColor(getResources().getColor(
                    R.color.btn_in_app_color));
            btnRestorePurchase.setTextColor(getResources().getColor(R.color.Black));

        }

    }

    /**
     * Finds views, applies fonts and wires clicks; only the restore button and the home view get
     * this activity as OnClickListener here.
     */
    private void InItView() {

        mContext = StoreActivity.this;

        adview = (AdView) findViewById(R.id.addbanner);
        adview.setAdListener(adListener);

        TextView lblTitle = (TextView) findViewById(R.id.tv_store_list_title);
        FontStyle.setCicleGordita(lblTitle, getAssets());

        btnUnlockPose = (Button) findViewById(R.id.btn_unlock_poses);
        FontStyle.setCicleSemi(btnUnlockPose, getAssets());

        btnremoveAdd = (Button) findViewById(R.id.btn_remove_add);
        FontStyle.setCicleSemi(btnremoveAdd, getAssets());

        btnFullVersion = (Button) findViewById(R.id.btn_full_version);
        FontStyle.setCicleSemi(btnFullVersion, getAssets());

        btnRestorePurchase = (Button) findViewById(R.id.btn_restore_purchase);
        FontStyle.setCicleSemi(btnRestorePurchase, getAssets());

        btnRestorePurchase.setOnClickListener(this);

        findViewById(R.id.iv_poses_list_home).setOnClickListener(this);

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_poses_list_home:
                finish();
                break;

            // Restore sets a flag for each of the three SKUs found in the inventory; flags that
            // are already true are not cleared when a SKU is missing.
            case R.id.btn_restore_purchase:
                if (Utility.isNetworkAvailable(mContext)) {
                    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
                        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

                            Log.e("MainActivity", "Query inventory finished .");

                            if (result.isFailure()) {
                                Log.e("MainActivity", "Failed to query inventory: " + result);
                                return;
                            } else {
                                Log.e("MainActivity", "Query inventory was successful");

                                mSharedPreferencesEditor = getSharedPreferences("yoga_poses", MODE_PRIVATE).edit();
                                for (String sku : new String[] { "com.ralbebex.yogaposes.unlockposes",
                                        "com.ralbebex.yogaposes.removead", "com.ralbebex.yogaposes.fullversion" }) {
                                    if (inventory.getPurchase(sku) != null) {
                                        mSharedPreferencesEditor.putBoolean(sku, true);
                                    }
                                }
                                // Committed before ManageButton so that it reads the restored
                                // values.
                                mSharedPreferencesEditor.commit();
                                ManageButton();
                                Log.e("MainActivity", "Initial inventory query finished; enabling main UI.");
                                Toast.makeText(mContext, "Restore Successfull", Toast.LENGTH_LONG).show();

                            }
                        }
                    };


                    Log.e("MainActivity", "Setup successful. Querying inventory.");
                    // The query is asynchronous: ManageButton below runs at once with the old
                    // flags, and the listener calls it again after committing. An exception while
                    // starting the query is caught and dropped, leaving only that first refresh.
                    try {
                        buyHelper.queryInventoryAsync(mGotInventoryListener);
                    } catch (Exception e) {
                    }

                    ManageButton();
                }else{
                	Utility.showNetworkAlertDialog(mContext);
                }

                break;
        }
    }

    /**
     * Flags are read before any purchase starts. Unlock poses and remove ads are refused when that
     * item or fullversion is owned, while full version is refused only when fullversion itself is
     * set. Example: removead true and fullversion false, so a remove-ads click shows the toast and
     * a full-version click starts a purchase.
     */
    public void onPurchaseItemClick(View v) {
        Log.e("Clcil", "Called");
        mSharedPreferences = getSharedPreferences(
                "yoga_poses", MODE_PRIVATE);
        boolean isUnlockPoses = mSharedPreferences.getBoolean(
                "com.ralbebex.yogaposes.unlockposes", false);
        boolean isRemoveAd = mSharedPreferences.getBoolean(
                "com.ralbebex.yogaposes.removead", false);
        boolean isFullApp = mSharedPreferences
                .getBoolean("com.ralbebex.yogaposes.fullversion", false);

        ManageButton();

        switch (v.getId()) {
            case R.id.iv_poses_list_home:
                StoreActivity.this.finish();
                break;

            case R.id.btn_unlock_poses:

                if (!isUnlockPoses && !isFullApp) {

                    if (Utility.isNetworkAvailable(mContext)) {
                        inAppPurchase("com.ralbebex.yogaposes.unlockposes");
                    } else {
                    	Utility.showNetworkAlertDialog(mContext);
                    }
                } else {
                    Toast.makeText(mContext, "You have already subscribed", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_remove_add:

                if (!isRemoveAd && !isFullApp) {

                    if (Utility.isNetworkAvailable(mContext)) {
                        inAppPurchase("com.ralbebex.yogaposes.removead");
                    } else {
                    	Utility.showNetworkAlertDialog(mContext);
                    }
                } else {
                    Toast.makeText(mContext, "You have already subscribed", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btn_full_version:

                if (isFullApp) {
                    Toast.makeText(mContext, "You have already subscribed", Toast.LENGTH_SHORT).show();
                } else {
                    if (Utility.isNetworkAvailable(mContext)) {
                        inAppPurchase("com.ralbebex.yogaposes.fullversion");
                    } else {
                    	Utility.showNetworkAlertDialog(mContext);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every result to the helper so it can finish a purchase flow launched by
        // inAppPurchase and call that flow's listener.
        buyHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maps a request code to flags; REQUEST_FULL_APP writes all three, matching how ManageButton
     * treats fullversion. Any other code writes nothing but still commits and refreshes.
     */
    private void dealWithSuccessfulPurchase(int code) {
        Utility.Log(TAG, "item purchased");
        mSharedPreferences = getSharedPreferences("yoga_poses", Context.MODE_PRIVATE);
        mSharedPreferencesEditor = mSharedPreferences.edit();
        if (code == REQUEST_REMOVE_ADD) {
            mSharedPreferencesEditor.putBoolean("com.ralbebex.yogaposes.removead", true);
            popToast("Remove Add Successfully");
        } else if (code == REQUEST_UNLOCK_POSES) {
            mSharedPreferencesEditor.putBoolean("com.ralbebex.yogaposes.unlockposes", true);
            popToast("yoga poses are unlocked successfully");
        } else if (code == REQUEST_FULL_APP) {
            mSharedPreferencesEditor.putBoolean("com.ralbebex.yogaposes.fullversion", true);
            mSharedPreferencesEditor.putBoolean("com.ralbebex.yogaposes.removead", true);
            mSharedPreferencesEditor.putBoolean("com.ralbebex.yogaposes.unlockposes", true);
            popToast("Now you have full access for this app");
        }
        mSharedPreferencesEditor.commit();
        ManageButton();
    }

    private void dealWithFailedPurchase(int code) {
        Utility.Log(TAG, "item purchased failed");
        popToast("You are already subscribed, You can do Restore purchase to use all functions");
    }

    private void popToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    private void inAppPurchase(final String sku) {
        // On success the SKU string is stored as its own flag key, so SKU strings and preference
        // keys have to stay identical; update then queries the inventory for that SKU and writes
        // the flag again.
        buyHelper.launchPurchaseFlow(this, sku, REQUEST_UNLOCK_POSES, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(final IabResult result, final Purchase info) {
                if (result.isSuccess()) {
                    // If we are here, it means that the item has
                    // been purchased
                    mSharedPreferences = getSharedPreferences("yoga_poses", Context.MODE_PRIVATE);
                    mSharedPreferencesEditor = mSharedPreferences.edit();
                    mSharedPreferencesEditor.putBoolean(sku, true);
                    mSharedPreferencesEditor.commit();
                    ManageButton();

                    update(sku);
                }
            }
        });
    }

    private void update(final String sku) {
        ArrayList<String> moreSkus = new ArrayList<String>();
        moreSkus.add(sku);
        // Queries with SKU details for just this SKU; on success the Purchase is kept in the
        // purchase field, and the flag is written and ManageButton runs whether or not getPurchase
        // found it.
        buyHelper.queryInventoryAsync(true, moreSkus, new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                if (result.isSuccess()) {
                    inv.getSkuDetails(sku);
                    purchase = inv.getPurchase(sku);

                    // If we are here, it means that the item has
                    // been purchased

                        mSharedPreferences = getSharedPreferences("yoga_poses", Context.MODE_PRIVATE);
                        mSharedPreferencesEditor = mSharedPreferences.edit();
                        mSharedPreferencesEditor.putBoolean(sku, true);
                        mSharedPreferencesEditor.commit();
                        ManageButton();


                } else {
                    Toast.makeText(StoreActivity.this, "Error getting inventory!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
