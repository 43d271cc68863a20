package org.bukkit;

import java.util.regex.Pattern;

/** Stand-in for Bukkit's chat colours: the codes the plug-in uses, written as the section sign and a code. */
public enum ChatColor {
    GREEN('a'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'), GOLD('6'), BOLD('l');

    private static final String CODES = "[0-9A-FK-ORa-fk-or]";
    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }

    /** Turns altColorChar followed by a colour code into the section sign and that code. */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        return textToTranslate.replaceAll(Pattern.quote(String.valueOf(altColorChar)) + "(?=" + CODES + ")", "\u00A7");
    }

    public static String stripColor(String input) {
        return input == null ? null : input.replaceAll("\u00A7" + CODES, "");
    }
}
