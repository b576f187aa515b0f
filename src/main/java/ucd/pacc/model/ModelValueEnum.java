package ucd.pacc.model;

import java.util.Arrays;
import java.util.Objects;

import ucd.pacc.util.Util;

/**
 * Base interface for an enum whose members are the allowed values for some model property.
 */
public interface ModelValueEnum {
    /**
     * Helper method to get the enum value with the specified .pac keyword.
     * @param klass
     * @param text the .pac keyword
     * @return the ModelValueEnum with the specified .pac keyword
     * @throws IllegalArgumentException
     */
    public static <T extends Enum<T> & ModelValueEnum>
    T getForPacKeyword (Class<T> klass, String text) {
        // Fails fast with NullPointerException on null text, even for an enum with no constants.
        Objects.requireNonNull(text);
        // findAny means two constants sharing a keyword would make the result unpredictable, so
        // keywords must be unique.
        return Arrays.stream(klass.getEnumConstants())
                .filter(v -> text.equals(v.getPacKeyword()))
                .findAny()
                .orElseThrow(() -> new IllegalArgumentException("invalid value: " + Util.quote(text)));
    }
    
    /**
     * Helper method to get the enum value with the specified Json keyword.
     * @param klass
     * @param text the Json keyword
     * @return the ModelValueEnum with the specified Json keyword
     * @throws IllegalArgumentException
     */
    public static <T extends Enum<T> & ModelValueEnum>
    T getForJsonKeyword (Class<T> klass, String text) {
        // Same null check as above, so null never becomes an "invalid value" error.
        Objects.requireNonNull(text);
        // Exact, case-sensitive match. No match throws IllegalArgumentException naming the quoted
        // text.
        return Arrays.stream(klass.getEnumConstants())
                .filter(v -> text.equals(v.getJsonKeyword()))
                .findAny()
                .orElseThrow(() -> new IllegalArgumentException("invalid value: " + Util.quote(text)));
    }
    
    /**
     * Get the string used to represent this value in a .pac file.
     * @return the .pac keyword
     */
    String getPacKeyword();
    
    /**
     * Get the string used to represent this value in a Json file.
     * @return the Json keyword
     */
    String getJsonKeyword();
}
