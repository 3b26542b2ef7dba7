/*
 * Holds ten settings as strings, in the form SettingsStore writes to and reads from shared
 * preferences. The public constructor turns typed values into text. The package-private one takes
 * the text as stored, so SettingsStore can rebuild an instance without parsing anything.
 */
package prefs;

/** The settings kept between runs, each as the text it is stored as. */
public class SavedSettings {
    private final String language;
    private final String name;
    private final String languageId;
    private final String sizeId;
    private final String hardnessId;
    private final String startTime;
    private final String scaleFactor;
    private final String hintEnabled;
    private final String soundOn;
    private final String generatorEnabled;

    public SavedSettings(String language, String name, int languageId, int sizeId, int hardnessId, long startTime,
                         Float scaleFactor, boolean hintEnabled, boolean soundOn, boolean generatorEnabled) {
        // String.valueOf gives "3" for 3, "true" for true and "1.5" for 1.5f. A null scaleFactor
        // becomes "null", because a null Float goes to the Object overload.
        this(language, name, String.valueOf(languageId), String.valueOf(sizeId), String.valueOf(hardnessId),
                String.valueOf(startTime), String.valueOf(scaleFactor), String.valueOf(hintEnabled),
                String.valueOf(soundOn), String.valueOf(generatorEnabled));
    }

    /**
     * Takes stored text as it is; nothing here checks that the numeric and boolean fields parse.
     */
    SavedSettings(String language, String name, String languageId, String sizeId, String hardnessId, String startTime,
                  String scaleFactor, String hintEnabled, String soundOn, String generatorEnabled) {
        this.language = language;
        this.name = name;
        this.languageId = languageId;
        this.sizeId = sizeId;
        this.hardnessId = hardnessId;
        this.startTime = startTime;
        this.scaleFactor = scaleFactor;
        this.hintEnabled = hintEnabled;
        this.soundOn = soundOn;
        this.generatorEnabled = generatorEnabled;
    }

    /**
     * Getters return the text as stored; a value read before any save is SettingsStore's default
     * text.
     */
    public String getLanguage() {
        return language;
    }

    public String getName() {
        return name;
    }

    public String getLanguageId() {
        return languageId;
    }

    public String getSizeId() {
        return sizeId;
    }

    public String getHardnessId() {
        return hardnessId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getScaleFactor() {
        return scaleFactor;
    }

    public String getHintEnabled() {
        return hintEnabled;
    }

    public String getSoundOn() {
        return soundOn;
    }

    public String getGeneratorEnabled() {
        return generatorEnabled;
    }
}
