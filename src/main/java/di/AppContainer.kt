package di

import app.sync.SyncFlowOwner
import kotlinx.coroutines.CoroutineScope

/** What the Application hands the screens: the graph, the app scope and the sync coordinator. */
class AppContainer(val graph: AppGraph) {
    val scope = CoroutineScope(graph.runtime.context)

    val sync = SyncFlowOwner(scope, graph)
}
