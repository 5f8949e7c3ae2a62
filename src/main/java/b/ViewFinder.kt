package b

import android.view.View

class ViewFinder(val kind: Int) : Function1<View, Any?> {
    /**
     * Kind 0 returns the parent view; any other kind reads the tag, returning null unless it holds
     * a z_2.
     */
    override fun invoke(v: View): Any? = when (kind) {
        0 -> v.parent as? View
        // View tag under which the owner is stored.
        else -> v.getTag(2131099733) as? z_2
    }

    companion object {
        @JvmField
        val PARENT_VIEW = ViewFinder(0)

        @JvmField
        val TAG_OWNER = ViewFinder(1)
    }
}
