package blocking

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Runs a blocking read (content resolver, streams) off the caller's thread. */
suspend fun <T> runIo(block: () -> T): T = withContext(Dispatchers.IO) { block() }
