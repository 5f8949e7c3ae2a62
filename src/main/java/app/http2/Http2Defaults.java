/*
 * Holds one shared IntArgLambda constant, built once with fixed arguments.
 */
package app.http2;

import app.lambda.IntArgLambda;

public abstract class Http2Defaults {
    public static final IntArgLambda DEFAULT_SETTINGS = new IntArgLambda(128, 1);
}
