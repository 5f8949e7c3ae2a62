/*
 * Maps one two-argument function object onto many small bodies: the constructor's index picks a
 * branch, and each call casts the two untyped arguments to whatever that branch expects. Branches
 * 0 and 1 read one character by position, while every other branch treats the first argument as a
 * Compose Composer and the second as an Int of change flags, then either emits a single Text, Icon
 * or logo call or skips its group. Six branches build a 24 by 24 vector icon on first use, store
 * it in a static field on another object and reuse it afterwards. The class keeps no state beyond
 * index, so callers must pass arguments that match the branch fixed at construction.
 */
package app.lambda

import app.chip.AppComponents
import app.ui.Icon
import app.ui.LocalTypography
import app.ui.Text
import app.ui.Typography
import icons.ContinuationHelper
import home.HomeIcons
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import search.Closeables
import vector.ImageVectorBuilder
import vector.VectorDefaults
import path.PathBuilder
import androidx.compose.runtime.Composer
import settings.SettingsIcons
import palette.ColorPalette
import cart.TextLayoutUtils
import layout.Arrangement
import snippet.Snippet

/**
 * Several small lambdas merged into one class; [index] selects which one runs.
 * Indices 0 and 1 return a character, the rest are composable bodies that skip
 * their group when the composer allows it.
 */
class ScreenContentLambda(val index: Int) : Function2<Any?, Any?, Any?> {
    /**
     * The when is evaluated on every call, not once at construction, so one instance always runs
     * the same branch; a wrong argument type for that branch fails at the cast with an exception
     * rather than returning a default.
     */
    override operator fun invoke(p1: Any?, p2: Any?): Any? = when (index) {
        // A String here throws if p2 is negative or not below its length; a null p2 fails the Int
        // cast before any indexing happens.
        0 -> (p1 as CharSequence)[p2 as Int]
        // Same shape as branch 0, but the sequence comes from the Snippet's text property, so the
        // result tracks that property's current value at call time.
        1 -> (p1 as Snippet).text[p2 as Int]
        // Skip rule shared by every composable branch: the group is skipped only when the low two
        // bits of p2 equal 2 and the composer reports it may skip. For example, p2 = 2 gives 2 and
        // 3 = 2, so with skipping true the body is bypassed; p2 = 3 gives 3, so the body always
        // runs.
        2 -> { val c = p1 as Composer; if ((p2 as Int) and 3 != 2 || !c.skipping) { val color = ColorPalette.contentColor
        // The style is read through the composer from LocalTypography at composition time, so this
        // text follows whatever Typography the surrounding tree provides; a provided value that is
        // not a Typography fails the cast.
        val style: TextStyle = (c.consume(LocalTypography) as Typography).bodyLarge
        // Unlike the later label branches, this Text gets an explicit colour, a style and a
        // non-null second argument, and it passes the number pairs 54, 65528 instead of 6, 131070,
        // so it must not be collapsed into the plain label calls below.
        Text("لا يوجد اتصال. الطلبات تُرسل تلقائيًا عند رجوع الإنترنت.", androidx.compose.foundation.layout.b_2.g(Arrangement.Center, 16, 8), color, 0L, 0L, null, 0L, 0, false, 0, 0, style, c, 54, 65528)
        // Returning Unit keeps both arms of the if typed as Any?; skipToGroupEnd is required on
        // the skip path so the composer's slot table stays aligned with what the previous
        // composition recorded.
        Unit } else { c.skipToGroupEnd() } }
// Lazy cache: the first call finds the field null, builds the vector and stores it; later calls
// reuse the stored instance and never rebuild the path.
3 -> { val c = p1 as Composer; if ((p2 as Int) and 3 != 2 || !c.skipping) { val cached = ContinuationHelper.closeIcon; val icon = cached ?: run {
            // The four 24.0f values give a 24 by 24 size and viewport, so every path coordinate
            // below sits in that square.
            val builder = ImageVectorBuilder("Filled.Close", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val defaultBlend = VectorDefaults.blendMode
            val brush = SolidColor(Color.Black)
            // Each path is drawn with the solid black brush created above and built through a
            // PathBuilder given 3.
            val path = PathBuilder(3)
            // Twelve straight segments trace a cross through the centre (12, 12); each step such
            // as (19, 6.41) to (17.59, 5) moves 1.41 on both axes, which sets the stroke thickness
            // of the two diagonals.
            path.moveTo(19.0f, 6.41f)
            path.lineTo(17.59f, 5.0f)
            path.lineTo(12.0f, 10.59f)
            path.lineTo(6.41f, 5.0f)
            path.lineTo(5.0f, 6.41f)
            path.lineTo(10.59f, 12.0f)
            path.lineTo(5.0f, 17.59f)
            path.lineTo(6.41f, 19.0f)
            path.lineTo(12.0f, 13.41f)
            path.lineTo(17.59f, 19.0f)
            path.lineTo(19.0f, 17.59f)
            path.lineTo(13.41f, 12.0f)
            path.close()
            // The path must be added before build, because build returns the vector with whatever
            // paths the builder holds at that moment.
            ImageVectorBuilder.addPath(builder, path.nodes, brush)
            // The cache field is written only after a successful build, so a failure while
            // building leaves it null and the next call tries again.
            val built = builder.build(); ContinuationHelper.closeIcon = built; built }
        // Unlike the icons in branches 5, 8, 10 and 12, this one passes a content description
        // string instead of null.
        Icon(icon, "إزالة من السلة", null, 0L, c, 48, 12)
        Unit } else { c.skipToGroupEnd() } }
4 -> { val c = p1 as Composer
        if ((p2 as Int) and 3 != 2 || !c.skipping) {
        // Plain label branches all share this call: only the string differs, every styling
        // argument is left as zero or null, and the numbers 6 and 131070 stay the same.
        Text("ابحث", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, c, 6, 131070)
        Unit } else { c.skipToGroupEnd() } }
// Same build-once cache as branch 3, stored in its own field so each icon is built independently
// of the others.
5 -> { val c = p1 as Composer; if ((p2 as Int) and 3 != 2 || !c.skipping) { val cached = Closeables.searchIcon; val icon = cached ?: run {
            val builder = ImageVectorBuilder("Filled.Search", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val defaultBlend = VectorDefaults.blendMode
            val brush = SolidColor(Color.Black)
            val path = PathBuilder(3)
            // Relative commands accumulate from the current point: from (15.5, 14),
            // horizontalLineToRelative(-0.79) reaches (14.71, 14) and lineToRelative(-0.28, -0.27)
            // reaches (14.43, 13.73).
            path.moveTo(15.5f, 14.0f)
            path.horizontalLineToRelative(-0.79f)
            path.lineToRelative(-0.28f, -0.27f)
            path.curveTo(15.41f, 12.59f, 16.0f, 11.11f, 16.0f, 9.5f)
            path.curveTo(16.0f, 5.91f, 13.09f, 3.0f, 9.5f, 3.0f)
            path.reflectiveCurveTo(3.0f, 5.91f, 3.0f, 9.5f)
            path.reflectiveCurveTo(5.91f, 16.0f, 9.5f, 16.0f)
            path.curveToRelative(1.61f, 0.0f, 3.09f, -0.59f, 4.23f, -1.57f)
            path.lineToRelative(0.27f, 0.28f)
            path.verticalLineToRelative(0.79f)
            path.lineToRelative(5.0f, 4.99f)
            path.lineTo(20.49f, 19.0f)
            path.lineToRelative(-4.99f, -5.0f)
            path.close()
            // Second subpath starting at (9.5, 14): four curves around the centre (9.5, 9.5) with
            // radius 4.5, reaching (5, 9.5), (9.5, 5) and (14, 9.5) before returning.
            path.moveTo(9.5f, 14.0f)
            path.curveTo(7.01f, 14.0f, 5.0f, 11.99f, 5.0f, 9.5f)
            path.reflectiveCurveTo(7.01f, 5.0f, 9.5f, 5.0f)
            path.reflectiveCurveTo(14.0f, 7.01f, 14.0f, 9.5f)
            path.reflectiveCurveTo(11.99f, 14.0f, 9.5f, 14.0f)
            path.close()
            ImageVectorBuilder.addPath(builder, path.nodes, brush)
            val built = builder.build()
        Closeables.searchIcon = built; built }
        // Drawn with a null description, matching the cart, home and list icons.
        Icon(icon, null, null, 0L, c, 48, 12)
        Unit } else { c.skipToGroupEnd() } }
6 -> { val c = p1 as Composer; if ((p2 as Int) and 3 != 2 || !c.skipping) {
        // Has no build-once cache of its own; the logo call passes 24 and the numbers 48 and 1.
        AppComponents.showLogo(null, 24, c, 48, 1)
        Unit } else { c.skipToGroupEnd() } }
// Same build-once cache as branch 3, kept in a field on SettingsIcons.
7 -> { val c = p1 as Composer; if ((p2 as Int) and 3 != 2 || !c.skipping) { val cached = SettingsIcons.filledSettings; val icon = cached ?: run {
            val builder = ImageVectorBuilder("Filled.Settings", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val defaultBlend = VectorDefaults.blendMode
            val brush = SolidColor(Color.Black)
            val path = PathBuilder(3)
            // The outer subpath walks the toothed rim through alternating relative curves and
            // lines, each coordinate pair adding to the previous end point.
            path.moveTo(19.14f, 12.94f)
            path.curveToRelative(0.04f, -0.3f, 0.06f, -0.61f, 0.06f, -0.94f)
            path.curveToRelative(0.0f, -0.32f, -0.02f, -0.64f, -0.07f, -0.94f)
            path.lineToRelative(2.03f, -1.58f)
            path.curveToRelative(0.18f, -0.14f, 0.23f, -0.41f, 0.12f, -0.61f)
            path.lineToRelative(-1.92f, -3.32f)
            path.curveToRelative(-0.12f, -0.22f, -0.37f, -0.29f, -0.59f, -0.22f)
            path.lineToRelative(-2.39f, 0.96f)
            path.curveToRelative(-0.5f, -0.38f, -1.03f, -0.7f, -1.62f, -0.94f)
            path.lineTo(14.4f, 2.81f)
            path.curveToRelative(-0.04f, -0.24f, -0.24f, -0.41f, -0.48f, -0.41f)
            path.horizontalLineToRelative(-3.84f)
            path.curveToRelative(-0.24f, 0.0f, -0.43f, 0.17f, -0.47f, 0.41f)
            path.lineTo(9.25f, 5.35f)
            path.curveTo(8.66f, 5.59f, 8.12f, 5.92f, 7.63f, 6.29f)
            path.lineTo(5.24f, 5.33f)
            path.curveToRelative(-0.22f, -0.08f, -0.47f, 0.0f, -0.59f, 0.22f)
            path.lineTo(2.74f, 8.87f)
            path.curveTo(2.62f, 9.08f, 2.66f, 9.34f, 2.86f, 9.48f)
            path.lineToRelative(2.03f, 1.58f)
            path.curveTo(4.84f, 11.36f, 4.8f, 11.69f, 4.8f, 12.0f)
            path.reflectiveCurveToRelative(0.02f, 0.64f, 0.07f, 0.94f)
            path.lineToRelative(-2.03f, 1.58f)
            path.curveToRelative(-0.18f, 0.14f, -0.23f, 0.41f, -0.12f, 0.61f)
            path.lineToRelative(1.92f, 3.32f)
            path.curveToRelative(0.12f, 0.22f, 0.37f, 0.29f, 0.59f, 0.22f)
            path.lineToRelative(2.39f, -0.96f)
            path.curveToRelative(0.5f, 0.38f, 1.03f, 0.7f, 1.62f, 0.94f)
            path.lineToRelative(0.36f, 2.54f)
            path.curveToRelative(0.05f, 0.24f, 0.24f, 0.41f, 0.48f, 0.41f)
            path.horizontalLineToRelative(3.84f)
            path.curveToRelative(0.24f, 0.0f, 0.44f, -0.17f, 0.47f, -0.41f)
            path.lineToRelative(0.36f, -2.54f)
            path.curveToRelative(0.59f, -0.24f, 1.13f, -0.56f, 1.62f, -0.94f)
            path.lineToRelative(2.39f, 0.96f)
            path.curveToRelative(0.22f, 0.08f, 0.47f, 0.0f, 0.59f, -0.22f)
            path.lineToRelative(1.92f, -3.32f)
            path.curveToRelative(0.12f, -0.22f, 0.07f, -0.47f, -0.12f, -0.61f)
            path.lineTo(19.14f, 12.94f)
            path.close()
            // Inner subpath traces a circle of radius 3.6 around (12, 12): from (12, 15.6) the
            // relative offset (-3.6, -3.6) reaches (8.4, 12), then (12, 8.4), (15.6, 12) and back
            // to (12, 15.6).
            path.moveTo(12.0f, 15.6f)
            path.curveToRelative(-1.98f, 0.0f, -3.6f, -1.62f, -3.6f, -3.6f)
            path.reflectiveCurveToRelative(1.62f, -3.6f, 3.6f, -3.6f)
            path.reflectiveCurveToRelative(3.6f, 1.62f, 3.6f, 3.6f)
            path.reflectiveCurveTo(13.98f, 15.6f, 12.0f, 15.6f)
            path.close()
            ImageVectorBuilder.addPath(builder, path.nodes, brush)
            val built = builder.build()
        SettingsIcons.filledSettings = built; built }
        // A description string is passed here, as in branch 3.
        Icon(icon, "الإعدادات", null, 0L, c, 48, 12)
        Unit } else { c.skipToGroupEnd() } }
// Same build-once cache as branch 3, kept in a field on HomeIcons.
8 -> { val c = p1 as Composer; if ((p2 as Int) and 3 != 2 || !c.skipping) { val cached = HomeIcons.filledHome; val icon = cached ?: run {
            val builder = ImageVectorBuilder("Filled.Home", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val defaultBlend = VectorDefaults.blendMode
            val brush = SolidColor(Color.Black)
            val path = PathBuilder(3)
            // Traced points: (10, 20), (10, 14), (14, 14), (14, 20), (19, 20), (19, 12), (22, 12),
            // (12, 3), (2, 12), (5, 12), (5, 20), and close returns to (10, 20); the stretch from
            // x 10 to 14 leaves an opening in the base.
            path.moveTo(10.0f, 20.0f)
            path.verticalLineToRelative(-6.0f)
            path.horizontalLineToRelative(4.0f)
            path.verticalLineToRelative(6.0f)
            path.horizontalLineToRelative(5.0f)
            path.verticalLineToRelative(-8.0f)
            path.horizontalLineToRelative(3.0f)
            path.lineTo(12.0f, 3.0f)
            path.lineTo(2.0f, 12.0f)
            path.horizontalLineToRelative(3.0f)
            path.verticalLineToRelative(8.0f)
            path.close()
            ImageVectorBuilder.addPath(builder, path.nodes, brush)
            val built = builder.build(); HomeIcons.filledHome = built; built }
        Icon(icon, null, null, 0L, c, 48, 12)
        Unit } else { c.skipToGroupEnd() } }
9 -> { val c = p1 as Composer; if ((p2 as Int) and 3 != 2 || !c.skipping) {
        Text("الكتالوج", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, c, 6, 131070)
        Unit } else { c.skipToGroupEnd() } }
// Same build-once cache as branch 3, but stored on TextLayoutUtils, which also supplies the back
// icon used by branches 18, 22 and 25.
10 -> { val c = p1 as Composer; if ((p2 as Int) and 3 != 2 || !c.skipping) { val cached = TextLayoutUtils.cartIcon; val icon = cached ?: run {
            val builder = ImageVectorBuilder("Filled.ShoppingCart", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val defaultBlend = VectorDefaults.blendMode
            val brush = SolidColor(Color.Black)
            val path = PathBuilder(3)
            // First closed subpath is a round shape centred on (7, 20): (7, 18) to (5.01, 20),
            // then (7, 22), (9, 20) and back to (7, 18).
            path.moveTo(7.0f, 18.0f)
            path.curveToRelative(-1.1f, 0.0f, -1.99f, 0.9f, -1.99f, 2.0f)
            path.reflectiveCurveTo(5.9f, 22.0f, 7.0f, 22.0f)
            path.reflectiveCurveToRelative(2.0f, -0.9f, 2.0f, -2.0f)
            path.reflectiveCurveToRelative(-0.9f, -2.0f, -2.0f, -2.0f)
            path.close()
            // Second subpath starts at (1, 2) and draws the body outline by mixing absolute and
            // relative steps, so reordering any command shifts every relative point after it.
            path.moveTo(1.0f, 2.0f)
            path.verticalLineToRelative(2.0f)
            path.horizontalLineToRelative(2.0f)
            path.lineToRelative(3.6f, 7.59f)
            path.lineToRelative(-1.35f, 2.45f)
            path.curveToRelative(-0.16f, 0.28f, -0.25f, 0.61f, -0.25f, 0.96f)
            path.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
            path.horizontalLineToRelative(12.0f)
            path.verticalLineToRelative(-2.0f)
            path.lineTo(7.42f, 15.0f)
            path.curveToRelative(-0.14f, 0.0f, -0.25f, -0.11f, -0.25f, -0.25f)
            path.lineToRelative(0.03f, -0.12f)
            path.lineToRelative(0.9f, -1.63f)
            path.horizontalLineToRelative(7.45f)
            path.curveToRelative(0.75f, 0.0f, 1.41f, -0.41f, 1.75f, -1.03f)
            path.lineToRelative(3.58f, -6.49f)
            path.curveToRelative(0.08f, -0.14f, 0.12f, -0.31f, 0.12f, -0.48f)
            path.curveToRelative(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f)
            path.lineTo(5.21f, 4.0f)
            path.lineToRelative(-0.94f, -2.0f)
            path.lineTo(1.0f, 2.0f)
            path.close()
            // Third subpath repeats the first shape shifted to centre (17, 20), using relative
            // reflective curves where the first one used one absolute step.
            path.moveTo(17.0f, 18.0f)
            path.curveToRelative(-1.1f, 0.0f, -1.99f, 0.9f, -1.99f, 2.0f)
            path.reflectiveCurveToRelative(0.89f, 2.0f, 1.99f, 2.0f)
            path.reflectiveCurveToRelative(2.0f, -0.9f, 2.0f, -2.0f)
            path.reflectiveCurveToRelative(-0.9f, -2.0f, -2.0f, -2.0f)
            path.close()
            ImageVectorBuilder.addPath(builder, path.nodes, brush)
            val built = builder.build(); TextLayoutUtils.cartIcon = built; built }
        Icon(icon, null, null, 0L, c, 48, 12)
        Unit } else { c.skipToGroupEnd() } }
11 -> { val c = p1 as Composer; if ((p2 as Int) and 3 != 2 || !c.skipping) {
        Text("السلة", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, c, 6, 131070)
        Unit } else { c.skipToGroupEnd() } }
12 -> { val c = p1 as Composer
        if ((p2 as Int) and 3 != 2 || !c.skipping) { val cached = ContinuationHelper.listIcon; val icon = cached ?: run {
            // This builder receives true in the position where every other icon here passes false,
            // so its output differs from the other five builders in that argument.
            val builder = ImageVectorBuilder("AutoMirrored.Filled.List", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, true, 96)
            val defaultBlend = VectorDefaults.blendMode
            val brush = SolidColor(Color.Black)
            val path = PathBuilder(3)
            // Three 2 by 2 squares at x 3 to 5, one each on the rows y 11 to 13, 15 to 17 and 7 to
            // 9.
            path.moveTo(3.0f, 13.0f)
            path.horizontalLineToRelative(2.0f)
            path.verticalLineToRelative(-2.0f)
            path.lineTo(3.0f, 11.0f)
            path.verticalLineToRelative(2.0f)
            path.close()
            path.moveTo(3.0f, 17.0f)
            path.horizontalLineToRelative(2.0f)
            path.verticalLineToRelative(-2.0f)
            path.lineTo(3.0f, 15.0f)
            path.verticalLineToRelative(2.0f)
            path.close()
            path.moveTo(3.0f, 9.0f)
            path.horizontalLineToRelative(2.0f)
            path.lineTo(5.0f, 7.0f)
            path.lineTo(3.0f, 7.0f)
            path.verticalLineToRelative(2.0f)
            path.close()
            // Three bars from x 7 to 21, on the same three rows as the squares, built in the order
            // middle, bottom, top.
            path.moveTo(7.0f, 13.0f)
            path.horizontalLineToRelative(14.0f)
            path.verticalLineToRelative(-2.0f)
            path.lineTo(7.0f, 11.0f)
            path.verticalLineToRelative(2.0f)
            path.close()
            path.moveTo(7.0f, 17.0f)
            path.horizontalLineToRelative(14.0f)
            path.verticalLineToRelative(-2.0f)
            path.lineTo(7.0f, 15.0f)
            path.verticalLineToRelative(2.0f)
            path.close()
            path.moveTo(7.0f, 7.0f)
            path.verticalLineToRelative(2.0f)
            path.horizontalLineToRelative(14.0f)
            path.lineTo(21.0f, 7.0f)
            path.lineTo(7.0f, 7.0f)
            path.close()
            ImageVectorBuilder.addPath(builder, path.nodes, brush)
            val built = builder.build()
        ContinuationHelper.listIcon = built; built }
        Icon(icon, null, null, 0L, c, 48, 12)
        Unit } else { c.skipToGroupEnd() } }
13 -> { val c = p1 as Composer
        if ((p2 as Int) and 3 != 2 || !c.skipping) {
        Text("الطلبات", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, c, 6, 131070)
        Unit } else { c.skipToGroupEnd() } }
14 -> { val c = p1 as Composer
        if ((p2 as Int) and 3 != 2 || !c.skipping) {
        Text("رمز الدعوة", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, c, 6, 131070)
        Unit } else { c.skipToGroupEnd() } }
15 -> { val c = p1 as Composer
        if ((p2 as Int) and 3 != 2 || !c.skipping) {
        Text("رقم الجوال", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, c, 6, 131070)
        Unit } else { c.skipToGroupEnd() } }
16 -> { val c = p1 as Composer
        if ((p2 as Int) and 3 != 2 || !c.skipping) {
        Text("اسمك", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, c, 6, 131070)
        Unit } else { c.skipToGroupEnd() } }
17 -> { val c = p1 as Composer
        if ((p2 as Int) and 3 != 2 || !c.skipping) {
        Text("تفاصيل الطلب", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, c, 6, 131070)
        Unit } else { c.skipToGroupEnd() } }
18 -> { val c = p1 as Composer; if ((p2 as Int) and 3 != 2 || !c.skipping) {
        // Branches 18, 22 and 25 are identical; the back icon comes from a function call on each
        // composition rather than from an inline build here.
        Icon(TextLayoutUtils.backIcon(), "رجوع", null, 0L, c, 48, 12)
        Unit } else { c.skipToGroupEnd() } }
19 -> { val c = p1 as Composer
        if ((p2 as Int) and 3 != 2 || !c.skipping) {
        Text("الرمز", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, c, 6, 131070)
        Unit } else { c.skipToGroupEnd() } }
20 -> { val c = p1 as Composer
        if ((p2 as Int) and 3 != 2 || !c.skipping) {
        // Shows the same label as branch 15; the two branches are separate indices, so a caller
        // choosing either gets identical output.
        Text("رقم الجوال", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, c, 6, 131070)
        Unit } else { c.skipToGroupEnd() } }
21 -> { val c = p1 as Composer
        if ((p2 as Int) and 3 != 2 || !c.skipping) {
        Text("مراجعة الطلب", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, c, 6, 131070)
        Unit } else { c.skipToGroupEnd() } }
22 -> { val c = p1 as Composer; if ((p2 as Int) and 3 != 2 || !c.skipping) {
        Icon(TextLayoutUtils.backIcon(), "رجوع", null, 0L, c, 48, 12)
        Unit } else { c.skipToGroupEnd() } }
23 -> { val c = p1 as Composer
        if ((p2 as Int) and 3 != 2 || !c.skipping) {
        Text("ملاحظات", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, c, 6, 131070)
        Unit } else { c.skipToGroupEnd() } }
24 -> { val c = p1 as Composer
        if ((p2 as Int) and 3 != 2 || !c.skipping) {
        Text("الإعدادات", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, c, 6, 131070)
        Unit } else { c.skipToGroupEnd() } }
25 -> { val c = p1 as Composer; if ((p2 as Int) and 3 != 2 || !c.skipping) {
        Icon(TextLayoutUtils.backIcon(), "رجوع", null, 0L, c, 48, 12)
        Unit } else { c.skipToGroupEnd() } }
26 -> { val c = p1 as Composer
        if ((p2 as Int) and 3 != 2 || !c.skipping) {
        Text("تغيير رمز الدخول", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, c, 6, 131070)
        Unit } else { c.skipToGroupEnd() } }
27 -> { val c = p1 as Composer
        if ((p2 as Int) and 3 != 2 || !c.skipping) {
        // Shows the same label as branch 16, again under a separate index.
        Text("اسمك", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, c, 6, 131070)
        Unit } else { c.skipToGroupEnd() } }
28 -> { val c = p1 as Composer
        if ((p2 as Int) and 3 != 2 || !c.skipping) {
        Text("اسم المحل", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, c, 6, 131070)
        Unit } else { c.skipToGroupEnd() } }
        else -> (p1 as Composer).let { c -> if ((p2 as Int) and 3 != 2 || !c.skipping) {
        // The else branch also catches any index outside 0 to 28, including negative ones, so an
        // unexpected index renders this label whenever p1 is a Composer instead of failing.
        Text("المنطقة", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, c, 6, 131070)
        Unit } else { c.skipToGroupEnd() } }
    }
}
