package com.ralbebex.common;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * This is FontStyle class, it sets the app's fonts from assets/fonts.
 */
public class FontStyle {

    public static void setCicleGordita(TextView textView, AssetManager assets) {
        textView.setTypeface(Typeface.createFromAsset(assets, "fonts/Cicle_Gordita.ttf"));
    }

    public static void setCicleSemi(TextView textView, AssetManager assets) {
        textView.setTypeface(Typeface.createFromAsset(assets, "fonts/Cicle_Semi.ttf"));
    }
}
