package app.ui.theme

import androidx.compose.ui.graphics.Color

/** The app's own colours beside Material's: the header bar, the refresh bar and the accent. */
val HeaderBarColor = Color(0xFF1B5E20)
val RefreshBarColor = Color(0xFFE8F5E9)
val AccentColor = Color(0xFF2E7D32)
