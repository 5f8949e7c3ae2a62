/*
 * Shows one snackbar per collected error in turn, since showSnackbar suspends until dismissed;
 * collecting a SharedFlow never completes, hence the Nothing return.
 */
package app.orders2

import androidx.compose.material3.SnackbarHostState
import app.error.AppError
import app.orders2.error.ErrorMessages
import kotlinx.coroutines.flow.SharedFlow

public class OrderFlowCollector(
    public val flow: SharedFlow<AppError>,
    public val snackbarHostState: SnackbarHostState
) {
    public suspend operator fun invoke(): Nothing {
        flow.collect { snackbarHostState.showSnackbar(ErrorMessages.of(it)) }
    }
}
