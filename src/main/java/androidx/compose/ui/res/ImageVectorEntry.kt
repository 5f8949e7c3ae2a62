/*
 * Pairs an ImageVector with an integer of configuration flags.
 */
package androidx.compose.ui.res

import androidx.compose.ui.graphics.vector.ImageVector

data class ImageVectorEntry(
    val imageVector: ImageVector,
    val configFlags: Int,
)
