/*
 * At class load, builds an int table from Proxy.Type ordinals to case numbers: DIRECT is 1, HTTP
 * is 2 and any other type stays 0.
 */
package app.net;

import java.net.Proxy;

/**
 * Ordinal lookup table used when switching over {@link Proxy.Type}.
 */
public abstract class ProxyTypeMap {
    public static final int[] $SwitchMap$java$net$Proxy$Type;

    static {
        int[] switchMap = new int[Proxy.Type.values().length];
        try {
            switchMap[Proxy.Type.DIRECT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[Proxy.Type.HTTP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$java$net$Proxy$Type = switchMap;
    }
}
