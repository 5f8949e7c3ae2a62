package b

import app.zalsanix.shop.MainActivity
import androidx.lifecycle.m_2
import androidx.lifecycle.s_2
import androidx.lifecycle.q_2

class BackDispatcherRegistrar(
    val registry: x_2,
    val activity: MainActivity
) : q_2 {
    // Hands the activity's back dispatcher to the registry when the activity is created.
    override fun l(source: s_2, event: m_2) {
        // Only ON_CREATE acts; all other lifecycle events are ignored.
        if (event == m_2.ON_CREATE) {
            val dispatcher = BackDispatcherHelper.dispatcherOf(activity)
            registry.e = dispatcher
            registry.d(registry.g)
        }
    }
}
