/*
 * Stores a suspending HTTP call and its string argument, applied together on invoke.
 */
package app.api

import io.ktor.client.statement.HttpResponse

internal class BlockInvoker(
    val block: suspend (String) -> HttpResponse,
    val input: String
) {
    suspend fun invoke(): HttpResponse {
        return this.block(this.input)
    }
}
