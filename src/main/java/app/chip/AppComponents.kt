/*
 * Shared Compose building blocks for the app's screens: dialogs, error, loading and message
 * states, a PIN entry field, a quantity counter, money text, header and refresh bars, and a
 * digit-normalizing helper. The confirm and session-expired dialogs both go through
 * showAlertDialog, which forces a right-to-left layout. showErrorMessage hands a session-invalid
 * error to the session-expired dialog instead of drawing its own row. showPinField filters every
 * edit through normalizeDigits and draws four showPinCell boxes from the current value.
 * showSignOutSection collects the ShopInfoViewModel state flow, and that one state drives both the
 * sign-out button and its confirmation dialog.
 */
package app.chip

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import app.cart.state.ConfirmSignOutWithUnsent
import app.cart.state.SigningOut
import app.chip.resources.R
import app.error.AppError
import app.error.ClientTimeoutException
import app.error.ServerErrorException
import app.error.ServerException
import app.error.SessionInvalidException
import app.error.UnknownCodeError
import app.format.MoneyFormatter
import app.money.Money
import app.orders.sync.ShopInfoViewModel
import app.orders2.error.ErrorMessages
import app.ui.theme.AccentColor
import app.ui.theme.HeaderBarColor
import app.ui.theme.RefreshBarColor

/**
 * Confirm-action dialog whose dismiss button reads "رجوع".
 */
@Composable
fun showConfirmDialog(
    title: String,
    message: String,
    confirmLabel: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Because this delegates to showAlertDialog, the dialog is laid out right-to-left. The title
    // parameter is non-null here, so the title slot is always filled.
    showAlertDialog(
        title = title,
        message = message,
        confirmLabel = confirmLabel,
        dismissLabel = "رجوع",
        onConfirm = onConfirm,
        onDismiss = onDismiss,
    )
}

/**
 * Centered message with an optional text button underneath. The
 * button is shown only when both [actionLabel] and [onClick] are set.
 */
@Composable
fun showLabeledAction(
    text: String,
    modifier: Modifier = Modifier,
    actionLabel: String? = null,
    onClick: (() -> Unit)? = null,
) {
    // fillMaxSize together with centered arrangement and alignment places the message in the
    // middle of whatever space the parent gives.
    Column(
        modifier = modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = text,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge,
        )
        // Both values must be present. A label without a handler, or a handler without a label,
        // renders the text alone. The null check smart-casts onClick so it can be passed as a
        // non-null handler.
        if (actionLabel != null && onClick != null) {
            TextButton(
                onClick = onClick,
                modifier = Modifier.padding(top = 16.dp),
            ) {
                Text(text = actionLabel)
            }
        }
    }
}

/**
 * Centered error row. A [SessionInvalidException] with [onDismiss] set shows
 * the session-expired dialog instead; the retry button appears only for
 * the retryable error kinds.
 */
@Composable
fun showErrorMessage(
    error: AppError,
    modifier: Modifier = Modifier,
    onRetry: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
) {
    // This short-circuits the whole row: no message text and no retry button are drawn, and the
    // dialog's sign-in button calls onDismiss. Without onDismiss, a session-invalid error falls
    // through to the plain text row.
    if (error is SessionInvalidException && onDismiss != null) {
        showSessionExpiredDialog(onConfirm = onDismiss)
        return
    }

    Column(
        modifier = modifier.padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = ErrorMessages.of(error),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge,
        )
        // Two conditions must both hold for the retry button: a handler is given and the error is
        // one of the four listed kinds. For example, a ClientTimeoutException with onRetry gets
        // the button. A SessionInvalidException that reaches this point gets text only.
        if (onRetry != null && (error is ServerErrorException || error is ServerException || error is ClientTimeoutException || error is UnknownCodeError)) {
            Button(
                onClick = onRetry,
                modifier = Modifier.padding(top = 12.dp),
            ) {
                Text(text = "إعادة المحاولة")
            }
        }
    }
}

/**
 * Indeterminate loading indicator centered in the available space.
 */
@Composable
fun showLoadingIndicator(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        CircularProgressIndicator()
    }
}

/**
 * Money amount formatted by [MoneyFormatter], laid out left-to-right.
 */
@Composable
fun showMoneyAmount(
    money: Money,
    modifier: Modifier = Modifier,
    amountStyle: TextStyle,
    amountColor: Color = LocalContentColor.current,
) {
    // Forcing Ltr text direction keeps the formatted amount's characters in left-to-right order
    // inside RTL layouts. copy changes only textDirection and leaves the rest of amountStyle as
    // passed.
    Text(
        text = MoneyFormatter.format(money),
        modifier = modifier,
        color = amountColor,
        style = amountStyle.copy(textDirection = TextDirection.Ltr),
    )
}

/**
 * Full-width bar that shows the logo.
 */
@Composable
fun showCenteredIcon(modifier: Modifier = Modifier) {
    Surface(
        modifier = modifier.fillMaxWidth(),
        color = HeaderBarColor,
    ) {
        // The Box centers the logo within the full-width surface. The bar's height comes from the
        // logo, which is 40.dp by default.
        Box(contentAlignment = Alignment.Center) {
            showLogo()
        }
    }
}

/**
 * Single PIN cell. Shows a bullet when [selected]; the border is the
 * error colour when [isError], the primary colour when [selected] and
 * the outline colour otherwise.
 */
@Composable
fun showPinCell(
    selected: Boolean,
    isError: Boolean,
    modifier: Modifier,
) {
    // Order sets precedence: [isError] is tested first, so an error cell keeps the error colour
    // even when it is also selected.
    val borderColor = if (isError) {
        MaterialTheme.colorScheme.error
    } else if (selected) {
        MaterialTheme.colorScheme.primary
    } else {
        MaterialTheme.colorScheme.outline
    }
    // The background is applied before the border, so the border is drawn on top of the fill. Both
    // use the same 12.dp rounded shape, so their edges line up.
    Row(
        modifier = modifier
            .height(64.dp)
            .background(color = MaterialTheme.colorScheme.surfaceVariant, shape = RoundedCornerShape(12.dp))
            .border(
                width = 2.dp,
                brush = SolidColor(borderColor),
                shape = RoundedCornerShape(12.dp),
            ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A filled cell shows a bullet rather than the digit, so the entered PIN is never
        // displayed. An unfilled cell gets an empty string and stays blank.
        Text(
            text = if (selected) "•" else "",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.headlineMedium,
        )
    }
}

/**
 * Single-line numeric PIN field drawn as a row of PIN cells.
 * [enabled] enables the field; [isError] is passed to the cells.
 */
@Composable
fun showPinField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    isError: Boolean = false,
    enabled: Boolean,
) {
    // Before each edit reaches the caller, it is normalized with an empty allowed set, so only
    // digits survive and Arabic-Indic digits become ASCII. For example, typing "١2a" delivers
    // "12". The length is not capped here; isValidPin checks for exactly four digits separately.
    BasicTextField(
        value = value,
        onValueChange = { onValueChange(normalizeDigits(it, "")) },
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        enabled = enabled,
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.NumberPassword,
        ),
        singleLine = true,
        cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
        decorationBox = {
            Row {
                // The cells are filled from the value passed in by the caller. With value "12",
                // cells 0 and 1 show bullets and cells 2 and 3 stay blank. Any value of four or
                // more characters fills all four cells.
                repeat(4) { index ->
                    showPinCell(
                        selected = index < value.length,
                        isError = isError,
                        modifier = Modifier.weight(1f),
                    )
                }
            }
        },
    )
}

/**
 * Quantity counter. At or below [minValue] only the plus button is
 * shown; otherwise minus, the value and plus, with plus disabled once
 * [maxValue] is reached.
 */
@Composable
fun showQuantityCounter(
    quantity: Int,
    onIncrement: () -> Unit,
    onDecrement: () -> Unit,
    modifier: Modifier = Modifier,
    minValue: Int = 0,
    maxValue: Int = 9999,
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With the defaults, a quantity of 0 shows only the plus button and hides the number.
        // Decrementing from minValue + 1 lands on minValue, which switches back to this
        // single-button layout.
        if (quantity <= minValue) {
            showActionButton(
                text = "+",
                onClick = onIncrement,
            )
        } else {
            // The minus button has no enabled flag because this branch runs only when quantity is
            // above minValue.
            showActionButton(
                text = "−",
                onClick = onDecrement,
            )
            Text(
                text = quantity.toString(),
                modifier = Modifier.width(32.dp),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleMedium,
            )
            // With the default maxValue, plus turns off at 9999. The counter itself never clamps
            // the value; it only calls the callbacks, so the caller must enforce any limits.
            showActionButton(
                text = "+",
                onClick = onIncrement,
                enabled = quantity < maxValue,
            )
        }
    }
}

/**
 * Alert dialog laid out right-to-left. Title and dismiss button are
 * omitted when their texts are null.
 */
@Composable
fun showAlertDialog(
    title: String?,
    message: String,
    confirmLabel: String,
    dismissLabel: String?,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Wrapping AlertDialog in this provider makes the title, text and button slots inherit the RTL
    // direction, which also mirrors the button order.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        // A back press or a tap outside the dialog calls the same onDismiss handler as the dismiss
        // button.
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                TextButton(onClick = onConfirm) {
                    Text(text = confirmLabel)
                }
            },
            dismissButton = if (dismissLabel != null) {
                {
                    TextButton(onClick = onDismiss) {
                        Text(text = dismissLabel)
                    }
                }
            } else {
                null
            },
            title = if (title != null) {
                { Text(text = title) }
            } else {
                null
            },
            text = { Text(text = message) },
        )
    }
}

/**
 * Session-expired dialog with a single sign-in button that runs
 * [onConfirm].
 */
@Composable
fun showSessionExpiredDialog(onConfirm: () -> Unit) {
    // onDismiss is a no-op, so a back press or a tap outside leaves the dialog showing. Only the
    // sign-in button runs onConfirm.
    showAlertDialog(
        title = null,
        message = "انتهت الجلسة. سجّل الدخول مرة أخرى.",
        confirmLabel = "تسجيل الدخول",
        dismissLabel = null,
        onConfirm = onConfirm,
        onDismiss = {},
    )
}

/**
 * Sign-out button, disabled while signing out, plus the confirmation
 * dialog shown when unsent orders would be deleted.
 */
@Composable
fun showSignOutSection(
    store: ShopInfoViewModel,
    modifier: Modifier = Modifier,
) {
    // Each new value from the store's state flow triggers recomposition. The button and the dialog
    // below read this same state snapshot.
    val state by store.state.collectAsState()
    // remember(store) keeps one bound method reference per store. This keeps the onClick value
    // stable across recompositions until the store changes.
    TextButton(
        onClick = remember(store) { store::requestSignOut },
        modifier = modifier,
        enabled = state !is SigningOut,
    ) {
        // While signing out, the button shows a spinner instead of its label and is disabled, so
        // repeated sign-out requests cannot be sent.
        if (state is SigningOut) {
            CircularProgressIndicator()
        } else {
            Text(text = "تسجيل الخروج")
        }
    }
    // The dialog is shown only while the store reports ConfirmSignOutWithUnsent. Its confirm and
    // cancel callbacks only call the store, so the dialog closes only when the store's state
    // changes.
    if (state is ConfirmSignOutWithUnsent) {
        showConfirmDialog(
            title = "تسجيل الخروج",
            message = "لديك طلبات لم تُرسل. الخروج سيحذفها.",
            confirmLabel = "تسجيل الخروج",
            onConfirm = remember(store) { store::confirmSignOut },
            onDismiss = remember(store) { store::cancelSignOut },
        )
    }
}

/**
 * Full-width bar holding a button that runs [onRefresh].
 */
@Composable
fun showRefreshBar(
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Surface(
        modifier = modifier.fillMaxWidth(),
        color = RefreshBarColor,
    ) {
        // The refresh button sits directly in the surface with default Button sizing. onRefresh is
        // passed through unchanged.
        Button(onClick = onRefresh) {
            Text(
                text = "تحديث",
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

/**
 * Small round button used by [showQuantityCounter] for the +/- affordance.
 */
@Composable
fun showActionButton(
    text: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
) {
    // Only the container and content colors are overridden, so the disabled look comes from the
    // filledIconButtonColors defaults. The container is the accent color at 12% alpha, and the
    // button is fixed at 32.dp.
    FilledIconButton(
        onClick = onClick,
        modifier = Modifier.size(32.dp),
        enabled = enabled,
        shape = CircleShape,
        colors = IconButtonDefaults.filledIconButtonColors(
            containerColor = AccentColor.copy(alpha = 0.12f),
            contentColor = AccentColor,
        ),
    ) {
        Text(
            text = text,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/**
 * Button that opens [whatsAppUrl] from the current context.
 */
@Composable
fun showWhatsAppButton(
    whatsAppUrl: String,
    modifier: Modifier = Modifier,
    label: String = "تواصل معنا على واتساب",
) {
    val ctx = LocalContext.current
    // The click lambda is rebuilt only when the context or the URL changes. It starts an
    // ACTION_VIEW intent for the parsed URL from the current context.
    val onClick = remember(ctx, whatsAppUrl) {
        { ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(whatsAppUrl))) }
    }
    Button(
        modifier = modifier,
        onClick = onClick,
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/**
 * The app logo with its localized content description.
 */
@Composable
fun showLogo(
    modifier: Modifier = Modifier,
    iconSize: Dp = 40.dp,
) {
    // Only the height is fixed by iconSize; the width follows from the drawable through Image's
    // default scaling.
    Image(
        painter = painterResource(R.drawable.logo),
        contentDescription = stringResource(R.string.logo_desc),
        modifier = modifier.height(iconSize),
    )
}

// ── Helper utilities ──────────────────────────────────────────────────

/**
 * Keeps ASCII digits, converts Arabic-Indic digits (U+0660..U+0669) to
 * ASCII and keeps any character contained in [allowed]; everything else
 * is dropped.
 */
public fun normalizeDigits(input: String, allowed: String): String {
    // The input is scanned in a single pass with one character appended at most per input
    // character, so the output is never longer than the input.
    val sb = StringBuilder()
    for (ch in input) {
        val code = ch.code
        when {
            // ASCII digits '0' through '9' are kept unchanged.
            code in 0x30..0x39 -> sb.append(ch)
            // The Arabic-Indic offset is mapped onto ASCII. For example, U+0663 gives 0x0663 -
            // 0x0660 + 0x30 = 0x33, which is '3'.
            code in 0x0660..0x0669 -> sb.append((code - 0x0660 + 0x30).toChar())
            // The allowed set is checked last, so digits never need to be listed in it. An empty
            // allowed set drops every non-digit.
            allowed.contains(ch.toString()) -> sb.append(ch)
        }
    }
    // An empty input, or one with no kept characters, returns an empty string.
    return sb.toString()
}

/**
 * `true` iff [pin] is exactly 4 ASCII digits.
 */
public fun isValidPin(pin: String): Boolean =
    pin.length == 4 && pin.all { it in '0'..'9' }
