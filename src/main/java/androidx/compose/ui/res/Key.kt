/*
 * Combines a theme and an integer id into one equality-compared key.
 */
package androidx.compose.ui.res

import android.content.res.Resources

data class Key(
    val theme: Resources.Theme,
    val id: Int,
)
