/*
 * Supplies a ViewPager with one page per step string. Each page is an ImageView showing the same
 * pose bitmap, which the constructor decodes once from assets. The step text itself is never
 * placed on the pages, and the page position only matters for the page count.
 */
package com.ralbebex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * This is ViewPagerAdapter class, it shows one page a step of a pose, each with the pose's image.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private Context mContext;

    private List<String> mStepsList;

    private Bitmap mPoseBitmap;

    public ViewPagerAdapter(Context context, List<String> steps, String poseImage) {
        mContext = context;
        mStepsList = steps;
        try {
            // The path is built as PoseThumbs/<poseImage>.png, so poseImage must be the asset name
            // without folder or extension. If the asset can't be opened, the catch leaves
            // mPoseBitmap null and every page shows an empty ImageView.
            InputStream in = context.getAssets().open("PoseThumbs/" + poseImage + ".png");
            mPoseBitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // The page count follows the step list: four steps give pages 0 to 3.
        return mStepsList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView ivPose = new ImageView(mContext);
        ivPose.setImageBitmap(mPoseBitmap);
        container.addView(ivPose);
        // The view itself is returned as the page key, which is why isViewFromObject can compare
        // by identity and destroyItem can cast the key back to a View.
        return ivPose;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
