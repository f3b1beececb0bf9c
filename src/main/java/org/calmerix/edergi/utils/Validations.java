package org.calmerix.edergi.utils;

public class Validations {

    /**
     * Null, empty or only blanks.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
