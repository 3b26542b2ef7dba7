/*
 * Drives an Android TextToSpeech engine for the main activity. It picks the spoken language,
 * tracks which languages the engine supports, and keeps the sound and speak buttons in step.
 * setLocale stores the wanted locale and starts a new engine. On success the engine's callback
 * marks it ready, fills the set of available languages and applies the stored locale through
 * applyLocale. speak reaches the engine only after that, and only when speech is enabled.
 */
package tts;

import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import app.alvolia.data.LanguageTables;
import jalrotec.alvolia.MainActivity;

public class TtsManager {


    /** Ttsmanagement strategy. */
    public interface TtsHost {
        FloatingActionButton getSoundFab();
        boolean isSpeechAllowed();
        boolean isSpeechAllowedInSettings();
        void setTtsActive(boolean active);
        void setSpeakButtonState(boolean enabled);
        /** Provide an Android activity context. */
        MainActivity getActivity();
    }

    /**
     * Holds the two-letter lowercase language prefixes the engine accepts, e.g. "de" for a de_DE
     * locale. refreshAvailable rebuilds it and applyLocale reads it.
     */
    private final Set availableLanguages = new HashSet();

    private final LocaleMapper languageMapper = new LocaleMapper();

    private volatile TextToSpeech tts = null;
    private volatile boolean ready = false;
    /**
     * Set by applyLocale; speak does nothing while it is false.
     */
    private volatile boolean speechEnabled = false;
    private final TtsHost host;

    /**
     * Last locale given to setLocale; the init callback applies it once the engine is up.
     */
    private Locale locale = null;

    public TtsManager(MainActivity host) {
        this.host = host;
    }

    private synchronized void initTts() {
        try {
            // The listener runs once the engine has finished starting, so all work that needs a
            // working engine is done inside it rather than after the constructor returns.
            tts = new TextToSpeech(
                    host.getActivity(),
                    status -> {
                        try {
                            if (status == TextToSpeech.SUCCESS) {
                                ready = true;
                                refreshAvailable();
                                if (tts != null) {
                                    tts.setSpeechRate(1);
                                    // The stored locale is applied only here because language
                                    // support can be queried only after success. When speech is
                                    // not allowed in settings, the result decides whether the
                                    // sound button is visible.
                                    final boolean localeOk = applyLocale(locale);
                                    if(!host.isSpeechAllowedInSettings()){
                                        updateButtonVisibility(localeOk);
                                    }
                                }
                            } else {
                                // On failure, speech is switched off in the host, the sound button
                                // is hidden and the speak button is disabled.
                                ready = false;
                                host.setTtsActive(false);
                                updateButtonVisibility(false);

                                host.getActivity()
                                        .runOnUiThread(
                                                () -> {
                                                    try {
                                                        host.setSpeakButtonState(false);
                                                    } catch (Exception e) {
                                                        FirebaseCrashlytics.getInstance().recordException(e);
                                                    }
                                                });
                            }
                        } catch (Throwable e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    });
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
        }
    }


    /**
     * Get current locale: what the TTS speaks for us if it allows speaking.
     */
    private Locale currentLocale() {
        // Prefers the locale of the current voice and falls back to the engine's language; gives
        // null when there is no engine.
        Locale tmp = null;
        if (tts != null) {
            final Voice voice = tts.getVoice();
            if (voice != null) {
                tmp = voice.getLocale();
            }
            if (tmp == null) {
                tmp = tts.getLanguage();
            }
        }
        return tmp;
    }

    /**
     * Collects the languages the TTS engine supports.
     */
    private void refreshAvailable() {
        availableLanguages.clear();
        // Each code is checked in its own try, so one failing lookup does not stop the rest.
        // Results from LANG_AVAILABLE upward mean the language is supported.
        for (String languageCode : LanguageTables.languageIso3Codes) {
            try {
                final Locale locale = languageMapper.toLocale(languageCode);
                if (locale != null && tts != null) {
                    final int languageExists = tts.isLanguageAvailable(locale);
                    if (languageExists >= TextToSpeech.LANG_AVAILABLE) {
                        final String isoLanguage = locale.toString().toLowerCase();
                        // Keeps only the first two letters, e.g. fr_FR gives "fr_fr" and then
                        // "fr", so country variants share one entry.
                        final String localeLanguage = isoLanguage.substring(0, 2);
                        availableLanguages.add(localeLanguage);
                    }
                }
            } catch (Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        }
    }

    private void updateButtonVisibility(boolean localeOk){
        // The sound FAB is shown for true and removed from layout for false. The change is posted
        // to the UI thread because views may only be touched there.
        host.getActivity()
                .runOnUiThread(
                        () -> {
                            try {
                                if (localeOk) {
                                    if (host.getSoundFab() != null) host.getSoundFab().setVisibility(View.VISIBLE);
                                }else{
                                    if (host.getSoundFab() != null) host.getSoundFab().setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        });
    }


    /**
     * Set locale for TTS.
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
        // Each call builds a new engine, so supported languages are collected again in its init
        // callback.
        initTts();
    }


    /**
     * Fetch TTS engine.
     *
     */
    public synchronized TextToSpeech getTts() {
        return tts;
    }

    public synchronized boolean isReady() {
        return ready;
    }

    /**
     * Stops any current utterance before releasing the engine. Afterwards getTts returns null and
     * speak does nothing until setLocale starts a new engine.
     */
    public void shutdown() {
        try {
            if (tts != null) {
                if (tts.isSpeaking()) {
                    tts.stop();
                }
                tts.shutdown();
                tts = null;
                ready = false;
            }
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
        }
    }

    /**
     * Enabled speech for a locale if TTS for it is available.
     * We cache value for speaking and speakButton can be asynchronously enabled/disabled.
     *
     * @return true: can speak.
     */
    public boolean applyLocale(Locale l) {
        boolean result = false;
        if (l != null && !l.toString().isEmpty()) {
            final Locale prevLocale = currentLocale();
            final String isoLanguage = l.toString().toLowerCase();
            final String localeLanguage = isoLanguage.substring(0, 2);
            // Update state of speech button immediately.
            speechEnabled = availableLanguages.contains(localeLanguage);
            host.getActivity()
                    .runOnUiThread(
                            () -> {
                                try {
                                    host.setSpeakButtonState(speechEnabled);
                                } catch (Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            });

            // Languages are compared by their two-letter prefix. For example, an engine on en_US
            // and a request for en_GB count as equal, so setLanguage is not called for the country
            // change.
            if (prevLocale != null && prevLocale.toString().toLowerCase().substring(0, 2).equals(localeLanguage)) {
                // Tts already has the locale.
                result = true;
            } else if (ready) {
                // Tts is ready, so update locale if we can. Set to not-speak if we cannot.
                if (availableLanguages.contains(localeLanguage)) {
                    speechEnabled = true;
                    try {
                        tts.setLanguage(l);
                    } catch (Throwable t) {
                        FirebaseCrashlytics.getInstance().recordException(t);
                    }
                    result = true;
                } else {
                    // Tts does not know about the locale so do not allow speech.
                    speechEnabled = false;
                    result = false;
                }
            } else {
                // Tts engine not ready yet, assume true.
                result = true;
            }
        }
        return result;
    }

    /**
     * Speaks only when the engine is ready, speech is enabled, an engine exists and the host
     * allows it. While the engine is already speaking, the new text is dropped rather than
     * interrupting.
     */
    public synchronized void speak(String text) {
        try {
            if (ready) {
                if (speechEnabled) {
                    if (tts != null) {
                        if (host.isSpeechAllowed()) {

                            if (tts.isSpeaking()) {
                                return;
                            }
                            // QUEUE_FLUSH replaces anything still queued, and the text itself
                            // serves as the utterance id.
                            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, text);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
        }
    }

}
