package app.zalsanix.shop

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.lifecycle.G_2
import b.m_2
import c.e_2
import d1.h_2
import kotlinx.coroutines.launch
import v0.g0_2

class MainActivity : m_2() {
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Lay out the whole window right-to-left.
        window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
        val app = application as ZalsanixApplication
        val composable: @Composable () -> Unit = { RootScaffold(app) }
        val layoutParams = e_2.a
        // Reuse the compose view already held by the content view, if any.
        val content = window.decorView.findViewById<ViewGroup>(android.R.id.content)
        // The early return also skips the owner setup below, which was done when that view was
        // first attached.
        val existing = content.getChildAt(0) as? g0_2
        if (existing != null) {
            existing.setParentCompositionContext(null)
            existing.setContent(composable)
            return
        }
        val composeView = g0_2(this)
        composeView.setParentCompositionContext(null)
        composeView.setContent(composable)
        // Set the view-tree owners on the decor view where none are set yet.
        val decor = window.decorView
        if (G_2.b(decor) == null) {
            G_2.d(decor, this)
        }
        if (G_2.c(decor) == null) {
            decor.setTag(R.id.view_tree_view_model_store_owner, this)
        }
        if (h_2.l(decor) == null) {
            decor.setTag(R.id.view_tree_saved_state_registry_owner, this)
        }
        setContentView(composeView, layoutParams)
    }

    override fun onResume() {
        super.onResume()
        val sync = (application as ZalsanixApplication).container.sync
        // Refreshes every time the activity comes back to the foreground; launched so onResume
        // does not block.
        sync.scope.launch { sync.refresh() }
    }
}
