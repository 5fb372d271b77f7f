/*
 * Robolectric tests of browsing: the sorted poses list with its lock icons, opening a free pose's
 * detail and steps screens, and paging through steps with the arrows and with swipes. The
 * Robolectric runner creates the application before each test, so MyApp has already loaded the 15
 * poses before any test reads MyApp.data.
 */
package com.ralbebex.yogaposes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * Builds a row straight from the list's adapter with no recycled view, so every position can
     * be checked even if it isn't laid out on screen.
     */
    static View row(YogaPosesListActivity list, int pos) {
        ListView lv = (ListView) list.findViewById(R.id.lv_poses_list);
        return lv.getAdapter().getView(pos, null, lv);
    }

    /**
     * Takes Object so it serves any activity type; the id must belong to a TextView or the cast
     * fails.
     */
    static String text(Object activity, int id) {
        return ((TextView) ((android.app.Activity) activity).findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsSortedPosesAndLocksAfterTheTenth() {
        YogaPosesListActivity list = Robolectric.buildActivity(YogaPosesListActivity.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lv_poses_list);
        assertEquals(15, lv.getAdapter().getCount());
        String previous = "";
        for (int pos = 0; pos < 15; pos++) {
            View row = row(list, pos);
            String name = ((TextView) row.findViewById(R.id.tv_poses)).getText().toString();
            // A strict greater-than against the previous name checks ascending order and the
            // absence of duplicates, ignoring case as the sorting comparator does. The empty start
            // lets any first name pass.
            assertTrue(name.compareToIgnoreCase(previous) > 0);
            previous = name;
            assertNotNull(((ImageView) row.findViewById(R.id.iv_poses)).getDrawable());
            // Rows 0 to 9 hide the lock and rows 10 to 14 show it, so exactly ten poses are free.
            assertEquals(pos < 10 ? View.GONE : View.VISIBLE, row.findViewById(R.id.iv_list_item_lock).getVisibility());
        }
        // The home icon must finish the list rather than start another screen.
        list.findViewById(R.id.iv_poses_list_home).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void freeRowOpensDetailAndLockedRowDoesNot() {
        YogaPosesListActivity list = Robolectric.buildActivity(YogaPosesListActivity.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lv_poses_list);
        // Position 3 is one of the free rows, so the click must start the detail screen carrying
        // index 3.
        lv.performItemClick(row(list, 3), 3, 3);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(3, intent.getIntExtra("pos", -1));

        PosesDetailActivity detail = Robolectric.buildActivity(PosesDetailActivity.class, intent).setup().get();
        assertEquals(MyApp.data.poses.get(3).poseName, text(detail, R.id.tv_pose_detail_name));
        assertNotNull(((ImageView) detail.findViewById(R.id.iv_pose_detail)).getDrawable());
        detail.findViewById(R.id.btn_steps).performClick();
        Intent steps = shadowOf(detail).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), steps.getComponent().getClassName());
        assertEquals(3, steps.getIntExtra("pos", -1));
        assertEquals(MyApp.data.poses.get(3).imageName, steps.getStringExtra("pose_name"));

        // Row 12 is locked, so clicking it must start nothing.
        lv.performItemClick(row(list, 12), 12, 12);
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void stepsPagerMovesByArrowsAndSwipe() {
        Robolectric.buildActivity(YogaPosesListActivity.class).setup();
        int pos = 0;
        // Picks the first pose with exactly four steps. If no pose has four, the loop runs past
        // the list's end and throws.
        while (MyApp.data.poses.get(pos).steps.size() != 4) {
            pos++;
        }
        java.util.List<String> steps = MyApp.data.poses.get(pos).steps;
        Intent intent = new Intent().putExtra("pos", pos).putExtra("pose_name", MyApp.data.poses.get(pos).imageName);
        ViewPagerActivity pager = Robolectric.buildActivity(ViewPagerActivity.class, intent).setup().get();
        View left = pager.findViewById(R.id.arrow_left);
        View right = pager.findViewById(R.id.arrow_right);
        ViewPager viewPager = (ViewPager) pager.findViewById(R.id.viewPager);
        // Step labels count from 1 while pager items count from 0, so item 1 shows "Step 2".
        assertEquals("Step 1", text(pager, R.id.tv_step));
        assertEquals(steps.get(0), text(pager, R.id.edt_step_info));
        assertEquals(View.GONE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());
        assertNotNull(((ImageView) viewPager.getChildAt(0)).getDrawable());

        right.performClick();
        assertEquals("Step 2", text(pager, R.id.tv_step));
        assertEquals(1, viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, left.getVisibility());
        // setCurrentItem plays the part of a swipe. The label must follow page changes that come
        // from the pager itself, not only those from the arrows.
        viewPager.setCurrentItem(2);
        assertEquals("Step 3", text(pager, R.id.tv_step));
        right.performClick();
        assertEquals("Step 4", text(pager, R.id.tv_step));
        assertEquals(steps.get(3), text(pager, R.id.edt_step_info));
        assertEquals(View.GONE, right.getVisibility());
        // Three left taps from the fourth step reach the first, where the left arrow hides again.
        for (int i = 0; i < 3; i++) {
            left.performClick();
        }
        assertEquals("Step 1", text(pager, R.id.tv_step));
        assertEquals(steps.get(0), text(pager, R.id.edt_step_info));
        assertEquals(View.GONE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());

        // Cutting this pose to one step checks that the right arrow is hidden when the first page
        // is also the last. Later tests get a fresh list, because MyApp.onCreate replaces it.
        MyApp.data.poses.get(pos).steps = new java.util.ArrayList<String>(steps.subList(0, 1));
        ViewPagerActivity single = Robolectric.buildActivity(ViewPagerActivity.class, intent).setup().get();
        assertEquals(View.GONE, single.findViewById(R.id.arrow_right).getVisibility());
    }
}
