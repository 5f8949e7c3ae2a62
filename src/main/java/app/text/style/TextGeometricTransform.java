/*
 * Immutable pair of horizontal scale and horizontal skew for text, where Identity means scale 1
 * and no skew. equals compares both fields with the float == operator, and toString hands the
 * partly built text, the skew and the closing parenthesis to e_2.j.
 */
package app.text.style;

import B.e_2;

public final class TextGeometricTransform {

    public static final TextGeometricTransform Identity = new TextGeometricTransform(1.0f, 0.0f);

    public final float scaleX;

    public final float skewX;

    public TextGeometricTransform(float scaleX, float skewX) {
        this.scaleX = scaleX;
        this.skewX = skewX;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TextGeometricTransform)) return false;
        TextGeometricTransform that = (TextGeometricTransform) o;
        return true
                && scaleX == that.scaleX
                && skewX == that.skewX;
    }

    @Override
    public int hashCode() {
        int _hash = Float.hashCode(scaleX);
        // Combines the two hashes as hash(scaleX) * 31 + hash(skewX), so swapping the scale and
        // skew values usually changes the hash.
        _hash = _hash * 31 + Float.hashCode(skewX);
        return _hash;
    }

    @Override
    public String toString() {
        return e_2.j(new StringBuilder("TextGeometricTransform(scaleX=").append(scaleX).append(", skewX="), skewX, ')');
    }

}
