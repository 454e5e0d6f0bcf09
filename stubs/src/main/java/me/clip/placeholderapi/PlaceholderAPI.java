// Stand-in for PlaceholderAPI: a small working replacement, not the real one.
package me.clip.placeholderapi;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.external.EZPlaceholderHook;

import org.bukkit.entity.Player;

/** Replaces each %identifier_params% in a text with what the hook registered for identifier answers. */
public final class PlaceholderAPI {
    private static final Pattern PLACEHOLDER = Pattern.compile("%([^_%]+)_([^%]+)%");
    private static final Map<String, EZPlaceholderHook> HOOKS = new HashMap<>();

    private PlaceholderAPI() {
    }

    public static boolean registerPlaceholderHook(String identifier, EZPlaceholderHook hook) {
        return HOOKS.putIfAbsent(identifier.toLowerCase(), hook) == null;
    }

    public static Set<String> getRegisteredIdentifiers() {
        return new HashSet<>(HOOKS.keySet());
    }

    /** A placeholder whose hook is missing or answers null is left as it is. */
    public static String setPlaceholders(Player player, String text) {
        Matcher matcher = PLACEHOLDER.matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            EZPlaceholderHook hook = HOOKS.get(matcher.group(1).toLowerCase());
            String value = hook == null ? null : hook.onPlaceholderRequest(player, matcher.group(2));
            matcher.appendReplacement(out, Matcher.quoteReplacement(value == null ? matcher.group() : value));
        }
        return matcher.appendTail(out).toString();
    }
}
