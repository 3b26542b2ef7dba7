/*
 * Turns clicks in the navigation drawer and the action-bar menu into selection changes for three
 * option groups: language (cl), size (cs) and hardness. It also runs the game commands for new
 * game, check, save and exit. All access goes through the MenuHost that the constructor stores,
 * and the host keeps the checked items and the settings. A clicked id is classified by scanning
 * the LanguageTables id arrays. The twin item in the other menu is then found through a
 * LanguageTables map and checked, the group title is rewritten as prefix:choice, and for size and
 * hardness a new game is started. After each selection, triggerMenuClicks re-fires the host's
 * submenu handlers for the visible drawer groups. restoreSelections rebuilds the checked state and
 * titles from stored drawer ids.
 */
package jalrotec.alvolia;

import tts.MenuHelper;

import model.CrosswordFiller;
import model.GameState;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.alvolia.data.LanguageTables;

import yb.EasyLevel;
import yb.HardLevel;
import yb.MediumLevel;

/**
 * Handles the navigation-drawer and action-bar menu items of {@link MainActivity}.
 */
public class MenuController {

    /** Collaborator interface through which MenuController reaches the activity. */
    public interface MenuHost {
        /**
         * onNavItemSelected returns early when this is null, while onActionItemSelected falls back
         * to MainActivity.getInstance() instead.
         */
        MainActivity getActivity();
        MenuHelper getMenuHelper();
        GameState getState();
        CrosswordFiller getSettings();
        ProgressBar getProgressBar();
        Menu getMenu();

        /**
         * The drawer paths and the selection paths pass (true, true), but the action-bar new-game
         * command passes false for regenerate.
         */
        void startNewGame(boolean regenerate, boolean saveCurrent);
        void clmenuOnClick(MenuItem item);
        void csmenuOnClick(MenuItem item);
        void hardnessmenuOnClick(MenuItem item);

        /**
         * The Previous/selectXMenuItem accessors track the checked item in the action-bar
         * submenus, and the Current/selectXItem accessors track the checked item in the drawer
         * submenus; each click path updates its own pair and then mirrors the choice into the
         * other.
         */
        MenuItem getPreviousClItem();
        MenuItem getCurrentClItem();
        void selectClItem(MenuItem item);
        void selectClMenuItem(MenuItem item);
        MenuItem getPreviousCsItem();
        MenuItem getCurrentCsItem();
        void selectCsItem(MenuItem item);
        void selectCsMenuItem(MenuItem item);
        MenuItem getPreviousHardnessItem();
        MenuItem getCurrentHardnessItem();
        void selectHardnessItem(MenuItem item);
        void selectHardnessMenuItem(MenuItem item);

        /**
         * Receives the value that LanguageTables.navIdToLanguageCode maps to the chosen drawer id.
         */
        void setLanguage(String category);
    }

    // ------------------------------------------------------------------
    // Fields
    // ------------------------------------------------------------------

    private final MenuHost host;

    /**
     * Because the MainActivity is stored as a MenuHost, MainActivity has to implement that
     * interface for this to compile.
     */
    public MenuController(MainActivity host) {
        this.host = host;
    }

    /**
     * Attach an icon view as the action widget on the given menu item.
     */
    private void showIcon(MenuItem cl, int res_id) {
        // A fresh ImageView is built on each call and replaces any action view the item already
        // had.
        ImageView view = new ImageView(host.getActivity());
        view.setImageResource(res_id);
        cl.setActionView(view);
    }

    private void triggerMenuClicks() {
        // None of the three lookups is null-checked, so host.getMenu() must contain nav_clmenu,
        // nav_csmenu and nav_hardnessmenu. A handler runs only when its group item is visible.
        MenuItem menuNav_cl = host.getMenuHelper().findItemById(host.getMenu(), R.id.nav_clmenu);
        if (menuNav_cl.isVisible())
            host.clmenuOnClick(menuNav_cl);
        MenuItem menuNav_cs = host.getMenuHelper().findItemById(host.getMenu(), R.id.nav_csmenu);
        if (menuNav_cs.isVisible())
            host.csmenuOnClick(menuNav_cs);
        MenuItem menuNav_hardness = host.getMenuHelper().findItemById(host.getMenu(), R.id.nav_hardnessmenu);
        if (menuNav_hardness.isVisible())
            host.hardnessmenuOnClick(menuNav_hardness);
    }

    // Clear cached per-item state so the new selection starts fresh.
    private void clearStateForItem(MenuItem item) {
        // State is keyed by the hash of the item title, so two items with the same title share one
        // entry, and a title change makes an existing entry unreachable under the new key.
        int key = item.getTitle().hashCode();
        if (host.getState().getItemStates().containsKey(key))
            host.getState().removeItemState(key);
    }

    // Membership tests against the id tables.

    private boolean isNavHardnessItem(int id) {
        // Each of these membership tests is a linear scan over a small id array; an id that is in
        // none of the arrays yields false everywhere, so the click falls through to the command
        // checks only.
        for (int i : LanguageTables.navDifficultyIds) {
            if (i == id) return true;
        }
        return false;
    }

    private boolean isNavClItem(int id) {
        for (int i : LanguageTables.navLanguageIds) {
            if (i == id) return true;
        }
        return false;
    }

    private boolean isActionHardnessItem(int id) {
        for (int i : LanguageTables.difficultyActionIds) {
            if (i == id) return true;
        }
        return false;
    }

    private boolean isActionClItem(int id) {
        for (int i : LanguageTables.languageActionIds) {
            if (i == id) return true;
        }
        return false;
    }

    private boolean isActionCsItem(int id) {
        for (int i : LanguageTables.sizeActionIds) {
            if (i == id) return true;
        }
        return false;
    }

    private boolean isNavCsItem(int id) {
        for (int i : LanguageTables.navSizeIds) {
            if (i == id) return true;
        }
        return false;
    }

    /** Switch the difficulty level to the one matching a hardness id. */
    private void applyHardnessLevel(int id) {
        // The level is replaced only when it is not already of the chosen class, so reselecting
        // the current difficulty keeps the existing level object. An id other than these three
        // leaves the level unchanged.
        if (id == R.id.nav_hard) {
            if (!(host.getSettings().getLevel() instanceof HardLevel))
                host.getSettings().setLevel(new HardLevel());
        } else if (id == R.id.nav_easy) {
            if (!(host.getSettings().getLevel() instanceof EasyLevel))
                host.getSettings().setLevel(new EasyLevel());
        } else if (id == R.id.nav_medium) {
            if (!(host.getSettings().getLevel() instanceof MediumLevel))
                host.getSettings().setLevel(new MediumLevel());
        }
    }

    private void selectHardnessLevel(Menu mymenu, int actionId, int navId) {
        // This is called from the drawer path with the action-bar hardness submenu. It unchecks
        // the old action item, checks the twin, records it, copies the drawer title onto the group
        // and re-fires the drawer handlers.
        host.getPreviousHardnessItem().setChecked(false);
        MenuItem item = host.getMenuHelper().findItemById(mymenu, actionId);
        if (item != null)
            item.setChecked(true);
        // The item may be null when actionId is not in the submenu; it is recorded as the new
        // selection anyway.
        host.selectHardnessMenuItem(item);
        host.getMenuHelper().updateItemTitle(R.id.nav_hardness, R.id.nav_hardnessmenu, navId);
        triggerMenuClicks();
    }

    private void selectHardnessItemTitled(Menu mymenu, int actionId, String edstring) {
        // This is the action-bar path: it checks the drawer twin, unchecks the previous drawer
        // item, records the twin, then sets the drawer group title to the action item's title.
        MenuItem item = host.getMenuHelper().findItemById(mymenu, actionId);
        if (item != null)
            item.setChecked(true);
        host.getCurrentHardnessItem().setChecked(false);
        host.selectHardnessItem(item);
        updateHardnessTitle(edstring);
    }

    private void updateHardnessTitle(String atheString) {
        // Only the group title changes here; the difficulty level is switched by the caller.
        MenuItem thesub = host.getMenuHelper().findItemById(host.getMenu(), R.id.nav_hardness);
        setTitleWithSuffix(thesub, atheString);
    }

    private void selectClItem(Menu mymenu, int clId, int navId, String clTitle) {
        // This is the drawer path, working on the action-bar language submenu. Unlike the size and
        // hardness versions, it tolerates a null previous action item.
        MenuItem item = host.getMenuHelper().findItemById(mymenu, clId);
        if (item != null) item.setChecked(true);
        if (host.getPreviousClItem() != null)
            host.getPreviousClItem().setChecked(false);
        host.selectClMenuItem(item);
        host.getMenuHelper().updateItemTitle(R.id.nav_cl, R.id.nav_clmenu, navId);
        // This changes the language but does not start a new game, unlike the size path.
        host.setLanguage(clTitle);
        triggerMenuClicks();
    }

    private void updateClTitle(String clTitle, String itemTitle) {
        // This is called only on the action-bar path, after the drawer twin has been recorded.
        MenuItem theclmenu = host.getMenuHelper().findItemById(host.getMenu(), R.id.nav_cl);
        setTitleWithSuffix(theclmenu, itemTitle);
        host.setLanguage(clTitle);
    }

    private void selectClItemWithTitle(Menu mymenu, int clId, String clTitle, String itemTitle) {
        MenuItem item = host.getMenuHelper().findItemById(mymenu, clId);
        if (item != null) item.setChecked(true);
        // The current drawer item is unchecked only if it is checkable. It is dereferenced
        // unguarded, so a drawer language item must already be recorded.
        if (host.getCurrentClItem().isCheckable()) {
            host.getCurrentClItem().setChecked(false);
        }
        host.selectClItem(item);
        updateClTitle(clTitle, itemTitle);
    }

    private void selectCsItem(Menu mymenu, int csId, int navId, String csTitle) {
        // This is the drawer path for size. The size string is stored and a regenerated game is
        // started before the handlers are re-fired, so the new game uses the new size.
        MenuItem item = host.getMenuHelper().findItemById(mymenu, csId);
        if (item != null) item.setChecked(true);
        host.getPreviousCsItem().setChecked(false);
        host.selectCsMenuItem(item);
        host.getMenuHelper().updateItemTitle(R.id.nav_cs, R.id.nav_csmenu, navId);
        // The value comes from navIdToLanguageCode looked up with the drawer size id.
        host.getState().setSize(csTitle);
        host.startNewGame(true, true);
        triggerMenuClicks();
    }

    private void selectCsItemWithTitle(Menu mymenu, int csId, String itemTitle, String csTitle) {
        // This is the action-bar path for size. getCurrentCsItem() is dereferenced unguarded, so a
        // drawer size item must already be recorded.
        MenuItem item = host.getMenuHelper().findItemById(mymenu, csId);
        if (item != null) item.setChecked(true);
        host.getCurrentCsItem().setChecked(false);
        host.selectCsItem(item);
        updateCsTitle(itemTitle, csTitle);
    }

    private void updateCsTitle(String itemTitle, String csTitle) {
        // The group title is updated before the size is stored and the new game begins.
        MenuItem thecsmenu = host.getMenuHelper().findItemById(host.getMenu(), R.id.nav_cs);
        setTitleWithSuffix(thecsmenu, itemTitle);
        host.getState().setSize(csTitle);
        host.startNewGame(true, true);
    }

    /**
     * Restore the checked language, size and hardness items. When hotupdate is
     * false the group titles are updated and the hardness level is applied too.
     */
    public void restoreSelections(Menu navMenu,
                                  int clSub,
                                  int csSub,
                                  int hardnessSub,
                                  boolean hotupdate) {
        // clSub, csSub and hardnessSub are ids of items inside the drawer submenus, and each is
        // searched only in its own group's submenu.
        MainActivity activity = host.getActivity();
        // A full restore touches a group only when both its submenu item and its title item exist,
        // rewrites all three titles and applies the stored hardness level. A hot update rewrites
        // only the language title and leaves the level as it is.
        if (!hotupdate) {
            MenuItem clmenuitem = activity.getMenuHelper().findItemById(navMenu, R.id.nav_clmenu);
            MenuItem cl_onlysubmenu = activity.getMenuHelper().findItemById(navMenu, R.id.nav_cl);
            if (clmenuitem != null && cl_onlysubmenu != null) {
                // An id that is absent from the submenu records null, and the title and check
                // steps are then skipped for that group.
                activity.selectClItem(activity.getMenuHelper().findItemById(clmenuitem.getSubMenu(), clSub));
                if (activity.getCurrentClItem() != null) {
                    setTitleWithSuffix(cl_onlysubmenu, activity.getCurrentClItem().getTitle().toString());
                    activity.getCurrentClItem().setChecked(true);
                }
            }
            MenuItem csmenuitem = activity.getMenuHelper().findItemById(navMenu, R.id.nav_csmenu);
            MenuItem cs_onlysubmenu = activity.getMenuHelper().findItemById(navMenu, R.id.nav_cs);
            if (csmenuitem != null && cs_onlysubmenu != null) {
                activity.selectCsItem(activity.getMenuHelper().findItemById(csmenuitem.getSubMenu(), csSub));
                if (activity.getCurrentCsItem() != null) {
                    setTitleWithSuffix(cs_onlysubmenu, activity.getCurrentCsItem().getTitle().toString());
                    activity.getCurrentCsItem().setChecked(true);
                }
            }
            MenuItem hardmenuitem = activity.getMenuHelper().findItemById(navMenu, R.id.nav_hardnessmenu);
            MenuItem hard_onlysubmenu = activity.getMenuHelper().findItemById(navMenu, R.id.nav_hardness);
            if (hardmenuitem != null && hard_onlysubmenu != null) {
                activity.selectHardnessItem(activity.getMenuHelper().findItemById(hardmenuitem.getSubMenu(), hardnessSub));
                if (activity.getCurrentHardnessItem() != null) {
                    setTitleWithSuffix(hard_onlysubmenu, activity.getCurrentHardnessItem().getTitle().toString());
                    activity.getCurrentHardnessItem().setChecked(true);
                }
            }
            // This takes effect only when hardnessSub is nav_hard, nav_easy or nav_medium; any
            // other id leaves the level untouched.
            applyHardnessLevel(hardnessSub);
        } else {
            MenuItem clmenuitem = activity.getMenuHelper().findItemById(navMenu, R.id.nav_clmenu);
            if (clmenuitem != null) {
                activity.selectClItem(activity.getMenuHelper().findItemById(clmenuitem.getSubMenu(), clSub));
                if (activity.getCurrentClItem() != null) {
                    activity.getCurrentClItem().setChecked(true);
                    // In a hot update the language title item is looked up only after a restored
                    // item exists, and it is used without a null check.
                    MenuItem cl_onlysubmenu = activity.getMenuHelper().findItemById(navMenu, R.id.nav_cl);
                    setTitleWithSuffix(cl_onlysubmenu, activity.getCurrentClItem().getTitle().toString());
                }
            }
            MenuItem csmenuitem = activity.getMenuHelper().findItemById(navMenu, R.id.nav_csmenu);
            if (csmenuitem != null) {
                // Despite the variable name, this is the size item being restored, not the size
                // title item. The size title is not rewritten on a hot update.
                MenuItem cs_onlysubmenu = activity.getMenuHelper().findItemById(csmenuitem.getSubMenu(), csSub);
                activity.selectCsItem(cs_onlysubmenu);
                if (activity.getCurrentCsItem() != null) {
                    activity.getCurrentCsItem().setChecked(true);
                }
            }
            MenuItem hardmenuitem = activity.getMenuHelper().findItemById(navMenu, R.id.nav_hardnessmenu);
            if (hardmenuitem != null) {
                activity.selectHardnessItem(activity.getMenuHelper().findItemById(hardmenuitem.getSubMenu(), hardnessSub));
                if (activity.getCurrentHardnessItem() != null) {
                    activity.getCurrentHardnessItem().setChecked(true);
                }
            }
        }

        // This second pass runs in both modes. It closes and collapses the language and hardness
        // submenus, and it gives every language item a flag icon.
        if (navMenu.size() > 0) {
            for (int i = 0; i < navMenu.size(); i++) {
                MenuItem menuItem = navMenu.getItem(i);
                int item_id = menuItem.getItemId();
                if (item_id == R.id.nav_clmenu) {
                    Menu clSubmenu = menuItem.getSubMenu();
                    clSubmenu.close();
                    menuItem.collapseActionView();
                    for (int k = 0; k < clSubmenu.size(); k++) {
                        MenuItem item = clSubmenu.getItem(k);
                        int itemId = item.getItemId();
                        if (LanguageTables.containsInt(LanguageTables.navLanguageIds, itemId)) {
                            // The Integer is unboxed when passed to showIcon, so every id in
                            // navLanguageIds needs an entry in navIdToFlagRes or this throws.
                            Integer resId = LanguageTables.navIdToFlagRes.get(itemId);
                            showIcon(item, resId);
                            // English is checked only when no language was restored.
                            if (itemId == R.id.nav_en && activity.getCurrentClItem() == null) item.setChecked(true);
                        }
                    }
                } else if (item_id == R.id.nav_hardnessmenu) {
                    Menu hardnessSubmenu = menuItem.getSubMenu();
                    hardnessSubmenu.close();
                    menuItem.collapseActionView();
                    for (int k = 0; k < hardnessSubmenu.size(); k++) {
                        MenuItem item = hardnessSubmenu.getItem(k);
                        // On a hot update the medium item is set checked after the restore above,
                        // whatever hardnessSub was.
                        if (item.getItemId() == R.id.nav_medium && hotupdate) {
                            item.setChecked(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Handle a navigation-drawer item click. Returns true to indicate the
     * event was consumed, matching the onNavigationItemSelected contract.
     */
    public boolean onNavItemSelected(MenuItem menuItem) {
        // The progress bar is hidden first, even when the handler returns early below.
        host.getProgressBar().setVisibility(View.GONE);

        MainActivity activity = host.getActivity();
        // Returning true still consumes the event, as the drawer listener contract expects.
        if (activity == null) return true;

        int currentid = menuItem.getItemId();
        MenuItem selItem = null;
        // The clicked item is checked and its cached state cleared before it is classified, so
        // command items such as nav_save go through both steps as well.
        menuItem.setChecked(true);

        clearStateForItem(menuItem);

        // The three tests are independent ifs, so an id listed in more than one table is recorded
        // in each group, and selItem ends up as the last match.
        if (isNavClItem(menuItem.getItemId())) {
            if (activity.getCurrentClItem() != null) {
                activity.getCurrentClItem().setChecked(false);
            }
            activity.selectClItem(menuItem);
            // selItem is the action-bar group item; its submenu is searched later by action id to
            // mirror the choice.
            selItem = activity.getMenuHelper().findItemById(activity.getOptionsMenu(), R.id.action_cl);
        }
        if (isNavCsItem(menuItem.getItemId())) {
            if (activity.getCurrentCsItem() != null) {
                activity.getCurrentCsItem().setChecked(false);
            }
            activity.selectCsItem(menuItem);
            selItem = activity.getMenuHelper().findItemById(activity.getOptionsMenu(), R.id.action_cs);
        }
        if (isNavHardnessItem(menuItem.getItemId())) {
            if (activity.getCurrentHardnessItem() != null) {
                activity.getCurrentHardnessItem().setChecked(false);
            }
            activity.selectHardnessItem(menuItem);
            selItem = activity.getMenuHelper().findItemById(activity.getOptionsMenu(), R.id.action_h);
        }
        // Command ids are handled first. A group selection is mirrored only when no command
        // matched and a group test set selItem.
        if (currentid == R.id.nav_ng) {
            activity.startNewGame(true, true);
        } else if (currentid == R.id.nav_check) {
            activity.countCorrectWords();
        } else if (currentid == R.id.nav_save) {
            activity.getState().save(false);
        } else if (currentid == R.id.nav_exit) {
            activity.finishAndRemoveTask();
        } else if (selItem != null) {
            // navIdToLanguageActionId turns the drawer id into the action-bar id for all three
            // groups. When there is no entry, nothing is mirrored and no game starts.
            Integer theid = LanguageTables.navIdToLanguageActionId.get(currentid);
            if (theid != null) {
                if (isNavClItem(currentid)) {
                    String clName = LanguageTables.navIdToLanguageCode.get(currentid);
                    selectClItem(selItem.getSubMenu(), theid, currentid, clName);
                } else if (isNavCsItem(currentid)) {
                    String csName = LanguageTables.navIdToLanguageCode.get(currentid);
                    selectCsItem(selItem.getSubMenu(), theid, currentid, csName);
                } else if (isNavHardnessItem(currentid)) {
                    // Example, with currentid nav_easy: selectHardnessLevel runs with the mapped
                    // id and then again with action_easy. The level becomes EasyLevel unless it
                    // already is one, and the game is regenerated. Each selectHardnessLevel call
                    // re-fires the drawer handlers.
                    selectHardnessLevel(selItem.getSubMenu(), theid, currentid);
                    if (currentid == R.id.nav_hard) {
                        if (!(activity.getSettings().getLevel() instanceof HardLevel)) {
                            activity.getSettings().setLevel(new HardLevel());
                        }
                    } else if (currentid == R.id.nav_easy) {
                        selectHardnessLevel(selItem.getSubMenu(), R.id.action_easy,
                                R.id.nav_easy);
                        if (!(activity.getSettings().getLevel() instanceof EasyLevel)) {
                            activity.getSettings().setLevel(new EasyLevel());
                        }
                    } else if (currentid == R.id.nav_medium) {
                        selectHardnessLevel(selItem.getSubMenu(), R.id.action_medium,
                                R.id.nav_medium);
                        if (!(activity.getSettings().getLevel() instanceof MediumLevel)) {
                            activity.getSettings().setLevel(new MediumLevel());
                        }
                    }
                    // A new game is started here only for hardness; the size path starts its own,
                    // and the language path starts none.
                    activity.startNewGame(true, true);
                }
            }
        }

        // The handlers are re-fired once more before the drawer slides closed. The cast requires
        // drawer_layout to be a DrawerLayout.
        DrawerLayout drawer = (DrawerLayout) activity.findViewByIdCompat(R.id.drawer_layout);
        triggerMenuClicks();
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Handle an action-bar (top) menu item click.
     */
    public void onActionItemSelected(MenuItem thetem) {
        MainActivity activity = host.getActivity();
        if (activity == null) {
            // With no host activity, the static instance is used; if that is also null, the calls
            // below throw.
            activity = MainActivity.getInstance();
        }
        int codeitem = thetem.getItemId();
        MenuItem selItem = null;
        // The clicked action item is checked before it is classified, including command items.
        thetem.setChecked(true);

        if (isActionClItem(thetem.getItemId())) {
            // The previous action item is dereferenced unguarded, so one must already be recorded
            // for each group before its action items are clicked.
            activity.getPreviousClItem().setChecked(false);
            activity.selectClMenuItem(thetem);
            selItem = activity.getMenuHelper().findItemById(activity.getMenu(), R.id.nav_clmenu);
        }
        if (isActionCsItem(thetem.getItemId())) {
            activity.getPreviousCsItem().setChecked(false);
            activity.selectCsMenuItem(thetem);
            selItem = activity.getMenuHelper().findItemById(activity.getMenu(), R.id.nav_csmenu);
        }
        if (isActionHardnessItem(thetem.getItemId())) {
            activity.getPreviousHardnessItem().setChecked(false);
            activity.selectHardnessMenuItem(thetem);
            selItem = activity.getMenuHelper().findItemById(activity.getMenu(), R.id.nav_hardnessmenu);
        }
        if (codeitem == R.id.action_ng) {
            // Unlike the drawer's new-game item, this passes false for regenerate.
            activity.startNewGame(false, true);
        } else if (codeitem == R.id.action_check) {
            // The check is skipped when there is no checker. Answers are refreshed before counting
            // so the count sees the latest entries.
            if (activity.getCrosswordChecker() != null) {
                activity.getCrosswordChecker().updateAnswers();
                activity.getCrosswordChecker().countCorrectWords();
            }
        } else if (codeitem == R.id.action_exit) {
            activity.finishAndRemoveTask();
        } else if (selItem != null) {
            // languageActionIdToNavId is used for all three groups to turn the action id into the
            // drawer id, which is then searched in the drawer submenu held by selItem.
            Integer theid = LanguageTables.languageActionIdToNavId.get(codeitem);
            if (theid != null) {
                if (isActionClItem(codeitem)) {
                    String clName = LanguageTables.navIdToLanguageCode.get(theid);
                    // Language passes the code and then the title, whereas the size call below
                    // passes them in the reverse order, to match each helper's parameter list.
                    selectClItemWithTitle(selItem.getSubMenu(), theid, clName,
                            thetem.getTitle().toString());
                } else if (isActionCsItem(codeitem)) {
                    String csName = LanguageTables.navIdToLanguageCode.get(theid);
                    selectCsItemWithTitle(selItem.getSubMenu(), theid,
                            thetem.getTitle().toString(), csName);
                } else if (isActionHardnessItem(codeitem)) {
                    // The drawer twin is checked and the title updated first. The level is
                    // switched only when it is not already of the chosen class, and then a
                    // regenerated game starts.
                    selectHardnessItemTitled(selItem.getSubMenu(),
                            theid, thetem.getTitle().toString());
                    if (codeitem == R.id.action_hard) {
                        if (!(activity.getSettings().getLevel() instanceof HardLevel)) {
                            activity.getSettings().setLevel(new HardLevel());
                        }
                    } else if (codeitem == R.id.action_easy) {
                        if (!(activity.getSettings().getLevel() instanceof EasyLevel)) {
                            activity.getSettings().setLevel(new EasyLevel());
                        }
                    } else if (codeitem == R.id.action_medium) {
                        if (!(activity.getSettings().getLevel() instanceof MediumLevel)) {
                            activity.getSettings().setLevel(new MediumLevel());
                        }
                    }
                    activity.startNewGame(true, true);
                }
            }
        }
    }

    /**
     * Set the item's title to the first token of its current title, a colon
     * and the given suffix.
     */
    public void setTitleWithSuffix(MenuItem item, String suffix) {
        // The result is firstToken(title) + ":" + suffix; for example, a first token Size with
        // suffix 15 gives Size:15. A null title throws at toString.
        String title = item.getTitle().toString();
        item.setTitle(host.getMenuHelper().firstToken(title) + ":" + suffix);
    }
}
