/*
 * Keeps the drawer's navigation menu and the options menu in step with the game. It fills the load
 * submenu from the saved-game directories and records their paths in the game state. It shows or
 * hides submenu items when the user taps, and checks the entries that match the current selection.
 * Every lookup goes through the activity's MenuHelper, and every result goes back to the NavHost,
 * which hears of visibility changes through onMenuChanged. Only refreshLoadMenu is synchronized;
 * the other methods rely on the caller for ordering.
 */
package nav;

import android.view.Menu;
import android.view.MenuItem;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import jalrotec.alvolia.MainActivity;
import jalrotec.alvolia.MenuController;
import jalrotec.alvolia.R;
import model.GameState;
import tts.DigitDirFilter;
import tts.LocaleMapper;
import tts.MenuHelper;

/**
 * Controls the navigation and options menus.
 */
public class NavMenuController {

    /**
     * The delegate.
     */
    private final NavHost host;

    /**
     * Turns szcl into the id of an entry in the nav_clmenu submenu; only updateSelection uses it.
     */
    private final LocaleMapper localeMapper;

    /**
     * Finds items by id or title and clears the checks of a submenu; its lookups can return null,
     * so most results are tested before use.
     */
    private final MenuHelper menuHelper;

    /**
     * Instantiates a new menu controller.
     *
     * @param delegate the delegate
     */

    public NavMenuController(final MainActivity delegate) {
        // Assigned as a NavHost, so MainActivity must implement that interface.
        this.host = delegate;
        // The helpers are fetched once here, so later replacements on the activity are not seen.
        this.menuHelper = delegate.getMenuHelper();
        this.localeMapper = delegate.getLocaleMapper();
    }

    /**
     * Populate saved files.
     *
     * @param item the item
     */
    private void populateSavedFiles(final Menu item) {

        item.clear();
        // Refreshes the game state before its saved-file map is cleared and refilled below.
        host.getState().refresh();

        final Set<Integer> titleHashes = new HashSet<>();

        for (int i = 0; i < item.size(); ++i) {
            titleHashes.add(item.getItem(i).getTitle().hashCode());
        }

        // Lists only entries accepted by DigitDirFilter; listFiles returns null if the directory
        // cannot be read.
        final File[] files = host.getMainActivity().getFilesDir().listFiles(new DigitDirFilter());

        // Load stays disabled for both a null listing and an empty one.
        boolean enableLoad = files != null && files.length != 0;

        // Runs before the null return so that Load is also disabled when listing fails.
        MenuItem menuItem = menuHelper.findItemById(host.getNavigationMenu(), R.id.nav_load);
        if (menuItem != null) {
            menuItem.setEnabled(enableLoad);
        }

        // The old name-to-path map is cleared even when listing fails, so no stale entries remain.
        host.getState().getSavedFiles().clear();

        // With no listing, the submenu stays empty, Load stays disabled and the map stays cleared.
        if (files == null) {
            return;
        }

        for (final File file : files) {
            final String szname = file.getName();
            // Saved paths are keyed by the hashCode of the title string, so lookups must hash the
            // same name; names with equal hashes share one key.
            final Integer mitemHash = szname.hashCode();
            if (!titleHashes.contains(mitemHash)) {
                // The menu shows the bare file name, while the map keeps the full path string.
                final MenuItem mitem = item.add(szname);
                // Each entry shows the file icon and cannot be checked, unlike the submenu entries
                // that updateSelection checks.
                mitem.setIcon(R.drawable.ic_insert_drive_file_black_24dp);
                mitem.setVisible(true);
                mitem.setCheckable(false);
                // Example: an entry named 12 is stored under "12".hashCode(), which is 1569, with
                // its full path as the value.
                host.getState().getSavedFiles().put(mitemHash, file.toString());
            }

        }
    }

    /**
     * Sets the item visible only.
     *
     * @param item   the new item visible only
     * @param itemId the parent menu id
     */


    public void setItemVisibleOnly(final MenuItem item, final int itemId) {
        // Hides the tapped item and shows the item with itemId; any exception is logged to
        // Crashlytics and not rethrown.
        try {
            item.setVisible(false);
            // A missing target leaves only the tapped item hidden; onMenuChanged still runs.
            MenuItem target = menuHelper.findItemById(host.getNavigationMenu(), itemId);
            if (target != null) {
                target.setVisible(true);
            }
            // The host is notified only after both visibility changes, and not at all if an
            // earlier step throws.
            host.onMenuChanged();
        } catch (final Exception ex) {
            // Recorded as a non-fatal report, so the caller never sees the failure and the menus
            // stay as far as the steps got.
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Syncs titles and check marks in the navigation and options menus to szcs and szcl.
     */
    public void updateSelection(String szcs, final String szcl) {
        // Both menus are fetched from the host on every call, so the lookups below always see its
        // current menus.
        Menu delegateMenu = host.getNavigationMenu();
        Menu secondaryMenu = host.getOptionsMenu();

        MenuItem dc = menuHelper.findItemById(delegateMenu, R.id.nav_cs);
        // The nav_cs title is set from szcs first; dc is passed on without a null test, so
        // setTitleWithSuffix gets the lookup result as it is.
        host.getMenuController().setTitleWithSuffix(dc, szcs);

        MenuItem delegateSmenu = menuHelper.findItemById(delegateMenu, R.id.nav_csmenu);
        MenuItem smenu = menuHelper.findItemById(secondaryMenu, R.id.action_cs);

        MenuItem delegateSclmenu = menuHelper.findItemById(delegateMenu, R.id.nav_clmenu);
        MenuItem sclmenu = menuHelper.findItemById(secondaryMenu, R.id.action_cl);

        MenuItem sgame = host.getGameItem();
        MenuItem sgame2 = host.getSecondGameItem();
        MenuItem stools = host.getToolsItem();
        MenuItem preferences = host.getPreferencesItem();

        // Clears the top-level items before the submenu selections are set below.
        if (preferences != null)
            preferences.setChecked(false);

        if (sgame != null) {
            sgame.setChecked(false);
        }
        if (stools != null) {
            stools.setChecked(false);
        }
        if (sgame2 != null) {
            sgame2.setChecked(false);
        }

        // szcl becomes an item id; the navigation submenu is matched by that id, the options
        // submenu by title.
        int mappeditem = localeMapper.getLanguageNavId(szcl);

        if (delegateSmenu != null) {
            // Clears every check first, so only the match found next stays checked.
            menuHelper.uncheckAll(delegateSmenu.getSubMenu());
            // szcs must equal an entry's title for that entry to be checked; with no match, every
            // entry stays unchecked.
            MenuItem mapped = menuHelper.findItemByTitle(delegateSmenu.getSubMenu(), szcs);

            // Passed on before the null check, so the host also receives null when nothing
            // matches.
            host.setNavCsItem(mapped);

            if (mapped != null) {
                mapped.setChecked(true);
            }
        }

        // Stays empty if the navigation submenu or the mapped item is missing; the options menu
        // below then matches by that empty title.
        String suffix = "";

        // Example: if getLanguageNavId gives the id of an entry titled X, suffix becomes X, nav_cl
        // is titled with X, and the entries titled X are checked in both the navigation and the
        // options submenu.
        if (delegateSclmenu != null) {
            menuHelper.uncheckAll(delegateSclmenu.getSubMenu());
            // Looked up by the mapped id only to read its title; the entry to check is found again
            // by that title.
            MenuItem mapped2s = menuHelper.findItemById(delegateSclmenu.getSubMenu(), mappeditem);
            if (mapped2s != null)
                suffix = mapped2s.getTitle().toString();
            MenuItem delegateItem = menuHelper.findItemById(delegateMenu, R.id.nav_cl);
            // Runs even when nothing matched, and then titles nav_cl with the empty suffix.
            host.getMenuController().setTitleWithSuffix(delegateItem, suffix);
            // With an empty suffix, this checks whatever findItemByTitle returns for an empty
            // title, if anything.
            MenuItem mapped2v = menuHelper.findItemByTitle(delegateSclmenu.getSubMenu(), suffix);
            host.setNavClItem(mapped2v);
            if (mapped2v != null) {
                mapped2v.setChecked(true);
            }
        }

        if (smenu != null) {
            menuHelper.uncheckAll(smenu.getSubMenu());
            // Mirrors the navigation block: szcs is matched by title, and the result is handed to
            // the host even when null.
            MenuItem mapped3 = menuHelper.findItemByTitle(smenu.getSubMenu(), szcs);
            host.setActionCsItem(mapped3);
            if (mapped3 != null) {
                mapped3.setChecked(true);
            }
        }

        // Uses suffix computed in the navigation block above, so that block must run first.
        if (sclmenu != null) {
            menuHelper.uncheckAll(sclmenu.getSubMenu());
            MenuItem mapped4 = menuHelper.findItemByTitle(sclmenu.getSubMenu(), suffix);
            host.setActionClItem(mapped4);
            if (mapped4 != null) {
                mapped4.setChecked(true);
            }
        }

    }

    /**
     * Toggles the sub menu.
     *
     * @param item       the item
     * @param menuItemId the id of the menu item holding the sub menu
     */

    public void toggleSubMenu(final MenuItem item, final int menuItemId) {
        try {
            // menuItemId names the parent whose submenu opens; item is the tapped entry whose id
            // picks the check.
            MenuItem target = menuHelper.findItemById(host.getNavigationMenu(), menuItemId);
            if (target != null) {
                // On opening, checks only the submenu entry whose id equals the tapped item's;
                // closing leaves the checks unchanged.
                if (!target.isVisible()) {
                    // target must have a submenu; otherwise the exception is caught below and
                    // onMenuChanged is skipped.
                    Menu submenu = target.getSubMenu();

                    // Example: tapping an entry with id 7 and opening a submenu with ids 5, 7 and
                    // 9 leaves only 7 checked.
                    for (int i = 0; i < submenu.size(); ++i) {
                        final MenuItem smitem = submenu.getItem(i);
                        smitem.setChecked(smitem.getItemId() == item.getItemId());
                    }

                    target.setVisible(true);
                } else {
                    target.setVisible(false);
                }
            }

            // Called whether or not target was found.
            host.onMenuChanged();
        } catch (final Exception ex) {
            // Logged and not rethrown, so callers never see the failure.
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

    }

    /**
     * Synchronized so that concurrent refreshes cannot interleave clearing and refilling the
     * submenu and the saved-file map.
     */
    public synchronized void refreshLoadMenu() {
        // The item is looked up on each call, so the current navigation menu is always used.
        MenuItem item = menuHelper.findItemById(host.getNavigationMenu(), R.id.nav_loadmenu);
        if (item != null) {
            // Does nothing if the load menu item is absent.
            populateSavedFiles(item.getSubMenu());
        }
    }

    /**
     * updateSelection null-checks each item these getters return, and the setters may receive null
     * when nothing matched.
     */
    public interface MenuItemActions {
        /**
         * One of the four top-level items that updateSelection unchecks before it checks submenu
         * entries.
         */
        MenuItem getGameItem();

        MenuItem getSecondGameItem();

        MenuItem getToolsItem();

        /**
         * The four setters receive the entries updateSelection picked in action_cl, action_cs,
         * nav_csmenu and nav_clmenu, in that order.
         */
        void setActionClItem(MenuItem item);

        void setActionCsItem(MenuItem item);

        void setNavCsItem(MenuItem item);

        void setNavClItem(MenuItem item);

        MenuItem getPreferencesItem();
    }

    /**
     * Everything the controller needs from its host: both menus, the change callback, the activity
     * for its files directory, the game state that holds the saved-file map, and the
     * MenuController that sets titles.
     */
    public interface NavHost extends MenuItemActions {

        Menu getNavigationMenu();

        Menu getOptionsMenu();

        /**
         * Called after the visibility changes made by setItemVisibleOnly and toggleSubMenu;
         * updateSelection and the load refresh never call it.
         */
        void onMenuChanged();

        MainActivity getMainActivity();

        GameState getState();

        MenuController getMenuController();
    }
}
