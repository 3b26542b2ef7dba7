/*
 * Drives the drawer and action-bar menus and checks that each choice changes the settings, the
 * puzzle, and the checked items and titles of the other menu. The choices covered are language,
 * size, difficulty, the generator and hint switches, help, exit and the privacy entry. Selections
 * go through fromDrawer or fromActionBar, which call the activity's own item handlers inside
 * AppDriver.renew. Some tests set library state (speech languages, sign-in, consent status) before
 * the activity starts, because startup reads it. Later tests cover offline startup and whether
 * settings and typed letters survive a restart and a recreation.
 */
package jalrotec.alvolia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.speech.tts.TextToSpeech;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;
import androidx.work.WorkManager;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import app.alvolia.data.GameSettingsViewModel;
import app.alvolia.data.LanguageTables;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;
import java.util.Locale;

import model.CrosswordWord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import tts.FileUtils;
import yb.EasyLevel;
import yb.HardLevel;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * Drawer choices sit in submenus: the group id finds the holder item, and the item id is
     * looked up in its submenu.
     */
    private static MenuItem nav(MainActivity activity, int group, int id) {
        return activity.getNavigationMenu().findItem(group).getSubMenu().findItem(id);
    }

    private static MenuItem action(MainActivity activity, int id) {
        return activity.getOptionsMenu().findItem(id);
    }

    private static void fromDrawer(MainActivity activity, int group, int id) {
        AppDriver.renew(activity, () -> activity.onNavigationItemSelected(nav(activity, group, id)));
    }

    private static void fromActionBar(MainActivity activity, int id) {
        AppDriver.renew(activity, () -> activity.onOptionsItemSelected(action(activity, id)));
    }

    /**
     * Reads a top-level drawer entry whose title the activity rewrites to show the current choice,
     * e.g. "Size:8".
     */
    private static String title(MainActivity activity, int id) {
        return activity.getNavigationMenu().findItem(id).getTitle().toString();
    }

    /**
     * Every answer on the board must appear in the word list AppDriver.words gives for that
     * language code.
     */
    private static void assertWordsOf(MainActivity activity, String language) throws Exception {
        assertEquals(language, activity.getSettings().getLanguageCode());
        List<String> words = AppDriver.words(activity, language);
        for (CrosswordWord word : activity.getState().getWords()) assertTrue(words.contains(word.getAnswer()));
    }

    /**
     * True once every WorkManager job tagged "ls" has finished; get() blocks on the future, and
     * checked exceptions are rethrown unchecked so this can run inside a lambda.
     */
    private static boolean speechSettled(MainActivity activity) {
        try {
            return WorkManager.getInstance(activity).getWorkInfosByTag("ls").get().stream().allMatch(info -> info.getState().isFinished());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aLanguageFromEitherMenuGivesItsWordsFlagsAndSpeechLocale() throws Exception {
        // French is registered as available in Robolectric's speech shadow, so the engine built
        // later can take the French locale.
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRANCE);
        MainActivity activity = AppDriver.start().get();
        ImageView flag = (ImageView) nav(activity, R.id.nav_clmenu, R.id.nav_de).getActionView();
        // The flag shown beside the German item must be the drawable LanguageTables maps to that
        // item id.
        assertEquals((int) LanguageTables.navIdToFlagRes.get(R.id.nav_de), shadowOf(flag.getDrawable()).getCreatedFromResId());

        fromDrawer(activity, R.id.nav_clmenu, R.id.nav_de);
        assertWordsOf(activity, "deu");
        assertTrue(action(activity, R.id.action_de).isChecked());
        // German chosen in the drawer is checked in the action bar and written into the drawer's
        // language title.
        assertEquals("Language:German", title(activity, R.id.nav_cl));

        // The speech engine is built anew by the language setter work, after the board may show.
        AppDriver.idleUntil(() -> speechSettled(activity));
        // Kept so the test can tell when a new engine has been built for French.
        TextToSpeech before = ((AlvoliaApplication) activity.getApplication()).getTtsManager().getTts();
        fromActionBar(activity, R.id.action_fr);
        assertWordsOf(activity, "fra");
        assertTrue(nav(activity, R.id.nav_clmenu, R.id.nav_fr).isChecked());
        assertFalse(action(activity, R.id.action_de).isChecked());
        assertEquals("Language:French", title(activity, R.id.nav_cl));
        tts.TtsManager manager = ((AlvoliaApplication) activity.getApplication()).getTtsManager();
        // Waits until the work has finished and the manager holds an engine other than the one
        // kept before.
        assertTrue(AppDriver.idleUntil(() -> speechSettled(activity) && manager.getTts() != null && manager.getTts() != before));
        TextToSpeech speech = manager.getTts();
        // The init listener is invoked by hand with SUCCESS; only after that does the shadow
        // report the French locale the app set.
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.FRANCE, shadowOf(speech).getCurrentLanguage());
    }

    @Test
    public void aComplexScriptLanguageDisablesTheLargestSizeAndMovesItsGameTo64Words() throws Exception {
        MainActivity activity = AppDriver.start().get();
        fromDrawer(activity, R.id.nav_csmenu, R.id.nav_128);
        // The largest size gives 100 words, not 128.
        assertEquals(100, activity.getState().getWords().size());
        fromDrawer(activity, R.id.nav_clmenu, R.id.nav_ko);
        assertWordsOf(activity, "kor");
        // Switching to Korean moves the game to the 64-word puzzle, disables the 128 size in both
        // menus and checks 64.
        assertEquals("64.cw", activity.getState().getName());
        assertEquals(64, activity.getState().getWords().size());
        assertFalse(nav(activity, R.id.nav_csmenu, R.id.nav_128).isEnabled());
        assertFalse(action(activity, R.id.action_128).isEnabled());
        assertTrue(action(activity, R.id.action_64).isChecked());
        assertEquals("Size:64", title(activity, R.id.nav_cs));
    }

    @Test
    public void sizeAndDifficultyFromEitherMenuStartThatGameAndShowInTheOtherMenu() {
        MainActivity activity = AppDriver.start().get();
        fromDrawer(activity, R.id.nav_csmenu, R.id.nav_32);
        assertEquals(32, activity.getState().getWords().size());
        assertTrue(action(activity, R.id.action_32).isChecked());
        fromActionBar(activity, R.id.action_8);
        assertEquals(8, activity.getState().getWords().size());
        assertEquals("Size:8", title(activity, R.id.nav_cs));
        assertFalse(action(activity, R.id.action_32).isChecked());

        fromDrawer(activity, R.id.nav_hardnessmenu, R.id.nav_easy);
        assertTrue(activity.getSettings().getLevel() instanceof EasyLevel);
        assertTrue(action(activity, R.id.action_easy).isChecked());
        fromActionBar(activity, R.id.action_hard);
        assertTrue(activity.getSettings().getLevel() instanceof HardLevel);
        assertEquals("Difficulty:Hard", title(activity, R.id.nav_hardness));
        // Changing difficulty keeps the 8-word size chosen before.
        assertEquals(8, activity.getState().getWords().size());
    }

    @Test
    public void theGeneratorSwitchUsesTheSchemaAndTheHintSwitchStopsScoring() throws Exception {
        GamesSignInClient.setSignedIn(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true);
        MainActivity activity = AppDriver.start().get();
        // Turning the generator off goes through renew because it starts a new board; the clue
        // texts must then equal the lines of the 16.cw asset, read with FileUtils.
        AppDriver.renew(activity, () -> AppDriver.switchOf(activity, R.id.switch_generator_menu_item).setChecked(false));
        String[] schema = (String[]) FileUtils.readLines(activity.getAssets().open("crosswords/16.cw")).toArray(new String[0]);
        assertArrayEquals(schema, new ViewModelProvider(activity).get(GameSettingsViewModel.class).getClueTexts().getValue());

        int ads = RewardedAd.getShowCount();
        int scores = LeaderboardsClient.getSubmittedScores().size();
        AppDriver.switchOf(activity, R.id.switch_hint_menu_item).setChecked(true);
        // Switching hints on asks for a rewarded ad; the test idles until one is shown.
        assertTrue(AppDriver.idleUntil(() -> RewardedAd.getShowCount() > ads));
        assertTrue(activity.isHintEnabled());
        for (CrosswordWord word : activity.getState().getWords()) AppDriver.type(activity, word, word.getAnswer());
        activity.findViewById(R.id.fab).performClick();
        assertTrue(activity.getState().isSolved());
        // With hints on, a solved game submits no leaderboard score.
        assertEquals(scores, LeaderboardsClient.getSubmittedScores().size());
    }

    @Test
    public void helpExitAndThePrivacyEntry() {
        // The consent status is set before start because the visibility of the privacy entry is
        // decided at startup; NOT_REQUIRED hides it.
        ConsentInformation.setPrivacyOptionsRequirementStatus(ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED);
        MainActivity activity = AppDriver.start().get();
        assertFalse(activity.getNavigationMenu().findItem(R.id.ads).isVisible());
        activity.help(activity.getNavigationMenu().findItem(R.id.help));
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        // Help opens a view intent for the first help URL in LanguageTables.
        assertEquals(LanguageTables.helpUrls[0], help.getDataString());
        activity.onNavigationItemSelected(activity.getNavigationMenu().findItem(R.id.nav_exit));
        assertTrue(activity.isFinishing());

        ConsentInformation.setPrivacyOptionsRequirementStatus(ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED);
        MainActivity second = AppDriver.start().get();
        MenuItem privacy = second.getNavigationMenu().findItem(R.id.ads);
        assertTrue(privacy.isVisible());
        int forms = UserMessagingPlatform.getPrivacyFormCount();
        // ads on the visible entry opens exactly one privacy options form.
        second.ads(privacy);
        assertEquals(forms + 1, UserMessagingPlatform.getPrivacyFormCount());
        // Restored to NOT_REQUIRED so later tests start with the entry hidden.
        ConsentInformation.setPrivacyOptionsRequirementStatus(ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED);
    }

    @Test
    public void offlineTheStartAndTheUpdateCheckDoNoHarm() {
        // Cleared first, so the empty list checked below reflects only this start.
        FirebaseCrashlytics.clearRecorded();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the app must still start with its 16-word board and record
        // nothing in Crashlytics.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = AppDriver.start().get();
        assertEquals(16, activity.getState().getWords().size());
        assertEquals("[]", FirebaseCrashlytics.getRecorded().toString());
    }

    @Test
    public void settingsSurviveARestart() {
        ActivityController<MainActivity> first = AppDriver.start();
        MainActivity activity = first.get();
        fromActionBar(activity, R.id.action_fr);
        fromDrawer(activity, R.id.nav_csmenu, R.id.nav_8);
        fromDrawer(activity, R.id.nav_hardnessmenu, R.id.nav_easy);
        AppDriver.renew(activity, () -> AppDriver.switchOf(activity, R.id.switch_generator_menu_item).setChecked(false));
        AppDriver.switchOf(activity, R.id.switch_hint_menu_item).setChecked(true);
        // A scale of 1.5 must come back as the zoom of the next activity.
        activity.onScaleChanged(1.5f);
        // The first activity is destroyed before a second one is built directly with Robolectric,
        // so everything checked below must come from saved settings; awaitBoard waits for the new
        // board first.
        first.pause().stop().destroy();

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppDriver.awaitBoard(next);
        assertEquals("fra", next.getSettings().getLanguageCode());
        assertEquals("8.cw", next.getState().getName());
        assertTrue(action(next, R.id.action_fr).isChecked());
        assertTrue(action(next, R.id.action_8).isChecked());
        assertTrue(action(next, R.id.action_easy).isChecked());
        assertEquals("Size:8", title(next, R.id.nav_cs));
        assertEquals("Difficulty:Easy", title(next, R.id.nav_hardness));
        assertTrue(next.getSettings().getLevel() instanceof EasyLevel);
        assertFalse(AppDriver.switchOf(next, R.id.switch_generator_menu_item).isChecked());
        assertTrue(AppDriver.switchOf(next, R.id.switch_hint_menu_item).isChecked());
        // A delta of 0 requires the zoom to be restored exactly.
        assertEquals(1.5f, next.getZoom(), 0f);
    }

    @Test
    public void aRecreationKeepsThePuzzleItsLettersAndTheMenus() {
        ActivityController<MainActivity> controller = AppDriver.start();
        MainActivity activity = controller.get();
        fromDrawer(activity, R.id.nav_csmenu, R.id.nav_4);
        List<CrosswordWord> words = activity.getState().getWords();
        AppDriver.type(activity, words.get(0), words.get(0).getAnswer());
        // recreate destroys and rebuilds the activity; the same words, the typed letters and the
        // menu state must come back.
        controller.recreate();
        MainActivity recreated = controller.get();
        AppDriver.awaitBoard(recreated);
        assertEquals(words, recreated.getState().getWords());
        StringBuilder typed = new StringBuilder();
        for (EditText cell : AppDriver.cellsOf(recreated, words.get(0))) typed.append(cell.getText());
        assertEquals(words.get(0).getAnswer(), typed.toString());
        assertTrue(action(recreated, R.id.action_4).isChecked());
        assertEquals("Size:4", title(recreated, R.id.nav_cs));
        for (CrosswordWord word : words.subList(1, words.size())) AppDriver.type(recreated, word, word.getAnswer());
        // After typing the remaining three words, all 4 count as correct, so the restored first
        // word still counts.
        assertEquals(4, recreated.countCorrectWords());
    }
}
