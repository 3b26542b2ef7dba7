/*
 * Looks up language data in LanguageTables and replaces missing entries with defaults: "eng" for
 * codes, 0 for ids and null for locales.
 */
package tts;

import app.alvolia.data.LanguageTables;

import java.util.Locale;

/**
 * Maps project language codes to Android TTS locales and ids.
 */
public class LocaleMapper {

    public String languageCode(Locale locale){
        // Only the language part of the locale is used, so en_US and en_GB map to the same code.
        String result = (String) LanguageTables.siteLanguageCodeToCode.get(locale.getLanguage().toLowerCase());
        if (result == null){
            result = "eng";
        }
        return result;
    }

    public Locale toLocale(String code){
      final Locale locale = (Locale) LanguageTables.languageCodeToLocale.get(code);
      if (locale != null){
          // A fresh Locale with the same language, country and variant is returned rather than the
          // table's instance.
          return new Locale(locale.getLanguage(), locale.getCountry(), locale.getVariant());
      }
      return locale;
    }

    public int getLanguageActionId(String code){
        Integer result = (Integer) LanguageTables.languageCodeToActionId.get(code);
        if (result == null){
            result = 0;
        }
        return  result;
    }

    public int getLanguageNavId(String code){
      Integer result = (Integer) LanguageTables.languageCodeToNavId.get(code);
      if (result == null){
        result = 0;
      }
      return  result;
    }
}
