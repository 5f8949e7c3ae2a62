/*
 * Acts as a factory that picks what to build from its integer kind each time it is invoked. Kinds
 * cover an attribute store, a logger, reflective lookups of SQLite session methods, fresh
 * collections, and serializers for catalog, order, payment, shop, zone and cookie types. Kind 1
 * always throws, and any kind other than 0 to 16 gives a new empty mutable list, the same as kind
 * 17.
 */
package ktor.client.pluginregistry

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteTransactionListener
import android.os.CancellationSignal
import app.api.dto.CatalogItemDtoSerializer
import app.api.dto.CreateOrderItemSerializer
import app.api.dto.OrderItemDtoSerializer
import app.api.dto.OrderStatusEventSerializer
import app.api.dto.OrderSummarySerializer
import app.api.dto.PaymentSummaryDtoSerializer
import app.api.dto.ShopDtoSerializer
import app.api.dto.ZoneDtoSerializer
import app.serialization.EnumSerializer
import app.serialization.ObjectSerializer
import app.serialization.PairSerializer
import app.serialization.StringSerializer
import io.ktor.util.Attributes
import io.ktor.http.CookieEncoding
import java.lang.reflect.Method
import kotlin.jvm.functions.Function0
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.c
import logging.LoggerProvider
import sqlite.DatabaseReflection

class ServiceFactory(val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? = when (kind) {
        0 -> Attributes()
        1 -> throw SerializationException("It is not possible to retrieve an array serializer using KClass alone, use KType instead or ArraySerializer factory")
        2 -> LoggerProvider.forName("io.ktor.client.plugins.SaveBody")
        // runCatching catches reflection failures such as a missing method, so this kind yields
        // null instead of throwing.
        3 -> runCatching {
            SQLiteDatabase::class.java.getDeclaredMethod("getThreadSession").apply {
                isAccessible = true
            }
        }.getOrNull()

        // Looks up a four-argument beginTransaction on the return type of the stored method. A
        // null method or a missing overload both give null.
        4 -> runCatching {
            (DatabaseReflection.threadSessionMethod.value as Method?)?.returnType?.getDeclaredMethod(
                "beginTransaction",
                Int::class.javaPrimitiveType,
                SQLiteTransactionListener::class.java,
                Int::class.javaPrimitiveType,
                CancellationSignal::class.java,
            )
        }.getOrNull()

        // Each call builds a new instance, so no two callers share these collections.
        5 -> LinkedHashMap<Any?, Any?>()
        6 -> ObjectSerializer(CatalogItemDtoSerializer, 0)
        7 -> ObjectSerializer(CreateOrderItemSerializer, 0)
        8 -> ObjectSerializer(OrderItemDtoSerializer, 0)
        9 -> ObjectSerializer(OrderStatusEventSerializer, 0)
        10 -> ObjectSerializer(PaymentSummaryDtoSerializer, 0)
        11 -> ObjectSerializer(OrderSummarySerializer, 0)
        12 -> PairSerializer(StringSerializer, StringSerializer, 1)
        13 -> ObjectSerializer(ShopDtoSerializer, 0)
        14 -> ObjectSerializer(ZoneDtoSerializer, 0)
        // Built from the enum's values array, which keeps declaration order.
        15 -> EnumSerializer<CookieEncoding>("io.ktor.http.CookieEncoding", CookieEncoding.values())
        16 -> PairSerializer(StringSerializer, StringSerializer.c(), 1)
        17 -> mutableListOf<Any?>()
        else -> mutableListOf<Any?>()
    }
}
