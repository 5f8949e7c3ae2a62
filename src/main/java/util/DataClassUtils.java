package util;

/** The pieces of data-class toString and hashCode that the Java state records share. */
public final class DataClassUtils {
    private DataClassUtils() {}

    public static String wrapInt(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    /** (hash + the boolean's hash) times multiplier: one step of a data-class hashCode. */
    public static int hashBoolean(int hash, int multiplier, boolean value) {
        return (hash + Boolean.hashCode(value)) * multiplier;
    }
}
