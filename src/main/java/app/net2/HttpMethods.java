package app.net2;

import coil3.Extras;

/**
 * Three Extras keys: one built from "GET", one from a RequestDefaults value, and one from null.
 */
public abstract class HttpMethods {
    public static final Extras.Key getMethod = new Extras.Key("GET");
    public static final Extras.Key postMethod = new Extras.Key(RequestDefaults.initial);
    public static final Extras.Key noMethod = new Extras.Key(null);
}
