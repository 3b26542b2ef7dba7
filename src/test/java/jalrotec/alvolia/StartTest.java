/*
 * A single startup test: right after start it checks the toolbar, drawer, menus, floating buttons,
 * the generator switch and the board, that no crash was recorded, and that the screen wake lock
 * follows pause and resume.
 */
package jalrotec.alvolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsWithToolbarDrawerMenusAndButtons() {
        // Clearing first means only reports from this start are compared with "[]" below.
        FirebaseCrashlytics.clearRecorded();
        ActivityController<MainActivity> controller = AppDriver.start();
        MainActivity activity = controller.get();

        assertNotNull(activity.getSupportActionBar());
        assertNotNull(activity.findViewById(R.id.appBarLayout).findViewById(R.id.toolbar));
        assertTrue(activity.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        assertNotNull(activity.getNavigationMenu().findItem(R.id.nav_ng));
        assertNotNull(activity.getOptionsMenu().findItem(R.id.action_en));
        // The 16 option is the one checked by default.
        assertTrue(activity.getOptionsMenu().findItem(R.id.action_16).isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fab_cancel).getVisibility());
        // The generator switch is the first child of the menu item's action view and starts on.
        ViewGroup switchRow = (ViewGroup) activity.getNavigationMenu().findItem(R.id.switch_generator_menu_item).getActionView();
        MaterialSwitch generator = (MaterialSwitch) switchRow.getChildAt(0);
        assertTrue(generator.isChecked());
        assertTrue(AppDriver.board(activity).getChildCount() > 0);
        assertEquals("[]", FirebaseCrashlytics.getRecorded().toString());

        // The screen is kept on only while the game is in front.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // getLatestWakeLock looks at the newest lock, so pausing must release it and resuming must
        // hold one again.
        controller.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
