/*
 * Shows the sorted pose list with free and locked rows, and gates detail screens, ads and the
 * unlock purchase on three purchase flags kept in the yoga_poses preferences. onCreate reads those
 * flags, builds the list and adapter, and loads a banner, plus an interstitial half the time, only
 * when neither remove-ads nor full version is owned and a network is present. Tapping a row opens
 * PosesDetailActivity with its index, but rows from index 10 upward start the purchase flow unless
 * unlock or full version is owned. A successful purchase writes the unlock flag, rereads the
 * flags, refreshes the rows and queries inventory. onActivityResult must forward results to
 * IabHelper for that flow to finish.
 */
package com.ralbebex.yogaposes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ralbebex.common.FontStyle;
import com.ralbebex.common.Utility;
import com.ralbebex.model.Poses;
import com.ralbebex.yogaposes.inapp.IabHelper;
import com.ralbebex.yogaposes.inapp.IabResult;
import com.ralbebex.yogaposes.inapp.Inventory;
import com.ralbebex.yogaposes.inapp.Purchase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * This is YogaPosesListActivity class, it shows the list of yoga poses.
 */
public class YogaPosesListActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Object of IABHelper.
     */
    private IabHelper buyHelper;

    /**
     * Object of ListView.
     */
    private ListView lvYogaPoses;

    /**
     * Object of YogaPosesAdapter.
     */
    private YogaPosesAdapter mAdapter;

    /**
     * Object of SharedPreferences.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * Object of Editor.
     */
    private SharedPreferences.Editor mSharedPreferencesEditor;

    /**
     * Boolean variable isRemoveAd, represents given in app purchased item or
     * not.
     */
    private boolean isRemoveAd = false;

    /**
     * Boolean variable isUnlockPoses, represents given in app purchased item or
     * not.
     */
    private boolean isUnlockPoses = false;

    /**
     * Boolean variable isFullApp, represents given in app purchased item or
     * not.
     */
    private boolean isFullApp = false;

    /**
     * Holds whatever the inventory query in update() returns as the purchase for the unlock SKU.
     */
    private Purchase purchase;

    /**
     * InItViews replaces this with the shared MyApp.data.poses list itself, so sorting it reorders
     * that shared list too.
     */
    private List<Poses> mPoseList = new ArrayList<Poses>();

    /**
     * Banner view, made visible by its listener only after an ad has loaded.
     */
    private AdView adview;

    /**
     * Interstitial configured in callInterstitialAd and shown by adListener as soon as it loads.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poses_list);

        // The listener turns the banner visible only when an ad actually arrives, so a failed or
        // skipped request leaves its visibility untouched.
        adview = (AdView) findViewById(R.id.addbanner);
        adview.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adview.setVisibility(View.VISIBLE);
            }
        });
        // Order matters: the interstitial and the purchase flags must be set before InItViews,
        // which decides on ads from the flags and may call loadAd on the interstitial.
        callInterstitialAd();
        checkInAppPurchase();
        InItViews();
        // The setup result is ignored; the helper is only used later, when a user action calls
        // unlockPoses or update.
        buyHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        buyHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {

            }
        });
    }

    /**
     * adListener is a field initializer, so it already exists when onCreate calls this; only
     * configuration happens here, and loading happens in InItViews.
     */
    private void callInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.ad_mob_interstitial_id));
        interstitialAd.setAdListener(adListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the billing helper created in onCreate.
        buyHelper.dispose();
    }

    @Override
    protected void onPause() {
        super.onPause();
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds the list from the shared pose data, sorted with ComparePoses, then requests ads only
     * for users who own neither remove-ads nor full version and have a network.
     */
    private void InItViews() {
        TextView lblTitle = (TextView) findViewById(R.id.tv_pose_list_title);
        // set font face title and button style
        FontStyle.setCicleGordita(lblTitle, getAssets());
        lvYogaPoses = (ListView) findViewById(R.id.lv_poses_list);
        lvYogaPoses.setOnItemClickListener(this);
        findViewById(R.id.iv_poses_list_home).setOnClickListener(this);

        mPoseList = MyApp.data.poses;
        Collections.sort(mPoseList, new ComparePoses());
        mAdapter = new YogaPosesAdapter(YogaPosesListActivity.this, mPoseList);
        lvYogaPoses.setAdapter(mAdapter);
        // Check purchased items before showing ads
        if (!isRemoveAd && !isFullApp) {
            // Check internet is available or not
            if (Utility.isNetworkAvailable(getApplicationContext())) {
                adview.loadAd(new AdRequest.Builder().build());
                // nextBoolean gives even odds, so about one in two openings of this screen
                // requests an interstitial, which adListener then shows at once.
                Random r = new Random();
                if (r.nextBoolean()) {
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }

            }
        }
    }

    /**
     * Shows the interstitial the moment it loads, so it appears over the list without any other
     * trigger.
     */
    private AdListener adListener = new AdListener() {
        public void onAdLoaded() {
            super.onAdLoaded();
            interstitialAd.show();
        }
    };

    /**
     * This method gives plist contents from assets folder.
     * 
     * @param context
     * @param fileName
     * @return String
     */
    private String readPlistFromAssets(Context context, String fileName) {
        // Lines are joined with no separator because readLine strips line endings; on a read error
        // the text read so far, possibly empty, is returned.
        StringBuffer buffer = new StringBuffer();
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer.toString();
    }

    // Check in app purchase for all sku
    private void checkInAppPurchase() {
        // Each flag defaults to false when its key is absent, so a fresh install counts as owning
        // nothing.
        mSharedPreferences = getSharedPreferences("yoga_poses", MODE_PRIVATE);
        isRemoveAd = mSharedPreferences.getBoolean("com.ralbebex.yogaposes.removead", false);
        isUnlockPoses = mSharedPreferences.getBoolean("com.ralbebex.yogaposes.unlockposes", false);
        isFullApp = mSharedPreferences.getBoolean("com.ralbebex.yogaposes.fullversion", false);
    }

    /**
     * This method overrides implementation of onItemClick from
     * OnItemClickListener to perform click event of row on list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Rereads the flags at click time, so a purchase recorded after onCreate takes effect
        // without restarting the activity.
        checkInAppPurchase();
        if (!isUnlockPoses && !isFullApp) {
            // Rows 0 to 9 of the sorted list are free; for example pos 12 with no purchases does
            // not open details but starts the unlock purchase, or shows the network dialog when
            // offline.
            if (pos < 10) {
                Intent intent = new Intent(this, PosesDetailActivity.class);
                // The extra is the row index within the sorted list, not a pose identifier.
                intent.putExtra("pos", pos);
                startActivity(intent);
            } else {
                // Check network is available or not
                if (Utility.isNetworkAvailable(this)) {
                    // Start the purchase to unlock poses
                    unlockPoses();
                } else {
                    // Show network alert dialog
                    Utility.showNetworkAlertDialog(this);
                }

            }
        } else {
            Intent intent = new Intent(this, PosesDetailActivity.class);
            intent.putExtra("pos", pos);
            startActivity(intent);
        }

    }

    /**
     * Adapter to handle the items to be shown in the list of poses.
     * <p>
     * This is YogaPosesAdapter class, Extends with BaseAdapter, This class
     * shows the given list of poses.
     * </p>
     */

    public class YogaPosesAdapter extends BaseAdapter {
        /**
         * Object of List<Poses> this represents list items and details.
         */
        private List<Poses> mPoseList = new ArrayList<Poses>();

        /**
         * Object of Context, this represents an Android specific context to
         * access application specific resources and classes, as well as calls
         * for application-level operations such as launching activities,
         * broadcasting and receiving intents, etc.
         */
        private Context mContext;

        /**
         * Object of LayoutInflater. This represents a way to manage user
         * interfaces associated with identifiers.
         */
        private LayoutInflater mLayoutInflater;

        /**
         * Constructor of YogaPosesAdapter class, specify arguments.
         * 
         * @param context
         * @param list
         */
        public YogaPosesAdapter(Context context, List<Poses> list) {
            // The list is kept by reference, so it is the same sorted list the activity holds.
            super();
            mContext = context;
            mPoseList = list;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mPoseList.size();
        }

        @Override
        public Object getItem(int position) {
            return mPoseList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        /**
         * Recycled rows reuse their ViewHolder, so inflation and the font are done once per row
         * view; lock visibility, text, thumbnail and click listener are reset on every call
         * because a recycled row may last have shown another pose.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            System.gc();
            ViewHolder mViewHolder;
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.row_yaga_poses, null);
                mViewHolder.ivPosesImage = (ImageView) convertView.findViewById(R.id.iv_poses);
                mViewHolder.ivLock = (ImageView) convertView.findViewById(R.id.iv_list_item_lock);
                mViewHolder.tvPosesName = (TextView) convertView.findViewById(R.id.tv_poses);
                FontStyle.setCicleGordita(mViewHolder.tvPosesName, mContext.getAssets());
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            // As an inner class the adapter reads the activity's current flags, so
            // notifyDataSetChanged after a purchase hides every lock; the same limit of ten free
            // rows applies as in onItemClick.
            if (!isUnlockPoses && !isFullApp) {
                if (position < 10) {
                    mViewHolder.ivLock.setVisibility(View.GONE);
                } else {
                    mViewHolder.ivLock.setVisibility(View.VISIBLE);
                }
            } else {
                mViewHolder.ivLock.setVisibility(View.GONE);
            }
            String poseName = mPoseList.get(position).poseName;
            String imagename = mPoseList.get(position).imageName;
            // The thumbnail is decoded from assets at PoseThumbs/imageName.png on every call, with
            // no caching between calls.
            Bitmap thumb = getBitmapFromAsset("PoseThumbs/" + imagename + ".png");

            mViewHolder.tvPosesName.setText(poseName);
            mViewHolder.ivPosesImage.setImageBitmap(thumb);
            // A new listener replaces the previous one on each bind; tapping the lock starts the
            // unlock purchase directly instead of opening the row.
            mViewHolder.ivLock.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Check network is available or not
                    if (Utility.isNetworkAvailable(mContext)) {
                        // Start the purchase to unlock poses
                        unlockPoses();
                    } else {
                        Utility.showNetworkAlertDialog(mContext);
                    }

                }
            });

            return convertView;
        }

        /**
         * Caches the three child views of an inflated row so later binds skip findViewById.
         */
        private class ViewHolder {
            private ImageView ivPosesImage, ivLock;
            private TextView tvPosesName;
        }

    }

    /**
     * If the asset cannot be opened the stream stays null and the error is only printed; the
     * decoded bitmap, or null when decoding fails, is returned after the stream is closed.
     */
    private Bitmap getBitmapFromAsset(String strName) {
        AssetManager assetManager = getAssets();

        InputStream istr = null;
        try {
            istr = assetManager.open(strName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        try {
            if (istr != null) {
                istr.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void unlockPoses() {

        // The request code lets onActivityResult route the billing result through the helper to
        // this listener; on success the flag is committed before checkInAppPurchase rereads it, so
        // the reread sees true and the refreshed rows drop their locks.
        buyHelper.launchPurchaseFlow(this, "com.ralbebex.yogaposes.unlockposes", StoreActivity.REQUEST_UNLOCK_POSES,
                new IabHelper.OnIabPurchaseFinishedListener() {
                    public void onIabPurchaseFinished(IabResult result, Purchase info) {
                        if (result.isSuccess()) {
                            mSharedPreferences = getSharedPreferences("yoga_poses", MODE_PRIVATE);
                            mSharedPreferencesEditor = mSharedPreferences.edit();
                            mSharedPreferencesEditor.putBoolean("com.ralbebex.yogaposes.unlockposes", true);
                            mSharedPreferencesEditor.commit();
                            checkInAppPurchase();
                            // refill list view for updating lock icon
                            mAdapter.notifyDataSetChanged();
                            // The follow-up inventory query shows the success toast and refreshes
                            // the rows a second time.
                            update();
                        }
                    }
                });
    }

    /**
     * Queries inventory, including SKU details, for the unlock SKU; on success it writes the
     * unlock flag as true, shows a toast and refreshes the rows, and on failure it shows only an
     * error toast and leaves the stored flag unchanged.
     */
    private void update() {

        ArrayList<String> skuList = new ArrayList<String>();
        skuList.add("com.ralbebex.yogaposes.unlockposes");
        buyHelper.queryInventoryAsync(true, skuList, new IabHelper.QueryInventoryFinishedListener() {

            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                if (result.isSuccess()) {
                    inv.getSkuDetails("com.ralbebex.yogaposes.unlockposes");
                    purchase = inv.getPurchase("com.ralbebex.yogaposes.unlockposes");
                    mSharedPreferences = getSharedPreferences("yoga_poses", MODE_PRIVATE);
                    mSharedPreferencesEditor = mSharedPreferences.edit();
                    mSharedPreferencesEditor.putBoolean("com.ralbebex.yogaposes.unlockposes", true);
                    mSharedPreferencesEditor.commit();
                    Toast.makeText(YogaPosesListActivity.this, "Yoga poses unlocked successfully", Toast.LENGTH_LONG)
                            .show();
                    checkInAppPurchase();
                    // refill list view for updating lock icon
                    mAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(YogaPosesListActivity.this, "Error getting inventory!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Passes the purchase flow's result to the helper, which dispatches it to the listener
        // given in unlockPoses.
        buyHelper.handleActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {
        // Only the home icon registers this listener; it closes this screen, and any other id is
        // ignored.
        switch (v.getId()) {
        case R.id.iv_poses_list_home:
            finish();
            break;

        default:
            break;
        }
    }
}
