/*
 * Saves and restores SavedSettings as ten string entries in the private "settings" preferences
 * file. KEYS, DEFAULTS and the order of SavedSettings' constructor parameters and getters must
 * stay aligned index for index.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps SavedSettings in the app's shared preferences. */
public class SettingsStore {
    private static final String[] KEYS = {"language", "name", "languageId", "sizeId", "hardnessId", "startTime",
            "scaleFactor", "hintEnabled", "soundOn", "generatorEnabled"};
    /** What a first start reads: no language or puzzle yet, the generator on. */
    private static final String[] DEFAULTS = {"", "", "0", "0", "0", "0", "1.0", "false", "false", "true"};
    private final SharedPreferences preferences;

    public SettingsStore(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public SavedSettings load() {
        String[] v = new String[KEYS.length];
        for (int i = 0; i < KEYS.length; i++) {
            // A missing key reads its own default, so a file holding only sizeId still gives "0"
            // for languageId and "1.0" for scaleFactor.
            v[i] = preferences.getString(KEYS[i], DEFAULTS[i]);
        }
        return new SavedSettings(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9]);
    }

    public void save(SavedSettings s) {
        String[] v = {s.getLanguage(), s.getName(), s.getLanguageId(), s.getSizeId(), s.getHardnessId(),
                s.getStartTime(), s.getScaleFactor(), s.getHintEnabled(), s.getSoundOn(), s.getGeneratorEnabled()};
        SharedPreferences.Editor editor = preferences.edit();
        for (int i = 0; i < KEYS.length; i++) {
            editor.putString(KEYS[i], v[i]);
        }
        // apply updates the in-memory preferences at once and writes to disk without blocking, so
        // a load right after sees the new values.
        editor.apply();
    }
}
