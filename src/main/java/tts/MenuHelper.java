/*
 * Finds items in Android menus by id or title, and rewrites an item's title to show the choice
 * made in another item's submenu. updateItemTitle takes its menu from the provider given at
 * construction, which is the main activity. The other methods work on the menu passed to them.
 */
package tts;

import android.view.Menu;
import android.view.MenuItem;

import java.util.StringTokenizer;

import jalrotec.alvolia.MainActivity;

/**
 * Helpers for finding and updating menus.
 */
public class MenuHelper {

    /** Supplies the menu to work on. */
    public interface MenuProvider {
        Menu getMenu();
    }

    private final MenuProvider menuProvider;

    /**
     * The activity is stored as the MenuProvider, so it must implement that interface.
     */
    public MenuHelper(MainActivity menuProvider){
        this.menuProvider = menuProvider;
    }

    public void setItemEnabled(MenuItem item, boolean enabled){
        if (item!=null && item.isEnabled() != enabled){
            item.setEnabled(enabled);
        }
    }

    /**
     * Only top-level items are searched, and the first match is returned. A null or empty menu, or
     * no match, gives null.
     */
    public synchronized MenuItem findItemById(Menu m, int id){
        MenuItem result = null;
        if (m != null && m.size() > 0){
            for (int i = 0; i < m.size(); i++) {
                if (m.getItem(i).getItemId() == id){
                    result = m.getItem(i);
                    break;
                }
            }
        }
        return result;
    }


    public synchronized MenuItem findItemByTitle(Menu m, String title){
        MenuItem result = null;
        for (int i = 0; i < m.size(); i++) {
            if (m.getItem(i).getTitle().equals(title)){
                result = m.getItem(i);
                break;
            }
        }
        return result;
    }

    /**
     * Returns the text before the first colon, e.g. "Voice:English" gives "Voice". An empty title,
     * or one made only of colons, throws NoSuchElementException.
     */
    public synchronized String firstToken(String title){
        StringTokenizer tt = new StringTokenizer(title,":");
        return tt.nextToken();
    }
    public synchronized void updateItemTitle(final int titleId, final int id,  final int selectedId){
        String usedtitle = "";
        MenuItem item = findItemById(menuProvider.getMenu(), titleId);
        final MenuItem itemWithSubMenu = findItemById(menuProvider.getMenu(), id);
        if (itemWithSubMenu != null){
            final Menu subMenu = itemWithSubMenu.getSubMenu();
            // The loop does not stop at a match, so the last submenu item with selectedId supplies
            // the title. When none matches, usedtitle stays empty.
            for (int i = 0; i < subMenu.size(); i++) {
                final MenuItem subItem = subMenu.getItem(i);
                if (subItem.getItemId() == selectedId){
                    usedtitle = subItem.getTitle().toString();
                }
            }
            // Enable the item holding the submenu.
            itemWithSubMenu.setEnabled(true);
        }


        if (item != null){
            // The old suffix after the colon is replaced, e.g. "Language:English" with "French"
            // selected becomes "Language:French".
            item.setTitle(firstToken(item.getTitle().toString()) + ":" + usedtitle);
            item.setVisible(true);
        }
    }

    public synchronized void uncheckAll(Menu menu){
        for (int idx=0; idx < menu.size(); idx++){
            menu.getItem(idx).setChecked(false);
        }
    }
}
