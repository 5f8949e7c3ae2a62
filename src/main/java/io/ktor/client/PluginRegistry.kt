/*
 * Records the plugins a client installs and their configuration blocks, keyed by each plugin's
 * attribute key. install combines a new block with any stored one for that key and registers the
 * plugin only on the first install. setup copies both flags and all three maps from another
 * registry.
 */
package io.ktor.client

import app.lambda.SwitchLambda
import app.orders.ActionDispatcher
import attributes.AttributeDefaults
import io.ktor.util.AttributeKey
import io.ktor.client.engine.okhttp.b_2
import kotlin.jvm.functions.Function1
import io.ktor.client.plugins.HttpClientPlugin

class PluginRegistry {
    val plugins: LinkedHashMap<AttributeKey<Any>, ActionDispatcher> = LinkedHashMap()
    val pluginConfigurations: LinkedHashMap<AttributeKey<Any>, Function1<Any?, Unit>> = LinkedHashMap()
    val extras: LinkedHashMap<AttributeKey<Any>, Any> = LinkedHashMap()

    val configBlock: SwitchLambda = SwitchLambda(26)
    var expectSuccess: Boolean = true
    var developmentMode: Boolean = true

    init {
        // Read only so that the defaults holder is initialized
        AttributeDefaults.defaultCapacity
    }

    fun setup(configuration: PluginRegistry) {
        this.expectSuccess = configuration.expectSuccess
        this.developmentMode = configuration.developmentMode
        // putAll overwrites entries whose keys match, so the other registry's values win.
        this.plugins.putAll(configuration.plugins)
        this.pluginConfigurations.putAll(configuration.pluginConfigurations)
        this.extras.putAll(configuration.extras)
    }

    fun install(plugin: HttpClientPlugin<*, *>, block: Function1<Any?, Unit>) {
        val currentBlock = this.pluginConfigurations[plugin.key]
        // On a first install the previous block is null before b_2 combines it with the new one.
        this.pluginConfigurations[plugin.key] = b_2(currentBlock, block, 1)
        // A repeat install only updates the configuration and keeps the first registered
        // dispatcher.
        if (plugin.key in plugins) return

        this.plugins[plugin.key] = ActionDispatcher(15, plugin)
    }
}
