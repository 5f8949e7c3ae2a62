/*
 * Two constants, NONE and COMPRESSING, with no fields or behavior.
 */
package app.ui.screens;

public enum CompressionMode {

    NONE,
    COMPRESSING;
}
