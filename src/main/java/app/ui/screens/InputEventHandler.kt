/*
 * Dispatches one of several callbacks chosen by kind, each casting its argument and receiver to
 * the types that kind expects. Kind 0 stores a transfer reference and refreshes upload state, and
 * kinds 1 and 2 pass their argument to the receiver. Kinds 3 and 4 queue actions and move focus on
 * a ComposeView, and kinds 5 to 8 forward an AppError. Any other kind turns a hardware key event
 * into typed text or an editing command. A wrong argument or receiver type for the kind fails with
 * a ClassCastException.
 */
package app.ui.screens

import android.graphics.Rect
import android.view.FocusFinder
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import kotlin.jvm.internal.Ref

internal class InputEventHandler(
    private val kind: Int,
    private val receiver: Any,
) : (Any?) -> Any? {
    override fun invoke(p0: Any?): Any? = when (kind) {
        0 -> {
            val s = p0 as String
            receiver as OrderUploadViewModel
            receiver.transferReference = s
            // Upload state is recomputed right after the reference changes, using the current
            // online flag.
            receiver.updateUploadState(receiver.isOnline.value)
            Unit
        }
        1 -> {
            val c = p0 as kotlin.coroutines.Continuation<*>
            receiver as io.ktor.utils.io.E
            receiver.g(c)
        }
        2 -> {
            val e = p0 as Throwable
            receiver as q3.b0_2
            receiver.l(e)
            Unit
        }
        3 -> {
            val block = p0 as () -> Unit
            receiver as ComposeView
            val handlers = receiver.pendingActions
            // A block already queued is not added again, so repeated calls leave one entry.
            if (!handlers.contains(block)) handlers.add(block)
            Unit
        }
        4 -> {
            val direction = (p0 as FocusDirectionBox).value
            val view = receiver as ComposeView
            when (direction) {
                // These two directions never move focus between views.
                7, 8 -> false
                else -> {
                    val androidDirection =
                        FocusDirections.toAndroid(direction) ?: error("Invalid focus direction")
                    // When the focused area's bounds are known the search starts from that
                    // rectangle, otherwise from the view that currently holds focus.
                    val focusedRect: Rect? = view.focusBounds()?.let { FocusBounds.toRect(it) }
                    val finder = FocusFinder.getInstance()
                    val next: View? = if (focusedRect == null) {
                        finder.findNextFocus(view, view.findFocus(), androidDirection)
                    } else {
                        finder.findNextFocusFromRect(view, focusedRect, androidDirection)
                    }
                    when {
                        // No candidate view in that direction means the move is not handled.
                        next == null -> false
                        else -> FocusDirections.moveTo(next, androidDirection, focusedRect)
                    }
                }
            }
        }
        5, 6, 7, 8 -> {
            val error = p0 as AppError
            (receiver as ErrorSink).errors.emit(error)
            Unit
        }
        else -> {
            val event = (p0 as KeyEventBox).event
            receiver as TextInputHost
            val pendingAccent = receiver.pendingAccent
            val editable = receiver.singleLine

            // Only key-down events carrying a printable code point produce text; key-up events and
            // control characters give null and fall through to command handling.
            val typed: TextCommit? = when {
                event.action != KeyEvent.ACTION_DOWN -> null
                Character.isISOControl(event.unicodeChar) -> null
                else -> {
                    val state = receiver.composing
                    val raw = event.unicodeChar
                    // A combining accent is held back and merged into the next typed character.
                    val point =
                        if (raw and KeyCharacterMap.COMBINING_ACCENT != 0) {
                            state.pending = raw and KeyCharacterMap.COMBINING_ACCENT_MASK
                            null
                        } else {
                            val accent = state.pending
                            if (accent != null) {
                                state.pending = null
                                // getDeadChar returns 0 when the held accent does not combine with
                                // this character, and the character is then typed unaccented; the
                                // accent is cleared either way.
                                KeyCharacterMap.getDeadChar(accent, raw).takeIf { it != 0 }
                                    ?: raw
                            } else {
                                raw
                            }
                        }
                    point?.let { TextCommit(1, StringBuilder().appendCodePoint(it).toString()) }
                }
            }

            val actionState = receiver

            when {
                typed != null ->
                    if (editable) {
                        // Typed text is sent only when the field is editable, and the separate
                        // pendingAccent state is cleared after sending.
                        actionState.emit(listOf(typed))
                        pendingAccent.value = null
                        true
                    } else {
                        false
                    }

                // 2 is the key-down event type.
                KeyEventTypes.classify(event) == 2 -> {
                    // A mapped command of 0 means the key has no binding, so the event is not
                    // consumed.
                    val action = actionState.keyMap.map(event)
                    if (action == 0) {
                        false
                    } else {
                        // Commands 18..25 and 44..48 change the text and only run when editable is set.
                        val changesText = when (action) {
                            in 1..17, in 26..43 -> false
                            in 18..25, in 44..48 -> true
                            else -> throw NullPointerException()
                        }
                        // Commands that leave the text unchanged run whether or not editable is
                        // set.
                        if (!changesText || editable) {
                            // consumed starts true; FieldStep receives the ref, and whatever it
                            // leaves there is returned.
                            val consumed = Ref.BooleanRef()
                            consumed.element = true
                            val step = FieldStep(action, actionState, consumed)
                            val current = actionState.fieldValue
                            val selection = FieldSelection(
                                current,
                                actionState.positionMapping,
                                actionState.textState.layout(),
                                pendingAccent,
                            )
                            step.invoke(selection)
                            // onValueChange is called only when the step changed the text or the
                            // selection, so a command that moves nothing raises no update.
                            if (selection.selection != current.selection || selection.text != current.text) {
                                actionState.onValueChange(current.copy(selection.text, selection.selection))
                            }
                            // history is optional; when present it is flagged after every command
                            // that ran, whether or not it changed anything.
                            actionState.history?.snapshotPending = true
                            consumed.element
                        } else {
                            false
                        }
                    }
                }

                else -> false
            }
        }
    }
}
