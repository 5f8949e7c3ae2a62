/*
 * Acts as a value-change callback that writes its argument into a shared MutableState, using the
 * transform chosen by `kind`. Most kinds store the string unchanged. Kind 14 ignores the argument
 * and flips a Boolean. Kind 17 stores a ZoneItem's id, and any unlisted kind stores a Uri or null.
 */
package app.ui.screens

import android.net.Uri
import androidx.compose.runtime.MutableState
import app.chip.normalizeDigits
import app.model.ZoneItem

class StateSetter(
    val state: MutableState<Any?>,
    val kind: Int,
    ) : (Any?)->Unit{
    @Suppress("UNCHECKED_CAST")
    override fun invoke(it: Any?) {
        when (kind) {
            0 -> state.value = it as String
            // Spaces are trimmed and the text is uppercased, so " ab1 " becomes "AB1".
            1 -> state.value = (it as String).trim().uppercase()
            // Kinds 2 and 8 both go through normalizeDigits, with "+ -" and "" respectively as the
            // second argument.
            2 -> state.value = normalizeDigits(it as String, "+ -" )
            3 -> state.value = it as String
            4 -> state.value = it as String
            5 -> state.value = it as String
            6 -> state.value = it as String
            7 -> state.value = it as String
            8 -> state.value = normalizeDigits(it as String, "")
            9 -> state.value = it as String
            10 -> state.value = it as String
            11 -> state.value = it as String
            12 -> state.value = it as String
            13 -> state.value = it as String
            // The state must already hold a Boolean; the argument is not read.
            14 -> state.value = !(state.value as Boolean)
            15 -> state.value = it as String
            16 -> state.value = it as String
            17 -> state.value = (it as ZoneItem).id
            18 -> state.value = it as String
            else -> state.value = it as Uri?
        }
    }

}
