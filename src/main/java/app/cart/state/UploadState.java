/*
 * Marker interface with no members; Uploading is the implementation shown here.
 */
package app.cart.state;

public interface UploadState {}
