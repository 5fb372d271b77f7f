/*
 * Detail screen for the pose at index pos of MyApp.data.poses, taken from the launching intent's
 * "pos" extra (default 0). It shows the pose name in one font, the thumbnail from assets, and a
 * steps button in another font. Clicking the button passes the same index, plus the pose's image
 * name, on to ViewPagerActivity.
 */
package com.ralbebex.yogaposes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbebex.common.FontStyle;
import com.ralbebex.model.Poses;

import java.io.IOException;
import java.io.InputStream;

/**
 * This is PosesDetailActivity class, it shows a pose's name and image and opens its steps.
 */
public class PosesDetailActivity extends Activity implements View.OnClickListener {

    private int pos;

    private Poses mPose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poses_detail);
        pos = getIntent().getIntExtra("pos", 0);
        // get does no clamping, so an index outside the loaded list throws here.
        mPose = MyApp.data.poses.get(pos);

        TextView tvPoseName = (TextView) findViewById(R.id.tv_pose_detail_name);
        FontStyle.setCicleGordita(tvPoseName, getAssets());
        tvPoseName.setText(mPose.poseName);

        // A missing image is only logged; the ImageView stays empty and the screen still opens.
        try {
            InputStream in = getAssets().open("PoseThumbs/" + mPose.imageName + ".png");
            ((ImageView) findViewById(R.id.iv_pose_detail)).setImageBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Button btnSteps = (Button) findViewById(R.id.btn_steps);
        FontStyle.setCicleSemi(btnSteps, getAssets());
        btnSteps.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, ViewPagerActivity.class);
        intent.putExtra("pos", pos);
        // The "pose_name" extra carries imageName, not poseName, and the tests expect exactly
        // that.
        intent.putExtra("pose_name", mPose.imageName);
        startActivity(intent);
    }
}
