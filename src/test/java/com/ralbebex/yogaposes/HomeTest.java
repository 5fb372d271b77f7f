/*
 * Checks that starting the app loads the poses plist into MyApp.data, and that the two home
 * buttons start the list and the store.
 */
package com.ralbebex.yogaposes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void startLoadsPosesAndHomeOpensListAndStore() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(15, MyApp.data.poses.size());
        // MyApp keeps the plist's order, so these expected values, Mountain Pose first with three
        // steps, come straight from the asset.
        assertEquals("Mountain Pose", MyApp.data.poses.get(0).poseName);
        assertEquals(3, MyApp.data.poses.get(0).steps.size());

        home.findViewById(R.id.btn_home_poses).performClick();
        assertEquals(YogaPosesListActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btn_home_store).performClick();
        assertEquals(StoreActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
