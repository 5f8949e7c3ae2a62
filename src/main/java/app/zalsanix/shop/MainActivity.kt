/*
 * Sets up the activity's window right-to-left and hosts the app's root composable in a compose
 * view. On recreation it reuses a compose view already in the content view; otherwise it creates
 * one and fills in any missing view-tree owners before setting it as content. On each resume it
 * launches a refresh on the sync object's own coroutine scope.
 */
package app.zalsanix.shop

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.savedstate.findViewTreeSavedStateRegistryOwner
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lay out the whole window right-to-left.
        window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
        val app = application as ZalsanixApplication
        // Built once and handed to whichever compose view hosts it, so both branches show the same
        // root scaffold bound to the application.
        val composable: @Composable () -> Unit = { RootScaffold(app) }
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Reuse the compose view already held by the content view, if any.
        val content = window.decorView.findViewById<ViewGroup>(android.R.id.content)!!
        // No child, or a first child that is not a ComposeView, gives null through the safe cast,
        // so a new view is created below.
        val existing = content.getChildAt(0) as? ComposeView
        if (existing != null) {
            existing.setParentCompositionContext(null)
            existing.setContent(composable)
            // Returning here skips setContentView and the owner setup, because the reused view is
            // already attached under the content view.
            return
        }
        val composeView = ComposeView(this)
        composeView.setParentCompositionContext(null)
        composeView.setContent(composable)
        // Set the view-tree owners on the decor view where none are set yet.
        val decor = window.decorView
        if (decor.findViewTreeLifecycleOwner() == null) {
            decor.setViewTreeLifecycleOwner(this)
        }
        if (decor.findViewTreeViewModelStoreOwner() == null) {
            decor.setTag(R.id.view_tree_view_model_store_owner, this)
        }
        if (decor.findViewTreeSavedStateRegistryOwner() == null) {
            decor.setTag(R.id.view_tree_saved_state_registry_owner, this)
        }
        // Wrap-content layout params are passed, so the compose view is not forced to match the
        // window size.
        setContentView(composeView, layoutParams)
    }

    override fun onResume() {
        super.onResume()
        val sync = (application as ZalsanixApplication).container.sync
        // The launch returns at once, so onResume does not wait, and each resume starts another
        // refresh.
        sync.scope.launch { sync.refresh() }
    }
}
