/*
 * Upload state holding a float progress value, printed with Java's float-to-string conversion.
 */
package app.cart.state;

public record Uploading(float progress) implements UploadState {
    @Override
    public final String toString() {
        return "Uploading(progress=" + progress + ")";
    }
}
