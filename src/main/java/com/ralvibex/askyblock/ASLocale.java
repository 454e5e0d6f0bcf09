package com.ralvibex.askyblock;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * One language file, locale/&lt;name&gt;.yml, where name is a language tag such as en-US.
 */
public class ASLocale {
    private final String localeName;
    private final int index;
    private final java.util.Locale locale;
    public String errorNoIsland;

    public ASLocale(File file, int index) {
        this.localeName = file.getName().replaceFirst("\\.yml$", "");
        this.index = index;
        this.locale = java.util.Locale.forLanguageTag(localeName);
        errorNoIsland = YamlConfiguration.loadConfiguration(file).getString("error.noIsland", "");
    }

    public String getLocaleName() {
        return localeName;
    }

    /** Its number in the list of locales, from 1. */
    public int getIndex() {
        return index;
    }

    public String getLanguageName() {
        return locale.getDisplayLanguage(java.util.Locale.ENGLISH);
    }

    public String getCountryName() {
        return locale.getDisplayCountry(java.util.Locale.ENGLISH);
    }
}
