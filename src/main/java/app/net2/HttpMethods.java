package app.net2;

import extras.ExtraKey;

/**
 * These are shared keys, each wrapping one method string or null.
 */
public abstract class HttpMethods {
    public static final ExtraKey getMethod = new ExtraKey("GET");
    public static final ExtraKey postMethod = new ExtraKey(RequestDefaults.initial);
    /**
     * This key carries null, so anything reading its value must handle null.
     */
    public static final ExtraKey noMethod = new ExtraKey(null);
}
