/*
 * Runs the crossword screen. It builds the drawer and toolbar menus, the action buttons, banner
 * and rewarded ads with their consent flow, speech output and in-app updates, and it is the host
 * that the helper classes for generating, reading and checking puzzles call back into.
 * loadCrossword picks a puzzle folder and asks WorkScheduler for generation or reading work. That
 * work fills the shared GameSettingsViewModel, whose observers call refreshBoard to move the cell
 * views into a GridLayout shown inside the zoomable layout. Settings go to SettingsStore in
 * onPause and the puzzle goes to the instance-state bundle in onSaveInstanceState; initViews and
 * restoreFromBundle read them back.
 */
package jalrotec.alvolia;

import model.CrosswordFiller;
import model.CrosswordWord;
import model.GameState;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.gridlayout.widget.GridLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.internal.NavigationMenu;
import com.google.android.material.internal.NavigationMenuItemView;
import com.google.android.material.internal.NavigationMenuPresenter;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.navigation.DynamicNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import app.crossword.ui.CrosswordChecker;
import app.crossword.ui.LeaderboardController;
import app.crossword.ui.ShapeableImageTarget;
import app.crossword.ui.WorkScheduler;
import app.alvolia.data.GameSettingsViewModel;
import app.alvolia.data.LanguageTables;
import ui.CustomInputEditText;
import nav.NavMenuController;
import parcel.CellColorsParcel;
import parcel.WordListParcel;
import prefs.SavedSettings;
import prefs.SettingsStore;
import app.alvolia.ui.HintTouchListener;
import app.alvolia.ui.KeyHandler;
import app.alvolia.ui.ScrollSyncListener;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;

import jalrotec.alvolia.controller.works.CrosswordCreator;
import jalrotec.alvolia.controller.works.CrosswordReader;
import jalrotec.alvolia.controller.works.DescriptionCreator;
import jalrotec.alvolia.controller.works.EditTextCreator;
import jalrotec.alvolia.controller.works.Generator;
import jalrotec.alvolia.controller.works.ImageCreator;
import jalrotec.alvolia.controller.works.LanguageSetter;
import jalrotec.alvolia.controller.works.SpaceCreator;
import jalrotec.alvolia.view.ImageFragment;
import jalrotec.alvolia.view.MeasurableConstraintLayout;
import jalrotec.alvolia.view.ScalableRelativeLayout;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import tts.LocaleMapper;
import tts.MenuHelper;
import tts.TtsManager;

/**
 * Implements every host and provider interface the helper classes call back into, so those helpers
 * reach views, menus, settings and the work scheduler only through this activity.
 */
public class MainActivity extends AppCompatActivity
        implements
        NavigationView.OnNavigationItemSelectedListener,
        View.OnCreateContextMenuListener, CrosswordCreator.CreatorHost, CrosswordReader.ReaderHost, DescriptionCreator.DescriptionHost, EditTextCreator.EditTextHost, KeyHandler.KeyHost, MenuController.MenuHost, MeasurableConstraintLayout.KeyboardHost, MenuHelper.MenuProvider, ScalableRelativeLayout.ZoomHost, SpaceCreator.SpaceHost, ImageCreator.ImageHost, HintTouchListener.HintHost, TtsManager.TtsHost, ScrollSyncListener.ScrollHost, LanguageSetter.LocaleProvider, LeaderboardController.ActivityHost, GameState.StateListener, WorkScheduler.WorkHost, NavMenuController.NavHost, ImageFragment.ImageFragmentHost, Generator.WorkerHost, CrosswordChecker.ActivityProvider, ShapeableImageTarget.ImageHost {
    static {
        // Runs once when the class is loaded. When the default charset is not UTF-8, it sets the
        // file.encoding property; on releases below API 35 it also sets Charset's private
        // defaultCharset field to null by reflection, and any failure there is ignored so class
        // loading goes on.
        if (!StandardCharsets.UTF_8.equals(Charset.defaultCharset())) {
            System.setProperty("file.encoding", "UTF-8");
            // Without braces, this check covers only the try statement that follows; the property
            // above is set on every release.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM)
            try {
                final Field charset = Charset.class.getDeclaredField("defaultCharset");
                charset.setAccessible(true);
                charset.set(null, null);
            } catch (final Throwable ignore) {
            }
        }
    }

    /**
     * Live activity for static callers. It is assigned first thing in onCreate and set to null in
     * onDestroy, so getInstance and getMainActivity can return null between activities.
     */
    private volatile static MainActivity instance;
    /**
     * Set by onFragmentAttached; the retry dialog sends it the word list once the device is back
     * online.
     */
    private ImageFragment imageFragment;
    /**
     * Holds the puzzle language. startNewGame replaces it with a new filler of the same language,
     * and its language code decides the puzzle folder and the thumbnail paths.
     */
    private CrosswordFiller crosswordFiller;
    /**
     * True only while startNewGame runs, between its first and last statements; read through
     * isFresh.
     */
    private boolean fresh = false;
    private AppBarLayout appBarLayout;
    /**
     * Answers indexed like board cells, taken from the view model's answers; loadThumbnails loads
     * one picture per non-empty entry into the cell at that index.
     */
    private volatile String[] wordList = null;
    /**
     * gridReady is set by refreshBoard and by a clearing loadCrossword, and cleared by
     * setProgress. thumbnailsPending marks answers that arrived before the grid. loading comes
     * from setLoading. refreshPending is the flag the two cell-map observers hand between them.
     */
    private volatile boolean gridReady = false, thumbnailsPending = false, loading = false, refreshPending = false;
    /**
     * Cell edge in pixels. onCreate replaces the default 64 through computeCellSize, and
     * getCellWidth and getCellHeight fall back to it when no reader is attached.
     */
    private int cellSize = 64;
    /**
     * Kept equal to generatorChecked by setGeneratorSwitch. When true, loadCrossword may start
     * quick generation and setLanguage starts a new game instead of a plain reload.
     */
    public boolean generatorActive = true;
    private FloatingActionButton fab = null, cancelFab, soundFab;
    /**
     * Created in code by initViews rather than inflated; refreshBoard fills it with the view
     * model's cells and showBoard places it inside zoomLayout.
     */
    private volatile GridLayout boardLayout;
    private MeasurableConstraintLayout keyboardLayout;
    private int screenWidth, screenHeight;
    /**
     * When true, the next showBoard shows the sign-in error snackbar once and then clears the
     * flag.
     */
    private boolean needsRetry = false;
    private ScalableRelativeLayout zoomLayout;
    private MenuController menuController;
    private Menu navMenu, actionMenu;
    private Locale locale;
    private MenuHelper menuHelper;
    private GameSettingsViewModel settingsViewModel;
    /**
     * Set inside the Mobile Ads initialization callback; once it is true, initAds does nothing.
     */
    boolean adsInitialized = false;
    private ConsentInformation consentInfo;
    private boolean compact = false;
    private AdRequest adRequest;
    private RewardedAd rewardedAd;
    /**
     * The 128 size items of the toolbar and drawer menus; they are enabled only while is100Enabled
     * is true.
     */
    private MenuItem item128Action, item128Nav;
    /**
     * The previous items are toolbar action-menu selections and the current items are drawer
     * selections. Each select method accepts only ids from its own LanguageTables list.
     */
    private volatile MenuItem previousClItem, previousCsItem, previousHardnessItem, currentClItem, currentCsItem, currentHardnessItem;
    private ConstraintLayout bottomSheet = null;
    /**
     * Zoom level reported by onScaleChanged. It is kept in the bundle and in SettingsStore, and
     * getZoom returns it.
     */
    private Float scaleFactor = 1f;
    private NavMenuController navMenuController = null;
    private GameState gameState = null;
    private LeaderboardController leaderboard = null;
    private WorkScheduler workScheduler = null;
    private long lastTouchTime = 0;
    private AppCompatImageView snackbarImage;
    private AppCompatTextView snackbarText;
    /**
     * False for languages listed in complexScriptLanguageCodes. When false, the 128 size items and
     * quick generation are turned off.
     */
    private boolean is100Enabled = true;
    private ScrollView sv = null;
    private HorizontalScrollView hsv = null;
    /**
     * While true, startTime is -1, so finished puzzles are not timed or scored.
     */
    private boolean hintEnabled = false;
    private boolean ttsBlocked = false;
    /**
     * Found inside the drawer items' action views by initHintSwitch and initGeneratorSwitch; both
     * switches stay null until the options menu is built.
     */
    private MaterialSwitch hintSwitch = null;
    private volatile MaterialSwitch generatorSwitch = null;
    private LinearProgressIndicator linearProgress;
    private CircularProgressIndicator circularProgress;
    /**
     * The generator switch state that onPause saves and that initGeneratorSwitch applies to the
     * switch.
     */
    private boolean generatorChecked = true;

    /**
     * Creates the wake lock on first use. It is held for at most 10 hours (36,000,000 ms) while the
     * activity is in front: released in onPause and onDestroy, taken again in onResume.
     */
    private void acquireWakeLock() {
        // The lock is created once and reused, so onResume, onPause and onDestroy all work on the
        // same instance.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "alvolia:lock");
            }
        }
        // Wake locks count acquisitions by default, so acquiring only when the lock is not held
        // keeps the single release in onPause enough.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire(10 * 60 * 60 * 1000L);
        }
    }

    private NavController navController;

    /**
     * Reads the NavController of the fragment container; navController stays null if that fragment
     * is absent.
     */
    private void initNavHostFragment() {
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (navHostFragment != null) {
            navController = navHostFragment.getNavController();
        }
    }

    /**
     * Called by onCreate after setContentView, with localeMapper, menuHelper and savedState
     * already set. The view model and its observers come first so later updates reach them, and
     * GameState needs the view model. menuController, the filler and the menu selections need the
     * locale. restoreState comes last because it starts loading into the finished views.
     */
    private void initViews(Bundle savedInstanceState) {
        settingsViewModel = new ViewModelProvider(this).get(GameSettingsViewModel.class);
        // The observers must be in place before restoreState starts work that posts to the view
        // model.
        observeViewModel();
        crosswordChecker = new CrosswordChecker(this);
        bottomSheet = findViewById(R.id.bottomSheet);
        bottomSheet.setVisibility(View.VISIBLE);
        // Activate menu controllers
        navMenuController = new NavMenuController(this);
        gameState = new GameState(this, settingsViewModel);
        leaderboard = new LeaderboardController(this);
        leaderboard.checkSignIn();
        // Default start time for the timed score; loadPreferences or the bundle may replace it.
        startTime = System.currentTimeMillis();
        // restore activity data
        if (savedInstanceState == null) {
            // On a fresh start, an empty stored language means the device locale is used;
            // otherwise the stored language code is used.
            if (savedState.getLanguage().isEmpty()) {
                locale = getResources().getConfiguration().locale;
                languageCode = localeMapper.languageCode(locale);
            } else {
                languageCode = savedState.getLanguage();
                locale = localeMapper.toLocale(languageCode);
            }
            if (!savedState.getName().isEmpty()) {
                gameState.setName(savedState.getName());
            }
            // The 128 size is allowed unless the language is a complex-script one.
            is100Enabled = !LanguageTables.containsString(LanguageTables.complexScriptLanguageCodes, languageCode);
        } else {
            // After recreation, the locale comes from the prefix key, which onSaveInstanceState
            // fills with the filler's language code.
            locale = localeMapper.toLocale(savedInstanceState.getString("prefix"));
        }
        menuController = new MenuController(this);
        // Set up TTS
        if (getApplication() instanceof AlvoliaApplication) {
            AlvoliaApplication app = (AlvoliaApplication) getApplication();
            app.setTtsManager(new TtsManager(this));
            if (app.getTtsManager().getTts() == null) {
                app.getTtsManager().setLocale(locale);
            }
        }
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initFab();
        initSoundFab();
        initCancelFab();
        snackbarImage = findViewById(R.id.snackbarImageView);
        snackbarText = findViewById(R.id.snackbarTextView);
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's navigation button to the drawer; syncState draws the icon
        // that matches the drawer state.
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        final DynamicNavigationView navigationView = findViewById(R.id.nav_view);
        // Navigation selections reach the activity and are passed to MenuController by
        // onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);
        navMenu = navigationView.getMenu();
        menuHelper.findItemById(navMenu, R.id.nav_exit);
        sv = findViewById(R.id.sv);
        hsv = findViewById(R.id.hsv);
        // Over-scroll effects are turned off for the horizontal scroller.
        hsv.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        // Each scroller gets its own listener instance.
        final ScrollSyncListener hsvListener = new ScrollSyncListener(this);
        final ScrollSyncListener svListener = new ScrollSyncListener(this);
        hsv.setOnScrollChangeListener(hsvListener);
        sv.setOnScrollChangeListener(svListener);
        if (savedInstanceState == null) {
            // Fresh start: the filler and the language id come from languageCode, and stored
            // preferences are read. The drawer items are then checked after the stored action-menu
            // size and difficulty ids are mapped to drawer ids.
            crosswordFiller = new CrosswordFiller(languageCode, this);
            languageId = localeMapper.getLanguageActionId(languageCode);
            loadPreferences();
            applyMenuState(navMenu, getLanguageNavId(), LanguageTables.mapIntValue(LanguageTables.sizeActionIds, LanguageTables.navSizeIds, sizeId), LanguageTables.mapIntValue(LanguageTables.difficultyActionIds, LanguageTables.navDifficultyIds, hardnessId), false);
        } else {
            // Recreation: the language, the 128 flag, the puzzle name and the drawer selections
            // come from the keys written by onSaveInstanceState.
            languageCode = savedInstanceState.getString("prefix");
            is100Enabled = savedInstanceState.getBoolean("is100Enabled");
            crosswordFiller = new CrosswordFiller(languageCode, this);
            gameState.setName(savedInstanceState.getString("name"));
            applyMenuState(navMenu, savedInstanceState.getInt("ls"), savedInstanceState.getInt("ss"), savedInstanceState.getInt("hs"), false);
        }
        // The drawer's 128 item sits inside the size submenu, so it is looked up there.
        final MenuItem csItem = menuHelper.findItemById(navMenu, R.id.nav_csmenu);
        if (csItem != null) {
            item128Nav = menuHelper.findItemById(csItem.getSubMenu(), R.id.nav_128);
        }
        if (item128Nav != null) {
            item128Nav.setEnabled(is100Enabled);
        }
        toggle.syncState();
        linearProgress = findViewById(R.id.progress_bar2);
        circularProgress = findViewById(R.id.progressBar);
        linearProgress.setElevation(5);
        zoomLayout = findViewById(R.id.rl);
        zoomLayout.setListener(this);
        keyboardLayout = findViewById(R.id.cmcl);
        keyboardLayout.setListener(this);
        // A new, empty grid is created on every creation; cells come back only through the view
        // model and refreshBoard.
        boardLayout = new GridLayout(this);
        initNavHostFragment();
        // Offers the retry dialog right away when the device is offline.
        onDataChanged();
        // Loads an autosave or a puzzle on a fresh start, or restores the bundle's puzzle after
        // recreation.
        restoreState(savedInstanceState);
    }

    /**
     * findMenuItem scans only top-level items, so for an id inside a submenu the call finds
     * nothing and does nothing.
     */
    private void setMenuItemVisible(Menu menu, int id, boolean visible) {
        setItemVisibility(findMenuItem(menu, id), visible);
    }

    /**
     * Called on each refreshBoard. The update request is asynchronous. On success, the ads menu
     * item is updated and the consent form is shown if required, and applyConsent runs when the
     * form closes; on failure, only the menu item is updated. applyConsent also runs at once with
     * the consent already stored, so ads can start without waiting.
     */
    private void requestConsent() {
        try {
            final ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
            consentInfo = UserMessagingPlatform.getConsentInformation(this);
            consentInfo.requestConsentInfoUpdate(this, params, () -> {
                try {
                    updateAdsMenu();
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, formError -> applyConsent());
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }, requestError -> updateAdsMenu());
            applyConsent();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Focuses the first cell of the word and shows its picture hint when the word has one.
     */
    private void moveFocusToCell(CrosswordWord word) {
        // Horizontal words store their column in position and their row in line; vertical words
        // store them the other way round.
        int column;
        int row;
        if (word.isHorizontal()) {
            column = word.getPosition();
            row = word.getLine();
        } else {
            column = word.getLine();
            row = word.getPosition();
        }
        final String[] clues = settingsViewModel.getClueTexts().getValue();
        if (clues != null && clues.length > 0) {
            // Letter cells are tagged with row times columns plus column, where the column count
            // is the length of the first clue row. Example: row 2, column 3 in a 15-column grid
            // gives 33.
            int index = clues[0].length() * row + column;
            if (boardLayout != null) {
                final View cell = boardLayout.findViewWithTag(index);
                if (cell instanceof EditText) {
                    ((EditText) cell).requestFocus();
                }
                View descriptionCell;
                if (word.isHorizontal()) {
                    // The clue cell of a horizontal word is searched two columns to the left:
                    // first by tag one row up, then on the same row, then as the child just before
                    // the first letter. Example: row 2, column 5, 15 columns tries tags 1_3 and
                    // 2_3, then child 34.
                    column -= 2;
                    descriptionCell = boardLayout.findViewWithTag(row - 1 + "_" + column);
                    if (descriptionCell == null) {
                        descriptionCell = boardLayout.findViewWithTag(row + "_" + column);
                        if (descriptionCell == null) {
                            index--;
                            descriptionCell = boardLayout.getChildAt(index);
                        }
                    }
                } else {
                    // The clue cell of a vertical word is searched two rows up: first one column
                    // to the left, then in the same column, then as the child directly above the
                    // first letter. Example: row 4, column 6, 15 columns tries tags 2_5 and 2_6,
                    // then child 51.
                    row -= 2;
                    descriptionCell = boardLayout.findViewWithTag(row + "_" + (column - 1));
                    if (descriptionCell == null) {
                        descriptionCell = boardLayout.findViewWithTag(row + "_" + column);
                        if (descriptionCell == null) {
                            descriptionCell = boardLayout.getChildAt(index - clues[0].length());
                        }
                    }
                }
                // A picture hint exists only when that clue cell is a LinearLayout starting with a
                // ShapeableImageView. Offline, a message is shown instead and the focus set above
                // stays.
                if (descriptionCell instanceof LinearLayout && ((LinearLayout) descriptionCell).getChildAt(0) instanceof ShapeableImageView) {
                    if (!isOnline()) {
                        showMessage(R.string.internet);
                        return;
                    }
                    new HintTouchListener.HintView(this).showHint(hintEnabled, word.getAnswer());
                }
            }
        }
    }

    /**
     * Uses the app bar's width in pixels, or the window width while the app bar has not been laid
     * out. It converts that width to dp by dividing by the screen density and asks for an anchored
     * adaptive banner of that width. Example: 1080 px at density 2.75 gives 392 dp.
     */
    private AdSize getAdSize() {
        Rect bounds = new Rect();
        final DisplayMetrics outMetrics = new DisplayMetrics();
        final int sdk = Build.VERSION.SDK_INT;
        // API 30 and later read the window bounds; older releases fill display metrics instead.
        if (sdk >= Build.VERSION_CODES.R) {
            bounds = getWindowManager().getCurrentWindowMetrics().getBounds();
        } else {
            getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        }
        float adWidthPixels = appBarLayout.getWidth();
        if (adWidthPixels == 0f) {
            adWidthPixels = sdk >= Build.VERSION_CODES.R ? bounds.width() : outMetrics.widthPixels;
        }
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (adWidthPixels / getResources().getDisplayMetrics().density));
    }

    /**
     * Linear scan of top-level items only. Returns null for a null or empty menu, or when no item
     * has the id.
     */
    private synchronized MenuItem findMenuItem(Menu menu, int id) {
        if (menu == null || menu.size() <= 0) {
            return null;
        }
        for (int i = 0; i < menu.size(); i++) {
            MenuItem currentItem = menu.getItem(i);
            if (currentItem.getItemId() == id) {
                return currentItem;
            }
        }
        return null;
    }

    /**
     * Toolbar action-menu ids for language, size and difficulty, defaulting to English, 16 and
     * medium. loadPreferences and the select methods change them, and onPause stores them.
     */
    private int languageId = R.id.action_en, sizeId = R.id.action_16, hardnessId = R.id.action_medium;

    private int getLanguageNavId() {
        return localeMapper.getLanguageNavId(languageCode);
    }

    /**
     * Takes the answers from the view model if none were delivered yet. For each non-empty answer
     * it builds a thumbnail path from the filler's language code and the answer, maps it through
     * the application's pictureAddress and loads it into the cell with the same index. Any
     * throwable, such as one from a null list, is recorded.
     */
    private void loadThumbnails() {
        try {
            if (wordList == null) {
                wordList = settingsViewModel.getAnswers().getValue();
            }
            for (int i = 0; i < wordList.length; i++) {
                if (wordList[i] != null) {
                    String word = wordList[i];
                    if (!word.isEmpty()) {
                        // Filipino answers get a capital first letter before the path is built.
                        if (crosswordFiller.getLanguageCode().equals("fil")) {
                            word = word.substring(0, 1).toUpperCase() + word.substring(1);
                        }
                        // The one-argument URLEncoder.encode uses the platform default charset,
                        // which the static initializer tries to make UTF-8.
                        final String thumbnailUrl = "https://images.example/images/thumbnails/" + crosswordFiller.getLanguageCode() + "/" + URLEncoder.encode(word) + ".jpg";
                        loadThumbnailAt(i, ((AlvoliaApplication) getApplication()).pictureAddress(thumbnailUrl));
                    }
                }
            }
        } catch (Throwable ignore) {
            FirebaseCrashlytics.getInstance().recordException(ignore);
        }
    }

    /**
     * Makes startAdsInit spawn its thread at most once per activity.
     */
    private final AtomicBoolean threadStarted = new AtomicBoolean(false);

    /**
     * Runs on the thread started by startAdsInit. The Mobile Ads callback sets adsInitialized and
     * moves the view work to the UI thread. There, a rewarded ad is preloaded and an AdView pinned
     * to the bottom of the app bar is added, and the banner is sized and loaded on the app bar's
     * first global layout. appBarLayout must be assigned here before that listener calls
     * getAdSize.
     */
    private void initAds() {
        if (!adsInitialized) {
            MobileAds.initialize(this, status -> {
                try {
                    adsInitialized = true;
                    runOnUiThread(() -> {
                        try {
                            showInterstitialOrLoad();
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            params.bottomMargin = 0;
                            params.topMargin = 0;
                            params.leftMargin = 0;
                            params.rightMargin = 0;
                            appBarLayout = findViewById(R.id.appBarLayout);
                            adView = new AdView(this);
                            adView.setPadding(0, 0, 0, 0);
                            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
                            adRequest = new AdRequest.Builder().build();
                            appBarLayout.addView(adView, new AppBarLayout.LayoutParams(params));
                            // The listener stays registered; adBannerShown lets only the first
                            // layout pass load the banner.
                            appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                                if (!adBannerShown) {
                                    adBannerShown = true;
                                    updateAdBanner();
                                }
                            });
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    });
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });
        }
    }

    /**
     * Static, so the unforced update attempt happens at most once per process, not once per
     * activity.
     */
    private static volatile boolean updateChecked;

    /**
     * requestPermission creates the launcher that requestInAppUpdate passes on, so it must run
     * first.
     */
    private void maybeRequestUpdate() {
        // Offline, neither the launcher nor the update check is touched.
        if (isOnline()) {
            requestPermission();
            requestInAppUpdate(false);
        }
    }

    private void startAdsInit() {
        // getAndSet returns the old value, so a second call sees true and returns.
        if (threadStarted.getAndSet(true)) return;
        new Thread(this::initAds).start();
    }

    /**
     * consentInfo is assigned in requestConsent, so that call must come first.
     */
    private boolean isPrivacyOptionsRequired() {
        return consentInfo.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * Updates the banner advertisement based on the screen width.
     */
    private void updateAdBanner() {
        final AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.setVisibility(View.VISIBLE);
        adView.requestLayout();
        adView.forceLayout();
        // Loads with the request held in adRequest, which showInterstitialOrLoad may have replaced
        // with a new empty one.
        adView.loadAd(adRequest);
    }

    /**
     * Restores the activity state from a saved instance state bundle.
     *
     * @param savedInstanceState the bundle to restore the state from, or null if no saved state is available
     */
    private void restoreState(final Bundle savedInstanceState) {
        try {
            // Fresh start: the retained view model may still hold cells from an earlier activity,
            // so both maps are emptied first. Then an autosave is loaded, or, without one, a
            // puzzle is loaded without clearing.
            if (savedInstanceState == null) {
                if (settingsViewModel != null) {
                    settingsViewModel.resetCellViews();
                    settingsViewModel.resetCellParams();
                }
                if (gameState.hasSave("autosave")) {
                    gameState.loadSave();
                } else {
                    loadCrossword(false);
                }
                return;
            }
            // With a bundle, the puzzle is restored from it. An exception on either path starts a
            // new game that cancels all work.
            restoreFromBundle(savedInstanceState);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // on init error, attempt to start a new game
            startNewGame(true, true);
        }
    }

    /**
     * Handles only ShapeableImageViews. Corners are rounded to 8 px, and Glide loads the URL into
     * a ShapeableImageTarget bound to this activity. onDataChanged runs first, so an offline load
     * offers the retry dialog, which retryShown limits to one at a time.
     */
    private void loadImageInto(View view, String url) {
        try {
            if (view instanceof ShapeableImageView) {
                final ShapeableImageView img = (ShapeableImageView) view;
                float radius = 8f;
                ShapeAppearanceModel shapeAppearanceModel = ShapeAppearanceModel.builder()
                        .setAllCorners(CornerFamily.ROUNDED, radius)
                        .build();
                img.setShapeAppearanceModel(shapeAppearanceModel);
                final ShapeableImageTarget shapeableImageTarget = new ShapeableImageTarget(img, this);
                onDataChanged();
                Glide.with(this).load(url).into(shapeableImageTarget);
            }
        } catch (Throwable ignore) {
            FirebaseCrashlytics.getInstance().recordException(ignore);
        }
    }

    /**
     * Rebuilds the board from the view model. Cell views come from cellViews and their
     * layout params come from cellParams, both keyed by cell index. The board is kept invisible and
     * transparent until all views are added.
     */
    private synchronized void refreshBoard() {
        try {
            // resetGrid sets the row and column counts from the clue rows before any cells are
            // added.
            resetGrid();
            if (boardLayout != null) {
                // The board stays invisible, fully transparent and not drawing while its cells are
                // added, so a partly built board is never drawn.
                boardLayout.setVisibility(View.INVISIBLE);
                boardLayout.setPersistentDrawingCache(GridLayout.PERSISTENT_ALL_CACHES);
                boardLayout.setActivated(false);
                boardLayout.setAlpha(0.f);
                boardLayout.setDrawingCacheEnabled(true);
                boardLayout.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
                boardLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
                boardLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                boardLayout.setWillNotDraw(true);
                if (boardLayout.getChildCount() > 0) {
                    boardLayout.removeAllViews();
                }
                final String[] clues = settingsViewModel.getClueTexts().getValue();
                final ConcurrentMap<Integer, View> cellViews = settingsViewModel.getCellViews().getValue();
                final ConcurrentMap<Integer, ViewGroup.LayoutParams> cellParams = settingsViewModel.getCellParams().getValue();
                // Covers cell keys 0 through rows times columns. Keys without a view are skipped.
                // Example: 12 rows of 15 gives keys 0 to 180.
                for (int i = 0; i <= clues.length * clues[0].length(); i++) {
                    if (cellViews.containsKey(i)) {
                        final View child = cellViews.get(i);
                        // An Android view can have only one parent, so a cell still inside an
                        // older GridLayout is detached, by emptying that grid, before addView.
                        if (child != null && child.getParent() != null) {
                            final ViewParent parent = child.getParent();
                            if (parent instanceof GridLayout) {
                                ((GridLayout) parent).removeAllViews();
                            }
                        }
                        boardLayout.addView(child, cellParams.get(i));
                    }
                }
                boardLayout.setWillNotDraw(false);
                boardLayout.setAlpha(1.f);
                // Puts the board into zoomLayout 10 px from the left edge.
                showBoard(10);
            }
            // While restoring from a bundle, the typed letters and cell colors come back through
            // the reader, or through restoreLetters when no reader is attached.
            if (restoringState) {
                if (crosswordReader != null) {
                    crosswordReader.showLetters();
                    crosswordReader.applyColors();
                } else {
                    restoreLetters();
                }
            }
            // After a save file is loaded, the attached reader fills its letters. The restored
            // flag is cleared only when a reader exists, so without one the fill waits for a later
            // refresh.
            if (gameState.isRestored()) {
                if (crosswordReader != null) {
                    crosswordReader.fillLetters();
                    crosswordReader.setFillAfterCompletion(false);
                    gameState.setRestored(false);
                }
            }
            // Marks the board as shown and the grid as ready. With descriptions ready or loading
            // set, a score of 100 makes the score observer hide the progress bar.
            settingsViewModel.setBoardShown(true);
            gridReady = true;
            if (settingsViewModel.getDescriptionsReady().getValue() || loading) {
                settingsViewModel.setScore(100.0f);
            }
            // Answers that arrived before the grid was ready are loaded now.
            if (thumbnailsPending) {
                loadThumbnails();
            }
            // Consent is requested after every rebuild.
            requestConsent();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Puts the typed rows kept in the view model back into the new letter cells, when no reader is
     * attached to do it.
     */
    private void restoreLetters() {
        final String[] letters = settingsViewModel.getWordList().getValue();
        final CustomInputEditText[][] cells = settingsViewModel.getClueGrid().getValue();
        // Walks the overlap of stored rows and cell rows and, within each row, the overlap of
        // characters and cells; spaces and null cells are skipped. Example: a stored row "A B"
        // fills columns 0 and 2 and leaves column 1 as it is.
        for (int i = 0; letters != null && cells != null && i < Math.min(letters.length, cells.length); i++) {
            for (int j = 0; cells[i] != null && j < Math.min(letters[i].length(), cells[i].length); j++) {
                if (cells[i][j] != null && letters[i].charAt(j) != ' ') {
                    cells[i][j].setText(String.valueOf(letters[i].charAt(j)));
                }
            }
        }
    }

    /**
     * Returns early when there are no clue rows. Otherwise it removes existing cells, sets the row
     * count to the number of clue rows and the column count to the length of the first one.
     * Example: 12 rows of 15 characters gives a 12 by 15 grid.
     */
    private synchronized void resetGrid() {
        try {
            final String[] clues = settingsViewModel.getClueTexts().getValue();
            if (clues == null || clues.length <= 0) {
                return;
            }
            if (boardLayout != null) {
                if (boardLayout.getChildCount() > 0) {
                    boardLayout.removeAllViews();
                }
                boardLayout.setRowCount(clues.length);
                if (clues[0] != null){
                    boardLayout.setColumnCount(clues[0].length());
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Gives all four Firebase consent types the same status; the raw EnumMap is what setConsent
     * receives.
     */
    private static synchronized Map buildConsentMap(final FirebaseAnalytics.ConsentStatus consentStatus) {
        final Map consent = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
        consent.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, consentStatus);
        consent.put(FirebaseAnalytics.ConsentType.AD_STORAGE, consentStatus);
        consent.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, consentStatus);
        consent.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, consentStatus);
        return consent;
    }

    /**
     * Can return null before onCreate or after onDestroy.
     */
    public static synchronized MainActivity getInstance() {
        return instance;
    }

    /**
     * If ads may be requested, analytics and ad consent are granted, the gad_rdp preference is
     * removed and ad initialization starts. Otherwise consent is denied and gad_rdp is stored as
     * 1. requestConsent must have set consentInfo first.
     */
    private void applyConsent() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (consentInfo.canRequestAds()) {
            setAnalyticsConsent(FirebaseAnalytics.ConsentStatus.GRANTED);
            if (prefs.contains("gad_rdp")) {
                prefs.edit().remove("gad_rdp").apply();
            }
            startAdsInit();
        } else {
            setAnalyticsConsent(FirebaseAnalytics.ConsentStatus.DENIED);
            prefs.edit().putInt("gad_rdp", 1).apply();
        }
    }

    /**
     * Set by restoreFromBundle and cleared by loadCrossword. refreshBoard uses it to restore
     * letters and colors, and loadCrossword keeps the loaded save file only while it is set.
     */
    private boolean restoringState = false;
    private boolean recreating = false;
    /**
     * Settings from SettingsStore, loaded in onCreate and rebuilt in onPause; volatile so other
     * threads see the replacement.
     */
    private volatile SavedSettings savedState = null;
    private SettingsStore settingsStore = null;

    /**
     * Three-letter code used with localeMapper; it is replaced from saved settings, the device
     * locale or the bundle.
     */
    private String languageCode = "eng";
    /**
     * duration holds milliseconds per correct word and is -1 until a timed check runs. startTime
     * is the game start in epoch milliseconds, with -1 meaning the session is untimed.
     */
    private long duration = -1, startTime = 0;

    /**
     * Set on the app bar's first global layout, so the banner loads only once.
     */
    private boolean adBannerShown = false;
    private AdView adView = null;

    /**
     * Restores from the keys written by onSaveInstanceState. Without a saved word list, a puzzle
     * is loaded. With one, the view model gets back the grid, words, answers and colors, and the
     * language setter, creator and description work start again. Any exception falls back to
     * loading a puzzle. restoringState stays true for refreshBoard unless loadCrossword clears it.
     */
    private void restoreFromBundle(Bundle savedInstanceState) {
        try {
            restoringState = true;
            // isSwitchSet holds the sound state.
            soundOn = savedInstanceState.getBoolean("isSwitchSet");
            updateSoundFab();
            zoomLayout.setScaleFactor(savedInstanceState.getFloat("scaleFactor"));
            final String[] gameSchema = savedInstanceState.getStringArray("mcwSchema");
            final String[] wordNames = savedInstanceState.getStringArray("cwCompleted");
            final String[] answers = savedInstanceState.getStringArray("toolTips");
            setGeneratorSwitch(savedInstanceState.getBoolean("generatorSwitch"));
            if (generatorSwitch != null) {
                generatorSwitch.setChecked(generatorChecked);
            }
            hintEnabled = savedInstanceState.getBoolean("hintSwitch");
            if (hintSwitch != null) {
                hintSwitch.setChecked(hintEnabled);
            }
            // With hints on, the session is untimed; otherwise the saved start time keeps the
            // timer running across recreation.
            if (hintEnabled) {
                startTime = -1;
            } else {
                startTime = savedInstanceState.getLong("startTime");
            }
            final WordListParcel gameTags = savedInstanceState.getParcelable("low");
            // los, sos and hos are the toolbar action-menu ids saved from the previous items.
            languageId = savedInstanceState.getInt("los");
            sizeId = savedInstanceState.getInt("sos");
            hardnessId = savedInstanceState.getInt("hos");
            final String loadedSavePath = savedInstanceState.getString("loadedSave");
            if (loadedSavePath != null) {
                gameState.setLoadedSave(new File(loadedSavePath));
            }
            final CellColorsParcel cellColors = savedInstanceState.getParcelable("ca");
            final int[][] colors = cellColors != null ? cellColors.getColors() : null;
            final List<CrosswordWord> historyList = gameTags != null ? gameTags.getWords() : null;
            // An empty or missing word list means there is nothing to restore, so a puzzle is
            // loaded fresh.
            if (historyList == null || historyList.isEmpty()) {
                loadCrossword(false);
            } else {
                // The progress bar is hidden while the creators rebuild the cells.
                linearProgress.setVisibility(View.INVISIBLE);
                // The retained view model still holds the old cells; the creators make new ones.
                settingsViewModel.resetCellViews();
                settingsViewModel.resetCellParams();
                // save size
                settingsViewModel.setCellColors(colors);
                settingsViewModel.setClueTexts(gameSchema);
                settingsViewModel.setHistoryList(historyList);
                settingsViewModel.setWordList(wordNames);
                settingsViewModel.setAnswers(answers);
                settingsViewModel.setHistoryList(gameTags != null ? gameTags.getWords() : null);
                // restore behaviour
                locale = localeMapper.toLocale(languageCode);
                workScheduler.scheduleLanguageSetter();
                // setProgress also clears gridReady and the other load flags before the creators
                // start.
                setProgress(25.f);
                workScheduler.startCreators();
                OneTimeWorkRequest descriptionRequest = workScheduler.createDescriptionRequest();
                workScheduler.getWorkManager().enqueue(descriptionRequest);
                startTime = savedInstanceState.getLong("startTime");
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            loadCrossword(false);
        }
    }

    /**
     * Reads the stored strings into fields. Each menu id is kept only when it is in its
     * LanguageTables list; otherwise the current value stays. A malformed number throws
     * NumberFormatException to the caller. Called from initViews and again from
     * onCreateOptionsMenu.
     */
    private void loadPreferences() {
        if (savedState != null) {
            int l_id_action = Integer.parseInt(savedState.getLanguageId());
            if (LanguageTables.containsInt(LanguageTables.languageActionIds, l_id_action)) {
                languageId = l_id_action;
            }
            int s_id_action = Integer.parseInt(savedState.getSizeId());
            if (LanguageTables.containsInt(LanguageTables.sizeActionIds, s_id_action)) {
                sizeId = s_id_action;
            }
            int h_id_action = Integer.parseInt(savedState.getHardnessId());
            if (LanguageTables.containsInt(LanguageTables.difficultyActionIds, h_id_action)) {
                hardnessId = h_id_action;
            }
            soundOn = Boolean.parseBoolean(savedState.getSoundOn());
            updateSoundFab();
            hintEnabled = Boolean.parseBoolean(savedState.getHintEnabled());
            setGeneratorSwitch(Boolean.parseBoolean(savedState.getGeneratorEnabled()));
            if (hintEnabled) {
                startTime = -1;
            }
            scaleFactor = Float.parseFloat(savedState.getScaleFactor());
            // Without hints, keeps the later of the current and stored start times. Example: current
            // 0 and stored 5000 gives 5000.
            if (!hintEnabled) {
                startTime = Math.max(startTime, Long.parseLong(savedState.getStartTime()));
            }
        }
    }

    /**
     * Created in onCreate before initViews, which uses it at once.
     */
    private LocaleMapper localeMapper;

    private void setAnalyticsConsent(final FirebaseAnalytics.ConsentStatus consentStatus) {
        final Map consent = buildConsentMap(consentStatus);
        FirebaseAnalytics.getInstance(this).setConsent(consent);
    }

    /**
     * Binds each LiveData of the view model to this activity's lifecycle. Any exception during
     * registration is recorded.
     */
    private void observeViewModel() {
        try {
            // Word lists posted to historyList are handed to gameState.
            settingsViewModel.getHistoryList().observe(this, historyList -> {
                try {
                    gameState.setWords(historyList);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });
            // Each of the two map observers counts its non-empty updates, and an empty update
            // resets its count. On the third one, the shared refreshPending flag flips. The first
            // observer to get there only sets the flag; the next one to get there rebuilds the
            // board and clears the flag. Example: cellViews reaches three and sets the flag,
            // then cellParams reaches three and calls refreshBoard.
            settingsViewModel.getCellViews().observe(this, new Observer<ConcurrentMap<Integer, View>>() {
                // Counts the non-empty updates since the last reset or the last count of three.
                private int loadState = 0;

                @Override
                public void onChanged(ConcurrentMap<Integer, View> value) {
                    try {
                        if (value.isEmpty()) {
                            loadState = 0;
                        } else {
                            loadState++;
                        }
                        final String[] clues = settingsViewModel.getClueTexts().getValue();
                        if (clues != null && clues.length > 0 && loadState == 3) {
                            loadState = 0;
                            if (refreshPending) {
                                refreshBoard();
                                refreshPending = false;
                            } else {
                                refreshPending = true;
                            }
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            });
            // Same three-update count as the cellViews observer. It shares refreshPending
            // with it, so the board is rebuilt only after both have reached their count.
            settingsViewModel.getCellParams().observe(this, new Observer<ConcurrentMap<Integer, ViewGroup.LayoutParams>>() {
                private int loadState = 0;

                @Override
                public void onChanged(ConcurrentMap<Integer, ViewGroup.LayoutParams> value) {
                    try {
                        if (value.isEmpty()) {
                            loadState = 0;
                        } else {
                            loadState++;
                        }
                        final String[] clues = settingsViewModel.getClueTexts().getValue();
                        if (clues != null && clues.length > 0 && loadState == 3) {
                            loadState = 0;
                            if (refreshPending) {
                                refreshBoard();
                                refreshPending = false;
                            } else {
                                refreshPending = true;
                            }
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            });
            // Scores strictly between 0 and 100 show the linear bar at that value and disable
            // zooming. A score of 100 or more, or of 0 or less, hides the bar and enables zooming.
            // Example: 25 shows a quarter-filled bar, and 100 hides it.
            settingsViewModel.getScore().observe(MainActivity.this, score -> {
                try {
                    if (linearProgress != null) {
                        if (score > 0 && score < 100.f) {
                            if (zoomLayout.isEnabled()) {
                                zoomLayout.setEnabled(false);
                                zoomLayout.requestLayout();
                                zoomLayout.forceLayout();
                            }
                            // Animated progress needs API 24.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                linearProgress.setProgress(score.intValue(), true);
                            } else {
                                linearProgress.setProgress(score.intValue());
                            }
                            if (linearProgress.getVisibility() != View.VISIBLE) {
                                linearProgress.setVisibility(View.VISIBLE);
                            }
                            linearProgress.requestLayout();
                            linearProgress.forceLayout();
                        }

                        if (score >= 100.f || score <= 0) {
                            if (!zoomLayout.isEnabled()) {
                                zoomLayout.setEnabled(true);
                                zoomLayout.requestLayout();
                                zoomLayout.forceLayout();
                            }
                            if (linearProgress.getVisibility() == View.VISIBLE) {
                                linearProgress.setVisibility(View.GONE);
                                linearProgress.requestLayout();
                                linearProgress.forceLayout();
                            }
                        }
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });
            // Once the descriptions are ready, forces the score to 100, which hides the bar, if the
            // board is shown or the grid is ready. setProgress sets both flags back to false, so a
            // new load keeps the bar until refreshBoard.
            settingsViewModel.getDescriptionsReady().observe(this, descriptionsReady -> {
                try {
                    if (settingsViewModel.getBoardShown().getValue() || gridReady) {
                        settingsViewModel.setScore(100.0f);
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });
            // Answers are loaded as thumbnails at once if the grid is ready; otherwise they are
            // marked pending for refreshBoard.
            settingsViewModel.getAnswers().observe(this, words -> {
                wordList = words;
                if (gridReady) {
                    loadThumbnails();
                } else {
                    thumbnailsPending = true;
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void applyMenuState(Menu menu, int languageItemId, int sizeItemId, int hardnessItemId, boolean callOnClick) {
        menuController.restoreSelections(menu, languageItemId, sizeItemId, hardnessItemId, callOnClick);
    }

    /**
     * Counts correct words, which also shows the correctness snackbar. For a timed session it then
     * computes milliseconds per correct word and either submits the score or asks for sign-in.
     */
    private void onFabClick() {
        try {
            final int wordCount = countCorrectWords();
            // countCorrectWords returns -1 on error. Sessions with hints, or with startTime -1, are
            // never timed.
            if (wordCount > 0 && startTime > -1 && !hintEnabled) {
                // Example: a game started 60,000 ms ago with 4 correct words gives 15,000.
                duration = (System.currentTimeMillis() - startTime) / wordCount;
                if (isOnline()) {
                    if (!leaderboard.isSignedIn()) {
                        leaderboard.checkSignIn();
                    } else {
                        leaderboard.submitScore();
                    }
                } else {
                    showMessage(R.string.internet);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Null items are ignored, and an item is changed only when its visibility differs.
     */
    private void setItemVisibility(MenuItem item, boolean visible) {
        if (item != null && item.isVisible() != visible) {
            item.setVisible(visible);
        }
    }

    /**
     * When force is false, the flow runs only if an update is available and an immediate one is
     * allowed. When force is true, it runs only if an update is already in progress. && binds
     * tighter than ||.
     */
    private void requestInAppUpdate(final boolean force) {
        try {
            // The update info is fetched asynchronously; permissionLauncher must already be
            // registered by requestPermission.
            final AppUpdateManager manager = AppUpdateManagerFactory.create(this);
            manager.getAppUpdateInfo().addOnSuccessListener(updateInfo -> {
                if (updateInfo != null) {
                    try {
                        if (updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && updateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) && !force || updateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS && force) {
                            manager.startUpdateFlowForResult(
                                    updateInfo,
                                    permissionLauncher,
                                    AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE)
                                            .build());
                        }
                    } catch (Throwable ignore) {
                        FirebaseCrashlytics.getInstance().recordException(ignore);
                    }
                }
            });
        } catch (Throwable ignore) {
            FirebaseCrashlytics.getInstance().recordException(ignore);
        }
    }

    /**
     * Takes a fifteenth of the given width, with a minimum of 24 px. Example: 1080 gives 72, and
     * 300 gives 24.
     */
    private void computeCellSize(final int width) {
        // try to fit 15 cells per screen dimension
        cellSize = Math.max(width / 15, 24);
    }

    /**
     * Empties every letter cell and resets its background. It then clears each word's answer,
     * result, cells, guesses and marks in place and posts the list back on the UI thread, so the
     * history observer hands it to gameState again.
     */
    private void clearBoard() {
        if (boardLayout != null) {
            for (int i = 0; i < boardLayout.getChildCount(); i++) {
                final View child = boardLayout.getChildAt(i);
                if (child instanceof CustomInputEditText) {
                    child.setBackgroundResource(R.drawable.cell_background);
                    ((CustomInputEditText) child).setText("");
                }
            }
            boardLayout.requestLayout();
            boardLayout.forceLayout();
        }
        if (gameState != null && gameState.getWords() != null) {
            // update tags
            final List<CrosswordWord> tags = gameState.getWords();
            for (final CrosswordWord tag : tags) {
                tag.setUserAnswer(null);
                tag.setResult(null);
                tag.getCells().clear();
                tag.getGuesses().clear();
                tag.getMarks().clear();
            }
            runOnUiThread(() -> settingsViewModel.setHistoryList(tags));
        }
    }

    /**
     * True while the network retry dialog is shown.
     */
    private boolean retryShown = false;
    /**
     * When this is true, the next showBoard shows the sign-in error.
     */
    public void setNeedsRetry(final boolean needsRetry) {
        this.needsRetry = needsRetry;
    }
    /**
     * Only one retry dialog is shown at a time. retryShown is cleared when retry is pressed, which
     * closes the dialog; the list and thumbnails are reloaded only when online.
     */
    private void showNetworkError() {
        if (!retryShown) {
            retryShown = true;
            // Pressing retry clears retryShown first, so the next offline check can offer the
            // dialog again.
            dialog = new MaterialAlertDialogBuilder(this).setMessage(R.string.internet).setPositiveButton(R.string.retry, (di, which) -> {
                try {
                    retryShown = false;
                    if (isOnline()) {
                        di.dismiss();
                        // The image fragment gets the current words, or the view model's history
                        // list when there are none.
                        if (imageFragment != null) {
                            if (gameState.getWords() != null && !gameState.getWords().isEmpty()) {
                                imageFragment.showItems(gameState.getWords());
                            } else if (settingsViewModel.getHistoryList().getValue() != null && !settingsViewModel.getHistoryList().getValue().isEmpty()) {
                                imageFragment.showItems(settingsViewModel.getHistoryList().getValue());
                            }
                        }
                        // Thumbnails are retried only when they are pending and the board holds
                        // one child per answer.
                        if (thumbnailsPending && wordList != null && boardLayout != null && boardLayout.getChildCount() == wordList.length) {
                            loadThumbnails();
                        }
                    }
                } catch (Throwable ignore) {
                }
            }).show();
        }
    }

    private void closeDrawer() {
        final DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
    }

    /**
     * Replaces zoomLayout's content with the board and lays it out from startX. The width is cell
     * width times columns and the height is cell height times rows. Example: 15 columns of 72 px
     * starting at 10 gives a right edge of 1090.
     */
    private void showBoard(final int startX) {
        if (boardLayout != null) {
            if (zoomLayout.getChildCount() > 0) {
                zoomLayout.removeAllViews();
            }
            zoomLayout.addView(boardLayout);
            boardLayout.setUseDefaultMargins(false);
            boardLayout.setAlignmentMode(GridLayout.ALIGN_MARGINS);
            final String[] clues = settingsViewModel.getClueTexts().getValue();
            if (clues != null && clues.length > 0 && clues[0] != null) {
                boardLayout.layout(startX, 0, getCellWidth() * clues[0].length() + startX, getCellHeight() * clues.length);
            }
            boardLayout.setForegroundGravity(Gravity.CENTER_VERTICAL);
            boardLayout.setLeft(startX);
            // The screen stays on while the board is shown.
            boardLayout.setKeepScreenOn(true);
            boardLayout.setVisibility(View.VISIBLE);
            boardLayout.requestLayout();
            boardLayout.setActivated(true);
            boardLayout.forceLayout();
            // A pending sign-in error is shown once on the new board.
            if (needsRetry) {
                needsRetry = false;
                leaderboard.showSnackbar(boardLayout, getString(R.string.signin_other_error));
            }
        }
    }

    /**
     * The main button runs the answer check and the score submission.
     */
    private void initFab() {
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public synchronized void onClick(View view) {
                try {
                    onFabClick();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
    }

    /**
     * Set through setSoundFabHidden; the cancel button shows the sound button again only when it
     * is set.
     */
    private boolean soundFabHidden = false;
    /**
     * Registered by requestPermission and used by requestInAppUpdate to run the update flow.
     */
    private ActivityResultLauncher permissionLauncher = null;
    /**
     * Shows a loaded rewarded ad once and drops the reference; with none loaded, it starts loading
     * one for next time. Called when a correctness snackbar closes and when hints are turned on.
     */
    final void showInterstitial() {
        try {
            if (rewardedAd != null) {
                rewardedAd.show(this);
                rewardedAd = null;
            } else {
                showInterstitialOrLoad();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The cancel button hides the bottom sheet's snackbar image and text, hides itself, shows the
     * main button, and brings back the sound button if it was hidden.
     */
    private void initCancelFab() {
        cancelFab = findViewById(R.id.fab_cancel);
        cancelFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public synchronized void onClick(View view) {
                try {
                    snackbarImage.setVisibility(View.GONE);
                    snackbarText.setVisibility(View.GONE);
                    bottomSheet.requestLayout();
                    bottomSheet.forceLayout();
                    if (cancelFab != null) {
                        cancelFab.setVisibility(View.GONE);
                    }
                    if (fab != null) {
                        fab.setVisibility(View.VISIBLE);
                    }
                    if (soundFabHidden && soundFab != null) {
                        soundFabHidden = false;
                        soundFab.setVisibility(View.VISIBLE);
                    }
                } catch(Throwable ignore) {
                    FirebaseCrashlytics.getInstance().recordException(ignore);
                }
            }
        });
    }

    /**
     * Shows the top-level ads item only when consent requires privacy options; any error, such as
     * consentInfo still being null, is recorded.
     */
    private void updateAdsMenu() {
        try {
            if (getNavigationMenu() != null) {
                setMenuItemVisible(getNavigationMenu(), R.id.ads, isPrivacyOptionsRequired());
            }
        } catch (Throwable ignore) {
            FirebaseCrashlytics.getInstance().recordException(ignore);
        }
    }

    /**
     * Initializes the FloatingActionButton that toggles the sound state
     * and updates its icon.
     */
    private void initSoundFab() {
        soundFab = findViewById(R.id.fab_sound);
        soundFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundOn = !soundOn;
                updateSoundFab();
            }
        });
    }

    /**
     * Created by acquireWakeLock and released in onPause and onDestroy.
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Registers the update flow's result launcher, which must happen before the activity starts.
     */
    private void prepareActivity(final Activity activity) {
        requestPermission();
    }

    /**
     * Finds the MaterialSwitch inside the drawer item's action view. Inside a
     * NavigationMenuItemView, it is the first child of the layout in the second child frame; in a
     * RelativeLayout, it is the first child. Toggling it saves the state and starts a new game
     * that cancels all work.
     */
    private synchronized void initGeneratorSwitch() {
        // The item's action view is there even before the drawer has shown the item.
        final View switchView = menuHelper.findItemById(navMenu, R.id.switch_generator_menu_item).getActionView();
        if (switchView instanceof NavigationMenuItemView) {
            final NavigationMenuItemView navigationMenuItemView = (NavigationMenuItemView) switchView;
            navigationMenuItemView.setHorizontalGravity(Gravity.START);
            navigationMenuItemView.setGravity(Gravity.START);
            final FrameLayout actionFrame = (FrameLayout) navigationMenuItemView.getChildAt(1);
            final RelativeLayout switchContainer = (RelativeLayout) actionFrame.getChildAt(0);
            generatorSwitch = (MaterialSwitch) switchContainer.getChildAt(0);
        } else if (switchView instanceof RelativeLayout) {
            generatorSwitch = (MaterialSwitch) ((ViewGroup) switchView).getChildAt(0);
        }
        if (generatorSwitch != null) {
            generatorSwitch.setGravity(Gravity.START);
            generatorSwitch.setEnabled(true);
            generatorSwitch.setChecked(generatorChecked);
            generatorSwitch.setOnCheckedChangeListener((button, isChecked) -> {
                setGeneratorSwitch(isChecked);
                startNewGame(true, true);
            });
        }
    }

    /**
     * Finds the hint switch the same way as initGeneratorSwitch; toggling it calls setHintEnabled.
     */
    private void initHintSwitch() {
        // The item's action view is there even before the drawer has shown the item.
        final View switchView = menuHelper.findItemById(navMenu, R.id.switch_hint_menu_item).getActionView();
        if (switchView instanceof NavigationMenuItemView) {
            final NavigationMenuItemView navigationMenuItemView = (NavigationMenuItemView) switchView;
            navigationMenuItemView.setHorizontalGravity(Gravity.START);
            navigationMenuItemView.setGravity(Gravity.START);
            final FrameLayout actionFrame = (FrameLayout) navigationMenuItemView.getChildAt(1);
            final RelativeLayout switchContainer = (RelativeLayout) actionFrame.getChildAt(0);
            hintSwitch = (MaterialSwitch) switchContainer.getChildAt(0);
        } else if (switchView instanceof RelativeLayout) {
            hintSwitch = (MaterialSwitch) ((ViewGroup) switchView).getChildAt(0);
        }
        if (hintSwitch != null) {
            hintSwitch.setGravity(Gravity.START);
            hintSwitch.setEnabled(true);
            hintSwitch.setChecked(hintEnabled);
            hintSwitch.setOnCheckedChangeListener((button, isChecked) -> setHintEnabled(isChecked));
        }
    }

    /**
     * Registers the update-flow launcher only while it is null, so later calls, such as the one
     * from maybeRequestUpdate, do not register again.
     */
    private void requestPermission() {
        try {
            if (permissionLauncher == null) {
                permissionLauncher = registerForActivityResult(
                        new ActivityResultContracts.StartIntentSenderForResult(),
                        result -> {
                            try {
                                result.getResultCode();
                            } catch (Throwable ignore) {
                                FirebaseCrashlytics.getInstance().recordException(ignore);
                            }
                        });
            }
        } catch (Throwable ignore) {
            FirebaseCrashlytics.getInstance().recordException(ignore);
        }
    }

    public boolean isFresh() {
        return fresh;
    }

    /**
     * speechAllowed is set through setTtsActive and is also set to true by updateSoundFab.
     */
    @Override
    public boolean isSpeechAllowedInSettings() {
        return speechAllowed;
    }

    /**
     * Offers a retry dialog when there is no network connection.
     */
    @Override
    public void onDataChanged() {
        if (!isOnline()) {
            showNetworkError();
        }
    }

    @Override
    public MenuHelper getMenuHelper() {
        return menuHelper;
    }

    @Override
    public synchronized MenuItem getPreviousHardnessItem() {
        return previousHardnessItem;
    }

    /**
     * The snackbar's action label repeats the message and has no listener.
     */
    @Override
    public void showMessage(final int strId) {
        Snackbar.make(zoomLayout, strId, Snackbar.LENGTH_LONG).setAction(getResources().getText(strId), null).show();
    }

    /**
     * menuController does the menu handling; an exception is recorded and the item still counts as
     * handled.
     */
    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        try {
            return menuController.onNavItemSelected(item);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
    }

    @Override
    public void setLastTouchTime(long touchTime) {
        lastTouchTime = touchTime;
    }

    /**
     * soundOn is the user's sound toggle, returned by isSpeechAllowed and persisted; speechAllowed
     * is the flag set through setTtsActive.
     */
    private boolean speechAllowed = false;
    private boolean soundOn = false;
    @Override
    public void setTtsActive(boolean allowed) {
        speechAllowed = allowed;
    }

    public ConstraintLayout getBottomSheet() {
        return bottomSheet;
    }

    @Override
    public Menu getOptionsMenu() {
        return actionMenu;
    }

    public Object findViewByIdCompat(final int id) {
        return findViewById(id);
    }

    @Override
    public Float getZoom() {
        return scaleFactor;
    }

    private CrosswordChecker crosswordChecker;

    public CrosswordChecker getCrosswordChecker() {
        return crosswordChecker;
    }

    @Override
    public void onScaleChanged(float newScaleFactor) {
        scaleFactor = newScaleFactor;
    }

    @Override
    public long getLastTouchTime() {
        return lastTouchTime;
    }

    /**
     * Starts a load: along with the score, it resets every ready flag, so thumbnails and the
     * progress bar wait for the next refreshBoard.
     */
    @Override
    public void setProgress(float progress) {
        try {
            settingsViewModel.setScore(progress);
            settingsViewModel.setDescriptionsReady(false);
            settingsViewModel.setBoardShown(false);
            gridReady = false;
            thumbnailsPending = false;
            loading = false;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public FloatingActionButton getCancelFab() {
        return cancelFab;
    }

    public LocaleMapper getLocaleMapper() {
        return localeMapper;
    }

    /**
     * Screen width in pixels from the display metrics.
     */
    @Override
    public int getViewportWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Re-initializes the drawer's presenter with its menu and redraws it, so items changed in code
     * appear.
     */
    @Override
    public void onMenuChanged() {
        final DynamicNavigationView navigationView = findViewById(R.id.nav_view);
        final NavigationMenuPresenter presenter = navigationView.getPresenter();
        presenter.initForMenu(navigationView.getContext(), (NavigationMenu) navigationView.getMenu());
        presenter.setUpdateSuspended(false);
        presenter.updateMenuView(false);
    }

    public LinearProgressIndicator getLinearProgressBar() {
        return linearProgress;
    }

    /**
     * Updates only the column count, taken from the first clue row.
     */
    @Override
    public void refreshGrid() {
        final String[] clues = settingsViewModel.getClueTexts().getValue();
        if (clues != null && clues[0] != null && boardLayout != null && !clues[0].isEmpty()) {
            boardLayout.setColumnCount(clues[0].length());
        }
    }

    public AppCompatImageView getSnackbarImage() {
        return snackbarImage;
    }

    public AppCompatTextView getSnackbarText() {
        return snackbarText;
    }

    @Override
    public void onItemSelected(CrosswordWord word) {
        moveFocusToCell(word);
    }

    /**
     * Read by refreshBoard, where true lets the progress bar finish.
     */
    @Override
    public synchronized void setLoading(boolean isLoading) {
        loading = isLoading;
    }

    public synchronized WorkManager getWorkManager() {
        return workScheduler.getWorkManager();
    }

    @Override
    public int getViewportHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public int getCellSizeSetting() {
        return cellSize;
    }

    public boolean isGeneratorActive() {
        return generatorActive;
    }

    /**
     * Builds a new request and loads a rewarded ad only on devices with the WebView feature. A
     * loaded ad is stored for showInterstitial, and a failure clears it.
     */
    public void showInterstitialOrLoad() {
        try {
            adRequest = new AdRequest.Builder().build();
            PackageManager pm = getPackageManager();
            if (pm.hasSystemFeature(PackageManager.FEATURE_WEBVIEW)) {
                RewardedAd.load(this,
                        "ca-app-pub-0000000000000000/0000000002", adRequest,
                        new RewardedAdLoadCallback() {
                            @Override
                            public void onAdLoaded(RewardedAd rewardedAd) {
                                // The parameter hides the field, so the field is reached through
                                // the qualified name.
                                MainActivity.this.rewardedAd = rewardedAd;
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {
                                rewardedAd = null;
                            }
                        });
            }
        }catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns the static instance rather than this.
     */
    @Override
    public synchronized MainActivity getMainActivity() {
        return instance;
    }

    @Override
    public boolean isLargeSizeEnabled() {
        return is100Enabled;
    }

    /**
     * Closes the drawer and opens the consent privacy options form; the form's result is ignored.
     */
    public void ads(final MenuItem item) {
        try {
            closeDrawer();
            UserMessagingPlatform.showPrivacyOptionsForm(this, r -> {});
        } catch (Throwable ignore) {
            FirebaseCrashlytics.getInstance().recordException(ignore);
        }
    }

    @Override
    public synchronized CrosswordFiller getSettings() {
        return crosswordFiller;
    }

    @Override
    public synchronized Menu getNavigationMenu() {
        return navMenu;
    }

    @Override
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * When the board has one child per cell, the position is used as a child index. Otherwise it
     * is split into row and column, and the tags for that cell, the cell above, the cell
     * above-left and the cell to the left are tried in turn. Example: 37 in a 15-column grid tries
     * 2_7, 1_7, 1_6 and 2_6. The image is the first child of the LinearLayout found.
     */
    public void loadThumbnailAt(int position, String imagePath) {
        try {
            View child = null;
            final String[] clues = settingsViewModel.getClueTexts().getValue();
            if (boardLayout.getChildCount() == clues.length * clues[0].length()) {
                child = boardLayout.getChildAt(position);
            } else {
                // try multiple tags
                int row = position / clues[0].length();
                int column = position % clues[0].length();
                String tag = row + "_" + column;
                child = boardLayout.findViewWithTag(tag);
                if (child == null) {
                    tag = (row - 1) + "_" + column;
                    child = boardLayout.findViewWithTag(tag);
                    if (child == null) {
                        tag = (row - 1) + "_" + (column - 1);
                        child = boardLayout.findViewWithTag(tag);
                        if (child == null) {
                            tag = row + "_" + (column - 1);
                            child = boardLayout.findViewWithTag(tag);
                        }
                    }
                }
            }
            if (child != null && child instanceof LinearLayout) {
                final View imageView = ((LinearLayout) child).getChildAt(0);
                loadImageInto(imageView, imagePath);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void clOnClick(final MenuItem item) {
        navMenuController.toggleSubMenu(currentClItem, R.id.nav_clmenu);
    }

    private boolean gameRequested = false;

    @Override
    public void clmenuOnClick(final MenuItem item) {
        navMenuController.setItemVisibleOnly(item, R.id.nav_cl);
    }

    public void csOnClick(final MenuItem item) {
        navMenuController.toggleSubMenu(currentCsItem, R.id.nav_csmenu);
    }

    @Override
    public void csmenuOnClick(final MenuItem item) {
        navMenuController.setItemVisibleOnly(item, R.id.nav_cs);
    }

    /**
     * clearSettings cancels all scheduled work; reset scrolls both scrollers to the origin and
     * empties zoomLayout. The board is always cleared and the filler renewed with its language. A
     * reset game then loads without clearing and a non-reset one with clearing, which
     * loadCrossword still allows only for an unchanged folder.
     */
    @Override
    public void startNewGame(final boolean reset, final boolean clearSettings) {
        if (clearSettings) {
            workScheduler.cancelAll();
        }
        // fresh is true only for the duration of this call.
        fresh = true;
        startTime = System.currentTimeMillis();
        if (reset) {
            if (hsv != null) {
                hsv.scrollTo(0, 0);
                hsv.requestLayout();
                hsv.forceLayout();
            }
            if (sv != null) {
                sv.scrollTo(0, 0);
                sv.requestLayout();
                sv.forceLayout();
            }
            if (zoomLayout != null && zoomLayout.getChildCount() > 0) {
                zoomLayout.removeAllViews();
                zoomLayout.requestLayout();
                zoomLayout.forceLayout();
            }
        }
        clearBoard();
        if (crosswordFiller != null) {
            crosswordFiller = new CrosswordFiller(crosswordFiller.getLanguageCode(), this);
        }
        loadCrossword(!reset);
        fresh = false;
    }

    /**
     * Shows or hides the sound button.
     *
     * @param active whether the button is shown
     */
    @Override
    public synchronized void setSpeakButtonState(final boolean active) {
        if (soundFab != null) {
            if (soundFab.getVisibility() == View.VISIBLE && !active) {
                soundFab.setVisibility(View.GONE);
                soundFab.requestLayout();
                soundFab.forceLayout();
            }
            if (soundFab.getVisibility() != View.VISIBLE && active) {
                soundFab.setVisibility(View.VISIBLE);
                soundFab.requestLayout();
                soundFab.forceLayout();
            }
        }
    }

    /**
     * True when the pixel width exceeds the height.
     */
    @Override
    public boolean isWideScreen() {
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics.widthPixels > metrics.heightPixels;
    }

    /**
     * Stores the toolbar difficulty selection; a null item leaves hardnessId as it is.
     */
    @Override
    public synchronized void selectHardnessMenuItem(final MenuItem item) {
        previousHardnessItem = item;
        if (item != null) {
            hardnessId = item.getItemId();
        }
    }

    /**
     * The attached reader's cell size is used first; otherwise the value from computeCellSize.
     */
    @Override
    public synchronized int getCellHeight() {
        return crosswordReader != null ? crosswordReader.getCellSize() : getCellSizeSetting();
    }

    @Override
    public synchronized int getCellWidth() {
        return crosswordReader != null ? crosswordReader.getCellSize() : getCellSizeSetting();
    }

    /**
     * Opens the URL with whatever app handles ACTION_VIEW.
     */
    public void openUrl(final String url) {
        final Uri uri = Uri.parse(url);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * -1 until a timed check has run.
     */
    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public MenuController getMenuController() {
        return menuController;
    }

    /**
     * Screen height in pixels, taken in onCreate.
     */
    @Override
    public int getHeight() {
        return screenHeight;
    }

    @Override
    public GameState getState() {
        return gameState;
    }

    @Override
    public HorizontalScrollView getHorizontalScroll() {
        return hsv;
    }

    public void hOnClick(final MenuItem item) {
        navMenuController.toggleSubMenu(currentHardnessItem, R.id.nav_hardnessmenu);
    }

    @Override
    public void hardnessmenuOnClick(final MenuItem item) {
        navMenuController.setItemVisibleOnly(item, R.id.nav_hardness);
    }

    /**
     * Maps the locale's three-letter code to a help page through LanguageTables and opens it;
     * nothing opens when there is no match.
     */
    public void help(final MenuItem item) {
        try {
            final String mappedHelpPage = LanguageTables.mapStringToString(LanguageTables.languageIso3Codes, LanguageTables.helpUrls, localeMapper.languageCode(locale));
            if (mappedHelpPage != null) {
                openUrl(mappedHelpPage);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public ProgressBar getProgressBar() {
        return circularProgress;
    }

    @Override
    public Locale getLocale() {
        return locale;
    }

    @Override
    public ScalableRelativeLayout getZoomLayout() {
        return zoomLayout;
    }

    @Override
    public synchronized MenuItem getPreviousClItem() {
        return previousClItem;
    }

    @Override
    public boolean isCompact() {
        return compact;
    }

    /**
     * Accepts only drawer language ids.
     */
    @Override
    public synchronized void selectClItem(final MenuItem item) {
        if (item != null && LanguageTables.containsInt(LanguageTables.navLanguageIds, item.getItemId())) {
            currentClItem = item;
        }
    }

    @Override
    public synchronized void selectHardnessItem(final MenuItem item) {
        currentHardnessItem = item;
    }

    public void setSoundFabHidden(boolean isHidden) {
        soundFabHidden = isHidden;
    }

    /**
     * Toggles the load submenu's visibility and redraws the drawer.
     */
    public void loadmenuOnClick(final MenuItem item) {
        try {
            final MenuItem loadItem = menuHelper.findItemById(navMenu, R.id.nav_loadmenu);
            if (loadItem != null) {
                loadItem.setVisible(!loadItem.isVisible());
            }
            onMenuChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public synchronized MenuItem getPreviousCsItem() {
        return previousCsItem;
    }

    /**
     * Once attached, the reader supplies cell sizes and restores letters and colors.
     */
    @Override
    public void attachReader(final CrosswordReader crosswordReader) {
        this.crosswordReader = crosswordReader;
    }

    private CrosswordReader crosswordReader;

    /**
     * Updates the icon of the sound FloatingActionButton based on the sound state.
     */
    public void updateSoundFab() {
        try {
            speechAllowed = true;
            // The icon follows soundOn through isSpeechAllowed.
            final int iconResId = isSpeechAllowed() ? R.drawable.ic_baseline_volume_up_24 : R.drawable.ic_baseline_volume_off_24;
            if (soundFab != null) {
                soundFab.setImageResource(iconResId);
                soundFab.requestLayout();
                soundFab.forceLayout();
            }
        } catch (Throwable ignore) {
            FirebaseCrashlytics.getInstance().recordException(ignore);
        }
    }

    @Override
    public synchronized MenuItem getCurrentClItem() {
        return currentClItem;
    }

    /**
     * Changes only the flags; the switch widget is not touched.
     */
    public void setGeneratorSwitch(final boolean enable) {
        generatorChecked = enable;
        generatorActive = enable;
    }

    @Override
    public FloatingActionButton getSoundFab() {
        return soundFab;
    }

    /**
     * Does nothing for the current language. A complex-script target disables the 128 items and,
     * when the puzzle name contains 100, switches to the 64 puzzle and checks 64 in both menus.
     * The board is then cleared, the filler and locale are switched, a new game or a reload starts
     * depending on the generator, and the language setter is scheduled.
     */
    @Override
    public void setLanguage(final String cat) {
        if (!crosswordFiller.getLanguageCode().equals(cat)) {
            is100Enabled = !LanguageTables.containsString(LanguageTables.complexScriptLanguageCodes, cat);
            if (is100Enabled) {
                enableLargeSizeItems(true);
            } else {
                enableLargeSizeItems(false);
                if (gameState.getName().contains("100")) {
                    // change puzzle in category to a size that is available in the target category
                    gameState.setName("64.cw");
                    MenuItem mappedItem = menuHelper.findItemById(navMenu, R.id.nav_csmenu);
                    if (mappedItem != null) {
                        mappedItem = menuHelper.findItemById(mappedItem.getSubMenu(), R.id.nav_64);
                    }
                    if (mappedItem != null) {
                        currentCsItem.setChecked(false);
                        mappedItem.setChecked(true);
                        currentCsItem = mappedItem;
                    }
                    mappedItem = menuHelper.findItemById(actionMenu, R.id.action_cs);
                    if (mappedItem != null) {
                        mappedItem = menuHelper.findItemById(mappedItem.getSubMenu(), R.id.action_64);
                    }
                    if (mappedItem != null) {
                        previousCsItem.setChecked(false);
                        mappedItem.setChecked(true);
                        previousCsItem = mappedItem;
                    }
                    mappedItem = menuHelper.findItemById(navMenu, R.id.nav_cs);
                    menuController.setTitleWithSuffix(mappedItem, "64");
                }
            }
            clearBoard();
            crosswordFiller.setLanguageCode(cat);
            locale = localeMapper.toLocale(cat);
            if (generatorActive) {
                startNewGame(true, false);
            } else {
                loadCrossword(true);
            }
            workScheduler.scheduleLanguageSetter();
        }
    }

    /**
     * Results are also passed to the leaderboard controller.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        leaderboard.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back closes an open drawer first; otherwise the default handling runs and the task is moved
     * to the background.
     */
    @Override
    public void onBackPressed() {
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) {
            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
            } else {
                super.onBackPressed();
                moveTaskToBack(true);
            }
        }
    }

    /**
     * The theme is set again after every handled configuration change.
     */
    @Override
    public synchronized void onConfigurationChanged(final Configuration newConfiguration) {
        try {
            super.onConfigurationChanged(newConfiguration);
            setTheme(R.style.AppTheme_NoActionBar);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The order matters. The static instance is set first and leftover work is cancelled. The
     * theme is set before super.onCreate, and the update launcher is registered before the
     * activity starts. The wake lock, metrics and helpers follow, the cell size comes from the
     * smaller screen side, and initViews runs after setContentView. On failure, restoreState still
     * tries to load a game.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        instance = this;
        try {
            workScheduler = new WorkScheduler(this);
            workScheduler.cancelAll();
            if (!recreating) {
                setTheme(R.style.AppTheme_NoActionBar);
            }
            recreating = false;
            super.onCreate(savedInstanceState);
            prepareActivity(this);
            acquireWakeLock();
            final DisplayMetrics metrics = getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            localeMapper = new LocaleMapper();
            menuHelper = new MenuHelper(this);
            settingsStore = new SettingsStore(getApplicationContext());
            savedState = settingsStore.load();
            computeCellSize(Math.min(screenWidth, screenHeight));
            setContentView(R.layout.activity_main);
            initViews(savedInstanceState);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            restoreState(savedInstanceState);
        }
    }

    private AlertDialog dialog = null;

    /**
     * Reloads stored settings, inflates the toolbar menu and checks the items for the current
     * language, the size read from the puzzle name, and the difficulty. It then wires the drawer
     * switches and the load menu, runs the update check once per process and shows the version.
     * Always returns true, so the menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        try {
            loadPreferences();
            getMenuInflater().inflate(R.menu.main, menu);
            actionMenu = menu;
            menuHelper.findItemById(actionMenu, R.id.action_exit);
            MenuItem clItem = menuHelper.findItemById(actionMenu, R.id.action_cl);
            if (clItem != null) {
                languageId = localeMapper.getLanguageActionId(languageCode);
                previousClItem = menuHelper.findItemById(clItem.getSubMenu(), languageId);
                if (previousClItem != null) {
                    previousClItem.setChecked(true);
                }
            }
            // select the corresponding grid size
            MenuItem csItem = menuHelper.findItemById(actionMenu, R.id.action_cs);
            if (csItem != null) {
                // The size item follows the current puzzle name through puzzleFileNames.
                sizeId = LanguageTables.mapStringToInt(LanguageTables.puzzleFileNames, LanguageTables.sizeActionIds, gameState.getName());
                previousCsItem = menuHelper.findItemById(csItem.getSubMenu(), sizeId);
                if (previousCsItem != null) {
                    previousCsItem.setChecked(true);
                }
                item128Action = menuHelper.findItemById(csItem.getSubMenu(), R.id.action_128);
                if (item128Action != null) {
                    item128Action.setEnabled(is100Enabled);
                }
            }
            MenuItem hardnessItem = menuHelper.findItemById(actionMenu, R.id.action_h);
            if (hardnessItem != null) {
                previousHardnessItem = menuHelper.findItemById(hardnessItem.getSubMenu(), hardnessId);
                if (previousHardnessItem != null) {
                    previousHardnessItem.setChecked(true);
                }
            }
            initHintSwitch();
            initGeneratorSwitch();
            navMenuController.refreshLoadMenu();
            if (!updateChecked) {
                maybeRequestUpdate();
                updateChecked = true;
            }
            final TextView textView = findViewById(R.id.versionTextView);
            if (textView != null) {
                textView.setText(String.format("%s: %s", getResources().getString(R.string.version), "Y6H2.193"));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Cancels work, releases the wake lock if it is held, and clears the static instance before
     * super.onDestroy.
     */
    @Override
    protected synchronized void onDestroy() {
        try {
            if (workScheduler.getWorkManager() != null) {
                workScheduler.cancelAll();
            }
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                if (pm != null) {
                    wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "alvolia:lock");
                }
            }
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        instance = null;
        try {
            super.onDestroy();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * menuController handles the toolbar item first; the superclass result is returned either way.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        try {
            menuController.onActionItemSelected(item);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Releases the wake lock, saves the game and stores the settings. The difficulty comes from
     * the toolbar item when one is selected, and from hardnessId otherwise.
     */
    @Override
    protected synchronized void onPause() {
        try {
            super.onPause();
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
            gameState.save();
            final String language = crosswordFiller != null ? crosswordFiller.getLanguageCode() : languageCode;
            final int h = previousHardnessItem != null ? previousHardnessItem.getItemId() : hardnessId;
            savedState = new SavedSettings(language, gameState.getName(), languageId, sizeId, h, startTime, scaleFactor, hintEnabled, soundOn, generatorChecked);
            if (settingsStore != null) {
                settingsStore.save(savedState);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Takes the wake lock again, signs in if needed and runs the forced update check.
     */
    @Override
    protected synchronized void onResume() {
        try {
            super.onResume();
            acquireWakeLock();
            leaderboard.signInIfNeeded();
            // The update flow is forced only when online.
            if (isOnline()) {
                requestInAppUpdate(true);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Writes the keys that initViews and restoreFromBundle read back: grid, words, answers,
     * colors, language, menu ids, save path, switches, zoom and start time.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // "isSwitchSet" records whether the sound is on; restoreFromBundle reads it into soundOn.
            if (soundFab != null) {
                outState.putBoolean("isSwitchSet", soundOn);
            }
            outState.putStringArray("mcwSchema", settingsViewModel.getClueTexts().getValue());
            WordListParcel parcelableGame = new WordListParcel();
            parcelableGame.setWords(gameState.getWords());
            // low holds the word-list parcel whose words restoreFromBundle uses to decide whether
            // to rebuild.
            outState.putParcelable("low", parcelableGame);
            // A reader, when one is attached, first collects the typed rows.
            if (crosswordReader != null) {
                crosswordReader.collectAnswers();
            }
            final String[] words_array = settingsViewModel.getWordList().getValue();
            if (words_array != null) {
                outState.putStringArray("cwCompleted", words_array);
            }
            final String[] notes_array = settingsViewModel.getAnswers().getValue();
            outState.putStringArray("toolTips", notes_array);
            // save size
            outState.putParcelable("ca", new CellColorsParcel(settingsViewModel.getCellColors().getValue()));
            // remember game language
            if (crosswordFiller != null) {
                // prefix is what initViews reads for both the language code and the locale.
                outState.putString("prefix", crosswordFiller.getLanguageCode());
            }
            // remember state of menus
            if (currentClItem != null) {
                // ls, ss and hs store the drawer selections, and los, sos and hos the toolbar
                // ones.
                outState.putInt("ls", currentClItem.getItemId());
            }
            if (currentCsItem != null) {
                outState.putInt("ss", currentCsItem.getItemId());
            }
            if (currentHardnessItem != null) {
                outState.putInt("hs", currentHardnessItem.getItemId());
            }
            if (previousClItem != null) {
                outState.putInt("los", previousClItem.getItemId());
            }
            if (previousCsItem != null) {
                outState.putInt("sos", previousCsItem.getItemId());
            }
            if (previousHardnessItem != null) {
                outState.putInt("hos", previousHardnessItem.getItemId());
            }
            if (gameState.getLoadedSave() != null) {
                outState.putString("loadedSave", gameState.getLoadedSave().toString());
            }
            outState.putString("name", gameState.getName());
            outState.putString("lang", languageCode);
            if (hintSwitch != null) {
                outState.putBoolean("hintSwitch", hintSwitch.isChecked());
            }
            if (generatorSwitch != null) {
                outState.putBoolean("generatorSwitch", generatorSwitch.isChecked());
            }
            TtsManager ttsManager = ((AlvoliaApplication) getApplication()).getTtsManager();
            if (ttsManager != null) {
                outState.putBoolean("isTTSAvailable", ttsManager.isReady());
            }
            outState.putBoolean("is100Enabled", is100Enabled);
            outState.putFloat("scaleFactor", scaleFactor);
            outState.putLong("startTime", startTime);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public CrosswordReader getCrosswordReader() {
        return crosswordReader;
    }

    @Override
    public NavMenuController getNavMenuController() {
        return navMenuController;
    }

    /**
     * Creates the checker if needed, refreshes its answers and counts correct words. An empty
     * wrong-word list marks the game solved, and the snackbar shows total words minus wrong words
     * out of the total. Example: 20 words with 3 wrong shows 17 and 20. Returns -1 on any
     * exception.
     */
    public synchronized int countCorrectWords() {
        try {
            // get words count
            if (crosswordChecker == null){
                crosswordChecker = new CrosswordChecker(this);
            }
            crosswordChecker.updateAnswers();
            final int wordCount = crosswordChecker.countCorrectWords();
            if (settingsViewModel.getWrongWords().getValue().isEmpty()) {
                gameState.setSolved(true);
            }
            final List<CrosswordWord> tags = gameState.getWords();
            showCorrectness(tags.size() - settingsViewModel.getWrongWords().getValue().size(), tags.size());
            return wordCount;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return -1;
    }

    /**
     * Every toggle enqueues new description work; turning hints on makes the session untimed and
     * offers a rewarded ad on the UI thread.
     */
    public void setHintEnabled(boolean enabled) {
        hintEnabled = enabled;
        try {
            final OneTimeWorkRequest descriptionRequest = workScheduler.createDescriptionRequest();
            workScheduler.getWorkManager().enqueue(descriptionRequest);
            if (hintEnabled) {
                startTime = -1;
                runOnUiThread(() -> showInterstitial());
            }
        }catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Accepts only drawer size ids.
     */
    @Override
    public synchronized void selectCsItem(final MenuItem item) {
        if (item != null && LanguageTables.containsInt(LanguageTables.navSizeIds, item.getItemId())) {
            currentCsItem = item;
        }
    }

    /**
     * Formats the matched and total counts with MessageFormat; when the snackbar closes,
     * SnackbarDismissCallback offers an ad.
     */
    public synchronized void showCorrectness(final int matchCount, final int total) {
        try {
            final String message = MessageFormat.format(getString(R.string.correctness), matchCount, total);
            if (zoomLayout != null) {
                Snackbar bar = Snackbar.make(zoomLayout, message, Snackbar.LENGTH_LONG)
                        .addCallback(new SnackbarDismissCallback(this));
                bar.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void notifyNoSolution() {
        Snackbar.make(zoomLayout, R.string.insufficient_words, Snackbar.LENGTH_LONG)
                .setAction(R.string.insufficient_words, null).show();
    }

    @Override
    public synchronized MenuItem getCurrentHardnessItem() {
        return currentHardnessItem;
    }

    /**
     * A network that is connected or still connecting counts as online.
     */
    @Override
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onFragmentAttached(ImageFragment imageFragment) {
        this.imageFragment = imageFragment;
    }

    @Override
    public ScrollView getVerticalScroll() {
        return sv;
    }

    @Override
    public WorkScheduler getWorkScheduler() {
        return workScheduler;
    }

    /**
     * Accepts only toolbar language ids and keeps languageId in step.
     */
    @Override
    public synchronized void selectClMenuItem(final MenuItem item) {
        if (item != null && LanguageTables.containsInt(LanguageTables.languageActionIds, item.getItemId())) {
            previousClItem = item;
            languageId = item.getItemId();
        }
    }

    @Override
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public synchronized MenuItem getCurrentCsItem() {
        return currentCsItem;
    }

    /**
     * Enables or disables the 128-word size menu items.
     *
     * @param enabled whether the items are enabled
     */
    @Override
    public void enableLargeSizeItems(boolean enabled) {
        menuHelper.setItemEnabled(item128Nav, enabled);
        menuHelper.setItemEnabled(item128Action, enabled);
    }

    /**
     * Accepts only toolbar size ids and keeps sizeId in step.
     */
    @Override
    public synchronized void selectCsMenuItem(final MenuItem item) {
        if (item != null && LanguageTables.containsInt(LanguageTables.sizeActionIds, item.getItemId())) {
            previousCsItem = item;
            sizeId = item.getItemId();
        }
    }

    @Override
    public boolean isHintEnabled() {
        return hintEnabled;
    }

    @Override
    public boolean isRestoringState() {
        return restoringState;
    }

    @Override
    public FloatingActionButton getFab() {
        return fab;
    }

    /**
     * Chooses the puzzle folder by script, cancels tagged work and picks the work to start. Quick
     * generation needs either a puzzle size of at most 16 with compact off, large sizes allowed
     * and speech not blocked, or a size of at most 4. It never applies to languages in
     * emptyStringArray. A clearing load marks the grid ready at once.
     */
    @Override
    public void loadCrossword(boolean shouldClear) {
        try {
            final String folder;
            if (LanguageTables.containsString(LanguageTables.complexScriptLanguageCodes, crosswordFiller.getLanguageCode())) {
                folder = "crosswords/cjk";
            } else {
                folder = "crosswords";
            }
            // The folder of the last load is kept in crosswordsFolder. A clearing reload is allowed only
            // when the folder has not changed; a language switch across script groups always does
            // a full start.
            final boolean sameFolder = folder.equals(settingsViewModel.getCrosswordsFolder().getValue());
            shouldClear = shouldClear && sameFolder;
            gameRequested = shouldClear;
            // Outside a bundle restore, the loaded save file is forgotten; restoringState is
            // cleared either way.
            if (!restoringState) {
                gameState.setLoadedSave(null);
            }
            restoringState = false;
            workScheduler.cancelAllByTag();
            // A non-clearing load posts an empty word list first.
            if (!shouldClear) {
                runOnUiThread(() -> settingsViewModel.setHistoryList(new ArrayList<>()));
            }
            // prepare puzzle name
            if (gameState.getName() == null || gameState.getName().isEmpty()) {
                // Default puzzle when none is named.
                gameState.setName("16.cw");
            }
            gameState.setFolder(folder);
            settingsViewModel.setCrosswordsFolder(folder);
            final String puzzleName = gameState.getName();
            // The size is the part of the name before its first dot, so 64.cw gives 64. A
            // non-numeric name throws, and the exception is recorded.
            final String puzzleRoughSize = puzzleName.split("\\.")[0];
            final int puzzleSizeAsInt = Integer.parseInt(puzzleRoughSize);
            boolean forceQuickGeneration = puzzleSizeAsInt <= 16 && !compact && is100Enabled && !ttsBlocked;
            if (puzzleSizeAsInt <= 4) {
                forceQuickGeneration = true;
            }
            boolean empty = crosswordFiller != null && LanguageTables.containsString(LanguageTables.emptyStringArray, crosswordFiller.getLanguageCode());
            boolean quickGeneration = forceQuickGeneration && !empty;
            if (shouldClear) {
                // Clearing load: quick setup work when generating, otherwise the crossword
                // creator.
                if (quickGeneration && generatorActive) {
                    workScheduler.startSetupWorks();
                } else {
                    workScheduler.enqueueCrosswordCreator();
                }
                gridReady = true;
                settingsViewModel.setBoardShown(true);
            } else {
                // Fresh load: quick setup work when generating, otherwise the reader.
                if (quickGeneration && generatorActive) {
                    workScheduler.startSetupWorks();
                } else {
                    workScheduler.scheduleReaderWork();
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void setLargeSizeEnabled(boolean enabled) {
        is100Enabled = enabled;
    }

    /**
     * Returns the user's sound toggle.
     */
    @Override
    public synchronized boolean isSpeechAllowed() {
        return soundOn;
    }

    /**
     * Returns this instance, unlike getMainActivity.
     */
    @Override
    public MainActivity getActivity() {
        return this;
    }

    /** Tablets have a smallest screen width of 600 dp or more. */
    @Override
    public boolean isTablet() {
        return getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Setup is done once the filler holds its language's words. */
    @Override
    public boolean isSetupDone() {
        return crosswordFiller != null && crosswordFiller.getWordIndexes() != null;
    }

    @Override
    public Menu getMenu() {
        return navMenu;
    }

    @Override
    public MenuItem getGameItem() {
        return menuHelper.findItemById(navMenu, R.id.nav_ng);
    }

    @Override
    public MenuItem getSecondGameItem() {
        return menuHelper.findItemById(actionMenu, R.id.action_ng);
    }

    @Override
    public MenuItem getToolsItem() {
        return menuHelper.findItemById(navMenu, R.id.nav_check);
    }

    @Override
    public MenuItem getPreferencesItem() {
        return menuHelper.findItemById(actionMenu, R.id.action_check);
    }

    /**
     * These four setters only forward to the matching select methods.
     */
    @Override
    public void setActionClItem(MenuItem item) {
        selectClMenuItem(item);
    }

    @Override
    public void setActionCsItem(MenuItem item) {
        selectCsMenuItem(item);
    }

    @Override
    public void setNavCsItem(MenuItem item) {
        selectCsItem(item);
    }

    @Override
    public void setNavClItem(MenuItem item) {
        selectClItem(item);
    }
}
