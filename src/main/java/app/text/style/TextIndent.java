/*
 * Immutable indent pair holding one packed long for the first line and one for every later line.
 * None builds both values with g_2.z(0). equals compares each field through m_2.a, toString
 * formats each through m_2.d, and hashCode combines Long.hashCode of both fields.
 */
package app.text.style;

import P0.m_2;
import P0.n_2;

import a2.g_2;

public final class TextIndent {

    public static final TextIndent None = new TextIndent(g_2.z(0), g_2.z(0));

    public final long firstLine;

    public final long restLine;

    public TextIndent(long firstLine, long restLine) {
        this.firstLine = firstLine;
        this.restLine = restLine;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TextIndent)) return false;
        TextIndent that = (TextIndent) o;
        return true
                && m_2.a(firstLine, that.firstLine)
                && m_2.a(restLine, that.restLine);
    }

    @Override
    public int hashCode() {
        n_2[] ignored = m_2.b;
        int _hash = Long.hashCode(firstLine);
        // Order matters: the result is hash(firstLine) * 31 + hash(restLine), so swapping the two
        // indents usually changes the hash.
        _hash = _hash * 31 + Long.hashCode(restLine);
        return _hash;
    }

    @Override
    public String toString() {
        return "TextIndent(firstLine=" + m_2.d(firstLine) +
                ", restLine=" + m_2.d(restLine) +
                ")";
    }

}
