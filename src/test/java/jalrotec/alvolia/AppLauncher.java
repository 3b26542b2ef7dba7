/*
 * Starts MainActivity through AppDriver and builds a text report, which it prints to standard
 * output. The report covers the toolbar title, both menus, whether the three floating buttons are
 * visible, and the puzzle's word count, name and language. It also lists the pictures served, the
 * board and what Crashlytics recorded. The single test asserts nothing; it only waits for the
 * pictures before reading the served list.
 */
package jalrotec.alvolia;

import android.view.View;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here, with the stand-in picture server, and prints
 * what its screen holds. Run it with mvn -q test -Dtest=AppLauncher (not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() {
        MainActivity activity = AppDriver.start().get();
        StringBuilder out = new StringBuilder("== Alvolia ==\n");
        out.append("Toolbar: ").append(activity.getSupportActionBar().getTitle()).append('\n');
        out.append("Action bar menu:\n").append(AppDriver.menuText(activity.getOptionsMenu(), "  "));
        out.append("Drawer menu:\n").append(AppDriver.menuText(activity.getNavigationMenu(), "  "));
        out.append("Buttons: check ").append(shown(activity.findViewById(R.id.fab)))
                .append(", sound ").append(shown(activity.findViewById(R.id.fab_sound)))
                .append(", cancel ").append(shown(activity.findViewById(R.id.fab_cancel))).append('\n');
        out.append("Words: ").append(activity.getState().getWords().size()).append(", puzzle ")
                .append(activity.getState().getName()).append(", language ").append(activity.getSettings().getLanguageCode()).append('\n');
        // Idles until at least one picture per word has been served; without this wait the served
        // list printed next could still be growing.
        AppDriver.idleUntil(() -> AppDriver.pictures().getServed().size() >= activity.getState().getWords().size());
        out.append("Pictures from the stand-in server at ").append(AppDriver.pictures().getAddress()).append(": ")
                .append(AppDriver.pictures().getServed()).append('\n');
        out.append("Board:\n").append(AppDriver.boardText(activity));
        out.append("Recorded by Crashlytics: ").append(FirebaseCrashlytics.getRecorded()).append('\n');
        System.out.print(out);
    }

    /**
     * Maps visibility to a word for the report; INVISIBLE and GONE both print as "hidden".
     */
    private static String shown(View view) {
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
