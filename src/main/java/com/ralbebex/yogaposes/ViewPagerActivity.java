/*
 * Shows the steps of one pose in a ViewPager, keeping the step text and a "Step n" label in line
 * with the current page. ParsingData takes the pose index and image name from the intent extras
 * and points mStepsList at that pose's steps in MyApp.data before the adapter is built. Arrow
 * clicks move the pager one page and update the labels and arrows, and swipes do the same through
 * onPageSelected. Ads follow the store screen's rule: banner and interstitial are requested only
 * when neither removead nor fullversion is set.
 */
package com.ralbebex.yogaposes;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ralbebex.adapter.ViewPagerAdapter;
import com.ralbebex.common.FontStyle;
import com.ralbebex.common.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ViewPagerActivity extends Activity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    private AdView adview;
    private InterstitialAd interstitialAd;
    /**
     * Replaced in ParsingData by the pose's own step list, so after that it is the same list
     * object held in MyApp.data.
     */
    private List<String> mStepsList = new ArrayList<String>();
    private String poseImage;
    private ViewPagerAdapter mAdapter;
    private ViewPager mViewPager;
    private EditText edtStepInfo;
    private RelativeLayout ivLeftArrow;
    private RelativeLayout ivRightArrow;
    private SharedPreferences mSharedPreferences;
    private TextView tvStep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        InItViews();
        callInterstitialAd();

        mSharedPreferences = getSharedPreferences("yoga_poses", MODE_PRIVATE);

        boolean isRemoveAd = mSharedPreferences.getBoolean("com.ralbebex.yogaposes.removead", false);
        boolean isFullApp = mSharedPreferences.getBoolean("com.ralbebex.yogaposes.fullversion", false);

        // The banner stays GONE until the shared listener sees a load; the interstitial is
        // requested on about half of the screen openings.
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
    }

    private void callInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.ad_mob_interstitial_id));
        interstitialAd.setAdListener(adListener);
    }

    /**
     * Shared by banner and interstitial: a loaded interstitial is shown in preference to revealing
     * the banner.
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

    @Override
    protected void onResume() {
        super.onResume();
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

    private void InItViews() {
        // Must run first, since the first step text, arrow visibility and the adapter all read
        // mStepsList; at least one step is needed for get(0).
        ParsingData();

        adview = (AdView) findViewById(R.id.addbanner);
        adview.setAdListener(adListener);

        edtStepInfo = (EditText) findViewById(R.id.edt_step_info);
        FontStyle.setCicleGordita(edtStepInfo, getAssets());
        edtStepInfo.setText(mStepsList.get(0));

        tvStep = (TextView) findViewById(R.id.tv_step);
        FontStyle.setCicleGordita(tvStep, getAssets());
        tvStep.setText("Step 1");

        ivLeftArrow = (RelativeLayout) findViewById(R.id.arrow_left);
        ivLeftArrow.setOnClickListener(ViewPagerActivity.this);

        ivRightArrow = (RelativeLayout) findViewById(R.id.arrow_right);
        ivRightArrow.setOnClickListener(ViewPagerActivity.this);

        ivLeftArrow.setVisibility(View.GONE);
        // Step 1 is shown first, so the left arrow is hidden and the right arrow appears only when
        // a second step exists.
        ivRightArrow.setVisibility(mStepsList.size() > 1 ? View.VISIBLE : View.GONE);

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mViewPager.setOnPageChangeListener(this);
        mAdapter = new ViewPagerAdapter(ViewPagerActivity.this, mStepsList, poseImage);
        mViewPager.setAdapter(mAdapter);

    }

    private void ParsingData() {
        Intent i = getIntent();
        poseImage = i.getExtras().getString("pose_name");
        int pos = i.getExtras().getInt("pos");

        Log.d(ViewPagerActivity.this.getClass().getSimpleName(), "PoseName:.......... " + poseImage);
        // clear empties only the initial empty list; the next line repoints the field, so the
        // pose's stored steps are left intact.
        mStepsList.clear();

        mStepsList = MyApp.data.poses.get(pos).steps;
    }

    /**
     * Target page relative to the current one: -1 for the previous page, +1 for the next.
     */
    private int getItem(int i) {
        return mViewPager.getCurrentItem() + i;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arrow_left:
                // Example: from page 2, i = 1 and both arrows show; from page 1, i = 0 and the
                // left arrow hides.
                int i = getItem(-1);
                if (i == 0) {
                    ivLeftArrow.setVisibility(View.GONE);
                    ivRightArrow.setVisibility(View.VISIBLE);
                } else {
                    ivLeftArrow.setVisibility(View.VISIBLE);
                    ivRightArrow.setVisibility(View.VISIBLE);
                }

                tvStep.setText("Step " + (i + 1));
                edtStepInfo.setText(mStepsList.get(i));
                // Changing the page also fires onPageSelected, which repeats these label and arrow
                // updates.
                mViewPager.setCurrentItem(i, true);
                break;

            case R.id.arrow_right:
                int j = getItem(+1);
                // Example with 3 steps: from page 1, j = 2 equals size - 1, so the right arrow
                // hides and the label becomes "Step 3".
                if (j == mStepsList.size() - 1) {
                    ivRightArrow.setVisibility(View.GONE);
                    ivLeftArrow.setVisibility(View.VISIBLE);
                } else {
                    ivRightArrow.setVisibility(View.VISIBLE);
                    ivLeftArrow.setVisibility(View.VISIBLE);
                }

                tvStep.setText("Step " + (j + 1));
                edtStepInfo.setText(mStepsList.get(j));
                mViewPager.setCurrentItem(j, true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {
        if (i == 0) {
            ivLeftArrow.setVisibility(View.GONE);
            ivRightArrow.setVisibility(View.VISIBLE);
        } else if (i == mStepsList.size() - 1) {
            ivRightArrow.setVisibility(View.GONE);
            ivLeftArrow.setVisibility(View.VISIBLE);
        } else {
            ivLeftArrow.setVisibility(View.VISIBLE);
            ivRightArrow.setVisibility(View.VISIBLE);
        }

        tvStep.setText("Step " + (i + 1));
        edtStepInfo.setText(mStepsList.get(i));
    }

}
