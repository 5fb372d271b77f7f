/*
 * Launcher screen whose two buttons start either the poses list or the store.
 */
package com.ralbebex.yogaposes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * This is HomeActivity class, the launcher: it opens the poses list and the store.
 */
public class HomeActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViewById(R.id.btn_home_poses).setOnClickListener(this);
        findViewById(R.id.btn_home_store).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the store button is matched by id, so any other clicked view, including the poses
        // button, opens the poses list.
        if (v.getId() == R.id.btn_home_store) {
            startActivity(new Intent(this, StoreActivity.class));
        } else {
            startActivity(new Intent(this, YogaPosesListActivity.class));
        }
    }
}
