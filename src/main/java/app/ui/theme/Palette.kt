package app.ui.theme

import androidx.compose.ui.graphics.Color

/** The status chips' colours (ChipContent): a light background with a darker text of its kind. */
object Palette {
    val neutralBackground = Color(0xFFEEEEEE)
    val neutralText = Color(0xFF424242)
    val mutedText = Color(0xFF757575)
    val infoBackground = Color(0xFFE3F2FD)
    val infoText = Color(0xFF1565C0)
    val successBackground = Color(0xFFE8F5E9)
    val successText = Color(0xFF2E7D32)

    /** Drawn over a 12 % copy of itself, as are [errorColor]'s chips. */
    val warningColor = Color(0xFFE65100)
    val errorColor = Color(0xFFC62828)
}
