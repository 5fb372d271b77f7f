/*
 * Parses the bundled YogaPoses.plist into Poses objects when the process starts, and keeps them in
 * the static data list that every activity reads by index. The plist root must be an array of
 * dictionaries, each with poseName, imageName and a steps array. The list keeps the file's order.
 */
package com.ralbebex.yogaposes;

import android.app.Application;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.ralbebex.model.Poses;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * This is MyApp class, it loads the yoga poses from the plist in assets when the app starts.
 */
public class MyApp extends Application {

    /**
     * Data of the app, shared by all activities.
     */
    public static final Data data = new Data();

    public static class Data {
        public List<Poses> poses = new ArrayList<Poses>();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Replacing the list on each onCreate means a repeated start doesn't append the poses a
        // second time.
        data.poses = new ArrayList<Poses>();
        try {
            InputStream in = getAssets().open("YogaPoses.plist");
            NSArray array = (NSArray) PropertyListParser.parse(in);
            in.close();
            for (NSObject item : array.getArray()) {
                NSDictionary dict = (NSDictionary) item;
                Poses pose = new Poses();
                pose.poseName = dict.objectForKey("poseName").toString();
                pose.imageName = dict.objectForKey("imageName").toString();
                for (NSObject step : ((NSArray) dict.objectForKey("steps")).getArray()) {
                    pose.steps.add(step.toString());
                }
                data.poses.add(pose);
            }
        } catch (Exception e) {
            // Any failure aborts startup rather than leaving a partly filled list. This covers a
            // root that isn't an array, an entry that isn't a dictionary, or a missing key whose
            // null value can't be turned into a string.
            throw new RuntimeException("Can't read the poses plist", e);
        }
    }
}
