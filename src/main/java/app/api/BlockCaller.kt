/*
 * Pairs a suspending HTTP call with its string input, applied on invoke.
 */
package app.api

import io.ktor.client.statement.HttpResponse

internal class BlockCaller(
    val block: suspend (String) -> HttpResponse,
    val input: String
) {
    suspend fun invoke(): HttpResponse {
        return this.block(this.input)
    }
}
