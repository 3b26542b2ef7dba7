/*
 * Static lookup tables for the language, puzzle-size and difficulty menus. Parallel arrays hold
 * one entry per language at a shared index: navigation id, action id, flag drawable, three-letter
 * code, site code, Locale and help URL. The static initializer walks those arrays to fill the
 * maps, so a caller can turn any of these values into another with one lookup. Size and difficulty
 * ids are added to the same id maps. The synchronized helpers scan any pair of parallel arrays
 * linearly and return -1, null or false when the key is absent.
 */
package app.alvolia.data;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jalrotec.alvolia.R;

@SuppressWarnings("ALL")
public abstract class LanguageTables {
    /**
     * Filled only from the language arrays, so size and difficulty nav ids have no flag and get
     * returns null for them.
     */
    public static final Map<Integer, Integer> navIdToFlagRes            = new HashMap<>();

    /**
     * Holds size and difficulty pairs as well as language pairs, e.g. R.id.nav_16 to
     * R.id.action_16; languageActionIdToNavId below is its exact inverse.
     */
    public static final Map<Integer, Integer> navIdToLanguageActionId   = new HashMap<>();
    public static final Map<Integer, Integer> languageActionIdToNavId   = new HashMap<>();

    /**
     * For size nav ids the value is a puzzle file name, not a three-letter code, e.g. R.id.nav_16
     * gives "16.cw"; difficulty nav ids have no entry.
     */
    public static final Map<Integer, String> navIdToLanguageCode        = new HashMap<>();
    public static final Map<String, Integer> languageCodeToNavId        = new HashMap<>();
    public static final Map<String, Integer> languageCodeToActionId     = new HashMap<>();

    /**
     * Maps an entry of languageCodes to the three-letter code at the same index, e.g. "he" to
     * "heb".
     */
    public static final Map<String, String>  siteLanguageCodeToCode     = new HashMap<>();
    /**
     * Keyed by three-letter code, e.g. "eng" gives Locale.US.
     */
    public static final Map<String, Locale>  languageCodeToLocale       = new HashMap<>();

    /**
     * Uses the same three-letter style as languageIso3Codes, so containsString can test a language
     * code against it.
     */
    public static final String[] complexScriptLanguageCodes = { "jap", "sin", "hin", "kor", "heb", "ara", "bng", "urd", "yid", "tha", "geo", "gre", "arm", "far", "urd"};
    /**
     * A zero-length array has no elements to change, so one shared instance can be handed out
     * repeatedly.
     */
    public static final String[] emptyStringArray = new String[0];

    /**
     * Paired by index with navSizeIds and puzzleFileNames, e.g. R.id.action_32 with "32.cw".
     */
    public static final int[] sizeActionIds         = { R.id.action_2, R.id.action_4, R.id.action_8, R.id.action_16, R.id.action_32, R.id.action_64, R.id.action_128 };
    public static final String[] puzzleFileNames    = {   "2.cw", "4.cw", "8.cw", "16.cw", "32.cw", "64.cw", "100.cw" };

    /**
     * One of the parallel per-language arrays, 50 entries each, that share an index with
     * navLanguageIds, flagResIds, languageIso3Codes, languageCodes, locales and helpUrls.
     * Inserting or reordering in one array without the others shifts every later language onto the
     * wrong values. An array shorter than navLanguageIds makes the static initializer throw
     * ArrayIndexOutOfBoundsException, so the class fails to load.
     */
    public static final int[] languageActionIds = {
            R.id.action_en, R.id.action_fr, R.id.action_de, R.id.action_es, R.id.action_ru, R.id.action_it, R.id.action_pt,
            R.id.action_sw, R.id.action_nl, R.id.action_tu, R.id.action_in, R.id.action_ind, R.id.action_ir, R.id.action_ro,
            R.id.action_uk, R.id.action_bg, R.id.action_ch, R.id.action_po, R.id.action_vi, R.id.action_gr, R.id.action_fi,
            R.id.action_is, R.id.action_am, R.id.action_hu, R.id.action_si, R.id.action_la, R.id.action_li, R.id.action_ar,
            R.id.action_ko, R.id.action_se, R.id.action_fl, R.id.action_no, R.id.action_da, R.id.action_az, R.id.action_by,
            R.id.action_ee, R.id.action_ge, R.id.action_ho, R.id.action_jp, R.id.action_my, R.id.action_pk,
            R.id.action_slv, R.id.action_sl, R.id.action_kz, R.id.action_uz, R.id.action_alb, R.id.action_isl,
            R.id.action_mk, R.id.action_th, R.id.action_yi
    };

    /**
     * Paired by index with navDifficultyIds: easy, medium, hard.
     */
    public static final int[] difficultyActionIds   = { R.id.action_easy, R.id.action_medium, R.id.action_hard};

    /**
     * Keys for most of the per-language maps; index 0, "eng", lines up with R.id.nav_en,
     * R.id.action_en, flag_eng, "en" and Locale.US.
     */
    public static final String[] languageIso3Codes = {
            "eng", "fra", "deu", "esp", "rus", "ita", "por", "swe", "ned", "tur", "hin", "ind", "far", "rom", "ukr",
            "bol", "che", "pol", "vie", "gre", "fin", "heb", "arm", "hun", "sin", "lat", "lit", "ara", "kor", "ser",
            "fil", "nor", "dan", "azb", "bel", "est", "geo", "hor", "jap", "mal", "urd", "slv", "slo", "kaz", "uzb",
            "alb", "isl", "mak", "tha", "yid"
    };

    /**
     * Read only into languageCodeToLocale; for example, index 24 pairs "sin" with Locale.CHINA.
     */
    public static final Locale[] locales = {
            Locale.US,                    Locale.FRANCE,                Locale.GERMANY,               new Locale("es", "ES"),
            new Locale("ru", "RU"),       Locale.ITALY,                 new Locale("pt", "PT"),       new Locale("sv", "SE"),
            new Locale("nl", "NL"),       new Locale("tr", "TR"),       new Locale("hi", "IN"),       new Locale("id", "ID"),
            new Locale("fa", "IR"),       new Locale("ro", "RO"),       new Locale("uk", "UA"),       new Locale("bg", "BG"),
            new Locale("cs", "CZ"),       new Locale("pl", "PL"),       new Locale("vi", "VN"),       new Locale("el", "GR"),
            new Locale("fi", "FI"),       new Locale("he", "IL"),       new Locale("hy", "AM"),       new Locale("hu", "HU"),
            Locale.CHINA,                 new Locale("lv", "LV"),       new Locale("lt", "LT"),       new Locale("ar", "SA"),
            Locale.KOREA,                 new Locale("sr", "RS"),       new Locale("fil", "PH"),      new Locale("nb", "NO"),
            new Locale("da", "DK"),       new Locale("az", "AZ"),       new Locale("be", "BY"),       new Locale("et", "EE"),
            new Locale("ka", "GE"),       new Locale("hr", "HR"),       Locale.JAPAN,                 new Locale("ms", "MY"),
            new Locale("ur", "PK"),       new Locale("sl", "SI"),       new Locale("sk", "SK"),       new Locale("kk", "KZ"),
            new Locale("uz", "UZ"),       new Locale("sq", "AL"),       new Locale("is", "IS"),       new Locale("mk", "MK"),
            new Locale("th", "TH"),       new Locale("ji", "IL")  // ji: legacy code for Yiddish
    };

    /**
     * Used only as keys of siteLanguageCodeToCode; every other language lookup is keyed by the
     * three-letter codes.
     */
    public static final String[] languageCodes = {
            "en", "fr", "de", "es", "ru", "it", "pt", "sv", "nl", "tr", "hi", "id", "fa", "ro", "uk", "bg",
            "cs", "pl", "vi", "el", "fi", "he", "hy", "hu", "zh", "lv", "lt", "ar", "ko", "sr", "fil", "nb",
            "da", "az", "be", "et", "ka", "hr", "ja", "ms", "ur", "sl", "sk", "kk", "uz", "sq", "is", "mk",
            "th", "ji"
    };

    /**
     * Its length sets how many entries the first loop reads from each of the other language
     * arrays.
     */
    public static final int[] navLanguageIds = {
            R.id.nav_en, R.id.nav_fr, R.id.nav_de, R.id.nav_es, R.id.nav_ru, R.id.nav_it, R.id.nav_pt,
            R.id.nav_sw, R.id.nav_nl, R.id.nav_tu, R.id.nav_in, R.id.nav_ind, R.id.nav_ir, R.id.nav_ro,
            R.id.nav_uk, R.id.nav_bg, R.id.nav_ch, R.id.nav_po, R.id.nav_vi, R.id.nav_gr, R.id.nav_fi,
            R.id.nav_is, R.id.nav_am, R.id.nav_hu, R.id.nav_si, R.id.nav_la, R.id.nav_li, R.id.nav_ar,
            R.id.nav_ko, R.id.nav_se, R.id.nav_fl, R.id.nav_no, R.id.nav_da, R.id.nav_az, R.id.nav_by,
            R.id.nav_ee, R.id.nav_ge, R.id.nav_ho, R.id.nav_jp, R.id.nav_my, R.id.nav_pk, R.id.nav_slv,
            R.id.nav_sl, R.id.nav_kz, R.id.nav_uz, R.id.nav_alb, R.id.nav_isl, R.id.nav_mk, R.id.nav_th,
            R.id.nav_yi
    };

    /**
     * In navLanguageIds order; Hebrew and Yiddish share one flag.
     */
    public static final int[] flagResIds = {
            R.drawable.flag_eng, R.drawable.flag_fra, R.drawable.flag_deu, R.drawable.flag_esp,
            R.drawable.flag_rus, R.drawable.flag_ita, R.drawable.flag_por, R.drawable.flag_swe,
            R.drawable.flag_ned, R.drawable.flag_tur, R.drawable.flag_hin, R.drawable.flag_ind,
            R.drawable.flag_far, R.drawable.flag_rom, R.drawable.flag_ukr, R.drawable.flag_bol,
            R.drawable.flag_che, R.drawable.flag_pol, R.drawable.flag_vie, R.drawable.flag_gre,
            R.drawable.flag_fin, R.drawable.flag_heb_yid, R.drawable.flag_arm, R.drawable.flag_hun,
            R.drawable.flag_sin, R.drawable.flag_lat, R.drawable.flag_lit, R.drawable.flag_ara,
            R.drawable.flag_kor, R.drawable.flag_ser, R.drawable.flag_fil, R.drawable.flag_nor,
            R.drawable.flag_dan, R.drawable.flag_azb, R.drawable.flag_bel, R.drawable.flag_est,
            R.drawable.flag_geo, R.drawable.flag_hor, R.drawable.flag_jap, R.drawable.flag_mal,
            R.drawable.flag_urd, R.drawable.flag_slv, R.drawable.flag_slo, R.drawable.flag_kaz,
            R.drawable.flag_uzb, R.drawable.flag_alb, R.drawable.flag_isl, R.drawable.flag_mak,
            R.drawable.flag_tha, R.drawable.flag_heb_yid
    };

    /**
     * Both arrays are paired by index with sizeActionIds, puzzleFileNames and difficultyActionIds
     * respectively.
     */
    public static final int[] navSizeIds      = {R.id.nav_2, R.id.nav_4, R.id.nav_8, R.id.nav_16, R.id.nav_32, R.id.nav_64, R.id.nav_128};
    public static final int[] navDifficultyIds= {R.id.nav_easy, R.id.nav_medium, R.id.nav_hard};

    /**
     * One URL per language index, 50 in all, with the first four labelled in languageIso3Codes
     * order. The static block builds no map from it, so mapStringToString(languageIso3Codes,
     * helpUrls, "deu") would return the third entry.
     */
    public static final String[] helpUrls = {
            "https://crossword-help.example/help", // English
            "https://crossword-help.example/help/aide", // French
            "https://crossword-help.example/help/hilfe", // German
            "https://crossword-help.example/help/ayuda", // Spanish
            "https://crossword-help.example/help/%D0%BF%D0%BE%D0%BC%D0%BE%D1%89%D1%8C",
            "https://crossword-help.example/help/aiuto",
            "https://crossword-help.example/help/ajuda",
            "https://crossword-help.example/help/s%C3%B6kordshj%C3%A4lp",
            "https://crossword-help.example/help/hulp",
            "https://crossword-help.example/help/yardimi",
            "https://crossword-help.example/help/%E0%A4%AE%E0%A4%A6%E0%A4%A6",
            "https://crossword-help.example/help/membantu",
            "https://crossword-help.example/help/%DA%A9%D9%85%DA%A9",
            "https://crossword-help.example/help/ajutor",
            "https://crossword-help.example/help/%D0%B4%D0%BE%D0%B2%D1%96%D0%B4%D0%BA%D0%B0",
            "https://crossword-help.example/help/%D0%BF%D0%BE%D0%BC%D0%BE%D0%B3%D0%BD%D0%B5",
            "https://crossword-help.example/help/pomoc",
            "https://crossword-help.example/help/wsparcie",
            "https://crossword-help.example/help/c%E1%BB%A9u-gi%C3%BAp",
            "https://crossword-help.example/help/%CE%B2%CE%BF%CE%AE%CE%B8%CE%B5%CE%B9%CE%B1",
            "https://crossword-help.example/help/auta",
            "https://crossword-help.example/help/%D7%A2%D7%96%D7%A8%D7%94",
            "https://crossword-help.example/help/%D6%85%D5%A3%D5%B6%D5%B8%D6%82%D5%A9%D5%B5%D5%B8%D6%82%D5%B6",
            "https://crossword-help.example/help/seg%C3%ADts%C3%A9g",
            "https://crossword-help.example/help/%E6%95%91%E5%91%BD",
            "https://crossword-help.example/help/pal%C4%ABdz%C4%ABba",
            "https://crossword-help.example/help/pagalba",
            "https://crossword-help.example/help/%D9%85%D8%B3%D8%A7%D8%B9%D8%AF%D8%A9",
            "https://crossword-help.example/help/%EB%8F%84%EC%9B%80",
            "https://crossword-help.example/help/%D0%BF%D0%BE%D0%BC%D0%BE%D1%9B",
            "https://crossword-help.example/help/tulong",
            "https://crossword-help.example/help/hjelp",
            "https://crossword-help.example/help/hj%C3%A6lp",
            "https://crossword-help.example/help/k%C3%B6m%C9%99k-edin",
            "https://crossword-help.example/help/%D0%B4%D0%B0%D0%BF%D0%B0%D0%BC%D0%BE%D0%B3%D0%B0",
            "https://crossword-help.example/help/abi",
            "https://crossword-help.example/help/%E1%83%93%E1%83%90%E1%83%AE%E1%83%9B%E1%83%90%E1%83%A0%E1%83%94%E1%83%91%E1%83%90",
            "https://crossword-help.example/help/pomo%C4%87",
            "https://crossword-help.example/help/%E5%8A%A9%E3%81%91%E3%81%A6",
            "https://crossword-help.example/help/tolonglah",
            "https://crossword-help.example/help/%D9%85%D8%AF%D8%AF",
            "https://crossword-help.example/help/pomo%C4%8D",
            "https://crossword-help.example/help/pomoc_1",
            "https://crossword-help.example/help/%D0%BA%D3%A9%D0%BC%D0%B5%D0%BA%D1%82%D0%B5%D1%81%D1%96%D2%A3%D0%B4%D0%B5%D1%80",
            "https://crossword-help.example/help/yordam-bering",
            "https://crossword-help.example/help/ndihm%C3%AB",
            "https://crossword-help.example/help/hj%C3%A1lp",
            "https://crossword-help.example/help/%D0%BF%D0%BE%D0%BC%D0%BE%D1%88",
            "https://crossword-help.example/help/%E0%B8%8A%E0%B8%A7%E0%B8%A2",
            "https://crossword-help.example/help/%D7%94%D7%99%D7%9C%D7%A3"
    };

    public LanguageTables() {
    }

    // Builds the lookup maps between menu ids, language codes, flags and locales
    static {
        // The first loop links each language's nav id, action id, flag, three-letter code, site
        // code and Locale.
        int i = 0;
        while(i < navLanguageIds.length) {
            navIdToFlagRes.put(navLanguageIds[i], flagResIds[i]);
            navIdToLanguageActionId.put(navLanguageIds[i], languageActionIds[i]);
            languageActionIdToNavId.put(languageActionIds[i], navLanguageIds[i]);
            navIdToLanguageCode.put(navLanguageIds[i], languageIso3Codes[i]);
            // HashMap.put replaces an existing key, so if a code appeared twice, the later index
            // would win in every map keyed by it.
            languageCodeToNavId.put(languageIso3Codes[i], navLanguageIds[i]);
            languageCodeToActionId.put(languageIso3Codes[i], languageActionIds[i]);
            // Keys may be two letters or longer, e.g. "fil" maps to "fil".
            siteLanguageCodeToCode.put(languageCodes[i], languageIso3Codes[i]);
            languageCodeToLocale.put(languageIso3Codes[i], locales[i]);
            ++i;
        }

        // Size ids enter the action-id maps and the code map, but not the flag or locale maps.
        i = 0;
        while(i < navSizeIds.length) {
            navIdToLanguageActionId.put(navSizeIds[i], sizeActionIds[i]);
            languageActionIdToNavId.put(sizeActionIds[i], navSizeIds[i]);
            // E.g. R.id.nav_2 stores "2.cw".
            navIdToLanguageCode.put(navSizeIds[i], puzzleFileNames[i]);
            ++i;
        }

        // Difficulty ids enter only the two action-id maps.
        i = 0;
        while(i < navDifficultyIds.length) {
            navIdToLanguageActionId.put(navDifficultyIds[i], difficultyActionIds[i]);
            languageActionIdToNavId.put(difficultyActionIds[i], navDifficultyIds[i]);
            ++i;
        }
    }

    /**
     * Scans keys in order and returns the value at the first matching index, so values must be at
     * least as long as that index. For example, mapIntValue(navSizeIds, sizeActionIds, R.id.nav_8)
     * returns R.id.action_8. Returns -1 when nothing matches. All five helpers are static
     * synchronized, so concurrent calls lock LanguageTables.class and run one at a time.
     */
    public static synchronized int mapIntValue(int[] keys, int[] values, int key) {
        for(int i = 0; i < keys.length; ++i) {
            if(keys[i] == key) {
                return values[i];
            }
        }

        return -1;
    }

    /**
     * Compares with keys[i].equals(key), so a null element in keys throws NullPointerException,
     * while a null key just matches nothing and gives -1. For example,
     * mapStringToInt(languageIso3Codes, languageActionIds, "fra") returns R.id.action_fr.
     */
    public static synchronized int mapStringToInt(String[] keys, int[] values, String key) {
        for(int i = 0; i < keys.length; ++i) {
            if(keys[i].equals(key)) {
                return values[i];
            }
        }

        return -1;
    }

    /**
     * Returns null rather than -1 when absent; mapStringToString(languageCodes, languageIso3Codes,
     * "de") returns "deu".
     */
    public static synchronized String mapStringToString(String[] keys, String[] values, String key) {
        for(int i = 0; i < keys.length; ++i) {
            if(keys[i].equals(key)) {
                return values[i];
            }
        }

        return null;
    }

    /**
     * Stops at the first match; an empty array returns false.
     */
    public static synchronized boolean containsInt(int[] source, int target) {
        int i = source.length;

        for(int index = 0; index < i; ++index) {
            int itm = source[index];
            if(itm == target) {
                return true;
            }
        }

        return false;
    }

    /**
     * Has the same null rules as mapStringToInt; containsString(complexScriptLanguageCodes, "kor")
     * is true and "eng" is false.
     */
    public static synchronized boolean containsString(String[] source, String target) {
        String[] items = source;
        int count = source.length;

        for(int index = 0; index < count; ++index) {
            String itm = items[index];
            if(itm.equals(target)) {
                return true;
            }
        }

        return false;
    }
}
