/*
 * Routes one-argument callbacks through a single function object whose integer actionId picks the
 * branch run by invoke, while properties holds the object that branch works on. Each branch casts
 * properties, and usually the argument, to the types it expects. It then either returns a computed
 * value, such as a string rendering, a disposal action or a helper's result, or acts on that
 * object and falls through to return Unit. The actionId and properties are fixed at construction,
 * so one instance always runs the same branch against the same target.
 */
package app.orders

import I3.K_2
import app.cash.sqldelight.BaseTransacterImpl
import app.cash.sqldelight.Transacter
import app.cash.sqldelight.TransactionWithoutReturn
import app.cash.sqldelight.async.coroutines.DriverExtensionsKt
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlPreparedStatement
import effects.OnDisposeAction
import io.ktor.client.engine.okhttp.OkHttpEngine
import java.io.IOException
import java.util.LinkedHashSet
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.internal.TripleSerializer
import p2.E
import p2.P_2
import q3.a0_2
import q3.m0_2
import q3.n0_2
import queries.KeyedQuery
import ui.InputState
import ui.ListenerRegistration
import ui.ObserverRegistration
import app.orders.sync.OrderSyncManager

// Shared implementation of several single-argument callbacks; actionId selects the behaviour.
class ActionDispatcher(val actionId: Int, val properties: Any?): (Any?) -> Any? {

    /**
     * Takes the same two values in the opposite order and drops the third argument, so both
     * constructors produce an identical dispatcher.
     */
    constructor(properties: Any?, actionId: Int, ignored: Any?) : this(actionId, properties)

    /**
     * A cast in any branch throws ClassCastException when properties or arg does not have the type
     * that branch expects for its actionId.
     */
    override fun invoke(arg: Any?): Any? {
        when(actionId) {
            0 -> {
                // The transaction argument is cast but never read; every delete runs through the
                // database queries held by the repository.
                val instance = properties as AuthRepository;
                val transaction = arg as TransactionWithoutReturn;

                instance.db.catalogItemQueries.deleteAll()
                instance.db.zoneQueries.deleteAll()
                instance.db.shopQueries.deleteAll()
                instance.db.cartLineQueries.deleteAll()
                instance.db.outboxOrderQueries.deleteAll()
                // Order summaries and order details are cleared by two separate calls, so both
                // tables end up empty.
                instance.db.orderQueries.deleteAllSummaries()
                instance.db.orderQueries.deleteAllDetails()
                instance.db.kvQueries.deleteAll()
            }
            1 -> {
                val context = properties as SerialDescriptor;
                val elementIndex = arg as Int;

                // Renders one element as "name: serialName"; for example, an element named id
                // whose descriptor's serial name is kotlin.Int gives "id: kotlin.Int".
                var elementName = context.getElementName(elementIndex)
                elementName = elementName + ": "
                elementName = elementName + context.getElementDescriptor(elementIndex).serialName

                return elementName;
            }
            2 -> {
                val context = properties as TripleSerializer<*, *, *>;
                val builder = arg as ClassSerialDescriptorBuilder;

                // Declares three elements in the order first, second, third, each using the
                // descriptor of the matching component serializer.
                builder.element("first", context.aSerializer.descriptor);
                builder.element("second", context.bSerializer.descriptor);
                builder.element("third", context.cSerializer.descriptor);
            }
            3 -> {
                val instance = properties as OrderSyncManager;
                // The argument is ignored; the result wraps the instance with code 2, as branches
                // 4 and 6 do with codes 3 and 4.
                return OnDisposeAction(2, instance);
            }
            4 -> {
                val instance = properties as ObserverRegistration;
                return OnDisposeAction(3, instance);
            }
            5 -> {
                val instance = properties as InputState;
                val raw = arg as String;
                // The raw text passes through n3.h_2.m0 with 200 twice, once here and once on
                // assignment, before refresh is called.
                val reason = n3.h_2.m0(200, raw);

                instance.text = n3.h_2.m0(200, reason)
                instance.refresh()
            }
            6 -> {
                val instance = properties as ListenerRegistration;
                return OnDisposeAction(4, instance);
            }
            7 -> {
                val instance = properties as AbstractCollection<*>;
                val element = arg;

                // Comparing by identity stops a collection that contains itself from rendering
                // itself again without end; it prints "(this Collection)" instead.
                if (element === instance) {
                    return "(this Collection)"
                } else {
                    return element.toString();
                }

            }
            8 -> {
                val instance = properties as AbstractMap<*, *>;

                val entry = arg as Map.Entry<*, *>

                val key = entry.key
                val value = entry.value
                // Key and value get the same self-reference check, so an entry whose value is the
                // map itself renders as, for example, "k=(this Map)".
                val keyRepresentation: Any = if (key === instance) "(this Map)" else key.toString()
                val valueRepresentation =  if (value === instance) "(this Map)" else value.toString()

                return "$keyRepresentation=$valueRepresentation"
            }
            9 -> {
                val instance = properties as U1.e_2;
                val error = arg as IOException?;

                // The flag is set whether or not an IOException was passed.
                instance.o = true
            }
            10 -> {
                val instance = properties as Transacter.Transaction;
                // Branches 10 to 13 only cast their inputs and return what the named static helper
                // gives back.
                return BaseTransacterImpl.a(instance, arg as String);
            }
            11 -> {
                val instance = properties as LinkedHashSet<String>;
                return BaseTransacterImpl.b(instance, arg as String);
            }
            12 -> {
                val instance = properties as f3.h_2;
                val cursor = arg as SqlCursor

                return DriverExtensionsKt.a(instance, cursor);
            }
            13 -> {
                val instance = properties as K_2;
                val throwable = arg as Throwable?;

                return OkHttpEngine.f(instance, throwable);
            }
            14 -> {
                val instance = properties as n2.d_2;
                val throwable = arg as Throwable?;

                if (instance is n2.f_2) {
                    // With a shared reference count, each call decrements it; going from 2 to 1,
                    // for example, returns early, and only the call that reaches 0 goes on to
                    // close or cancel.
                    if (instance.clientRefCount.decrementAndGet() > 0) return Unit;
                }

                if (throwable == null) {
                    instance.close();
                    return Unit;
                }

                // A CancellationException cause is passed on as it is; any other cause is wrapped
                // with the message "Client scope is canceled".
                q3.y_2.f(
                    instance,
                    throwable as? CancellationException
                        ?: q3.y_2.a("Client scope is canceled", throwable)
                )
            }
            15 -> {
                val instance = properties as p2.D;
                val scope = arg as k2.c_2;

                val attributes = scope.m.a(E.a, k2.d_2(0)) as F2.g_2
                // The double-bang throws NullPointerException when scope.o.b holds no entry for
                // this plugin's key.
                val pluginConfig = scope.o.b[instance.key]!!

                val run = instance.c(pluginConfig as (Any?) -> Any?);
                // The value from instance.c is handed to instance.a together with the scope, and
                // is then stored in the attributes under the same key.
                instance.a(run, scope)

                attributes.f(instance.key, run);
            }
            16 -> {
                val instance = properties as TypeReference;

                val parameter = arg as KTypeProjection;
                val variance = parameter.variance

                // A null variance is a star projection, so it renders as "*" with no type.
                if (variance == null) return "*";

                val type = parameter.type;
                var typeInfo = type as? TypeReference

                // A TypeReference renders through asString(true); any other type falls back to
                // toString. For example, OUT with kotlin.String gives "out kotlin.String", and
                // INVARIANT gives the bare type.
                val typeArguments = typeInfo?.asString(true)
                ?: type.toString()

                return when (variance) {
                    KVariance.IN -> "in $typeArguments";
                    KVariance.OUT -> "out $typeArguments";
                    KVariance.INVARIANT -> typeArguments;
                }
            }
            17 -> {
                val instance = properties as PolymorphicSerializer<*>;
                val builder = arg as ClassSerialDescriptorBuilder;

                builder.element("type", String.serializer().descriptor)
                builder.element(
                    "value",
                    buildSerialDescriptor(
                        "kotlinx.serialization.Polymorphic<" + instance.baseClass.simpleName + ">",
                        SerialKind.CONTEXTUAL
                    )
                )
            }
            18 -> {
                val instance = properties as k2.c_2;
                val throwable = arg as Throwable?;

                // A normal completion, where throwable is null, does nothing here.
                if (throwable != null) {
                    instance.n.p(w2.a_2.e)
                }
            }
            19 -> {
                val instance = properties as O.j_2;
                return instance.b(arg as Int)
            }
            20 -> {
                val instance = properties as m3.j_2;
                val response = arg as p2.g_2;

                instance.invoke(response)
            }
            21 -> {
                val instance = properties as a0_2;
                instance.h0();
            }
            22 -> {
                val engineScope = properties as n0_2;
                val throwable = arg as Throwable?;

                if (throwable != null) {
                    // Either way the request is cancelled: a failure is wrapped with the message
                    // "Engine failed", while a normal completion calls h0.
                    P_2.a.e("Cancelling request because engine Job failed with error: $throwable")
                    engineScope.f(q3.y_2.a("Engine failed", throwable))
                }
                else {
                    P_2.a.e("Cancelling request because engine Job completed")
                    engineScope.h0()
                }
            }
            23 -> {
                val instance = properties as q3.I_2;
                instance.a()
            }
            24 -> {
                val instance = properties as u2.c_2;
                val throwable = arg as Throwable?;

                val engineJob = instance.e as n0_2;

                // A null throwable means normal completion and calls h0; otherwise the throwable
                // is wrapped in q3.p_2 with false and passed to V.
                if (throwable == null) {
                    engineJob.h0()
                }
                else {
                    engineJob.V(q3.p_2(throwable, false))
                }
            }
            25 -> {
                val instance = properties as m0_2;
                val error = arg as Throwable?;

                // The error is ignored and f is always called with null, the same as in branch 28.
                instance.f(null)
            }
            26 -> {
                val mutableQueryParams = properties as F3.o_2;
                val encodingOption = arg as r2.b_2;
                val marker = E2.c_2.a;
                val contentType = y2.c_2.a;
                val mergedParameters = D2.j_2(mutableQueryParams)
                val headerValue: y2.g_2 = if (contentType.f(contentType))
                    r2.j_2.d
                else
                    n.r0(contentType)
                // Appends one new entry, built from the merged parameters, the content type and
                // the chosen header value, to encodingOption.b.
                encodingOption.b.add(r2.a_2(mergedParameters, contentType, headerValue))
            }
            27 -> {
                val appendable = properties as StringBuilder;
                val byte = arg as Byte;
                // Percent-encodes a single byte. A space becomes "%20", bytes found in either
                // allowed set are appended as their character, and all other bytes are appended as
                // the text y2.b_2.g returns.
                if (byte == 0x20.toByte()) {
                    appendable.append("%20")
                } else if (y2.b_2.a.contains(byte) || y2.b_2.c.contains(byte)) {
                    appendable.append(byte.toInt().toChar())
                } else appendable.append(y2.b_2.g(byte))
            }
            28 -> {
                val instance = properties as y3.c_2;
                val throwable = arg as Throwable?;

                instance.f(null)
            }
            else -> {
                val instance = properties as KeyedQuery;
                val statement = arg as SqlPreparedStatement;

                // Every actionId not listed above binds the query's key as a string at parameter
                // index 0.
                statement.bindString(0, instance.key)
            }
        }

        // Branches that do not return earlier end here, so their callers receive Unit.
        return Unit;
    }
}
