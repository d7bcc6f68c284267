package app.device2;

import java.util.Locale;

/**
 * 文件名与输入文本: checks on file names and paths, and the tidying of typed text before it is
 * stored or looked up.
 */
public class FileNames {

    /**
     * Characters that no file name may hold on Android's file systems.
     */
    private static final String ILLEGAL_FILE_NAME_CHARS = "\\/:*?\"<>|";

    /**
     * Text as it is stored: trimmed. Null stays null.
     */
    public static String normalize(String text) {
        return text == null ? null : text.trim();
    }

    /**
     * True for a path that names a plain-text (.txt) file, in any letter case.
     */
    public static boolean isTextFile(String path) {
        return path != null && path.toLowerCase(Locale.US).endsWith(".txt");
    }

    /**
     * The city name as typed, without spaces, punctuation or symbols: " 北京, " gives "北京".
     */
    public static String formatCityName(String input) {
        return input.replaceAll("[\\s\\p{P}\\p{S}]+", "");
    }

    /**
     * True when the name cannot be used for a file or folder: empty, "." or "..", or holding one of
     * \ / : * ? " &lt; &gt; | or a control character.
     */
    public static boolean isInvalidFileName(String name) {
        if (name.isEmpty() || name.equals(".") || name.equals("..")) {
            return true;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < 0x20 || ILLEGAL_FILE_NAME_CHARS.indexOf(c) >= 0) {
                return true;
            }
        }
        return false;
    }
}
