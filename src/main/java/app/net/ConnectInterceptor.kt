/*
 * Opens the exchange for a call and passes the request down the rest of the chain. It checks under
 * the call's lock that no earlier exchange is still open, gets a connection, picks an HTTP/2 or
 * HTTP/1 codec, and records the Exchange on the call before proceeding.
 */
package app.net

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.ExchangeCodec
import okhttp3.internal.http.RealInterceptorChain
import okhttp3.internal.http1.Http1ExchangeCodec
import okhttp3.internal.http2.Http2ExchangeCodec
import java.io.IOException
import java.util.concurrent.TimeUnit

object ConnectInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val realChain = chain as RealInterceptorChain
        val call = realChain.call
        // Each flag is read while holding the call's monitor, the same lock used when the body
        // flags are set below; any set flag makes check throw IllegalStateException.
        synchronized(call) {
            check(call.expectMoreExchanges) { "released" }
            check(!call.responseBodyOpen)
            check(!call.requestBodyOpen)
            check(!call.socketSourceOpen)
            check(!call.socketSinkOpen)
        }
        val exchangeFinder = call.exchangeFinder!!
        val connection = exchangeFinder.find()
        val client = call.client
        val readTimeout = realChain.readTimeoutMillis
        val streams = connection.streams
        val http2Connection = connection.http2Connection
        val exchangeCodec: ExchangeCodec
        if (http2Connection != null) {
            exchangeCodec = Http2ExchangeCodec(client, connection, realChain, http2Connection)
        } else {
            // HTTP/1 reads and writes go through the plain socket streams, so the read timeout is
            // set on both the socket and the buffered source, and the write timeout on the sink;
            // the HTTP/2 branch sets none here.
            connection.socket.soTimeout = readTimeout
            streams.source.timeout().timeout(readTimeout.toLong(), TimeUnit.MILLISECONDS)
            streams.sink.timeout().timeout(realChain.writeTimeoutMillis.toLong(), TimeUnit.MILLISECONDS)
            exchangeCodec = Http1ExchangeCodec(client, connection, streams)
        }
        val exchange = Exchange(call, exchangeFinder, exchangeCodec)
        call.interceptorScopedExchange = exchange
        call.exchange = exchange
        synchronized(call) {
            call.requestBodyOpen = true
            call.responseBodyOpen = true
        }
        if (call.canceled) throw IOException("Canceled")
        // The copied chain carries the new exchange on to later interceptors, and the request
        // itself is passed on unchanged.
        val proceed = realChain.copy(exchange = exchange)
        return proceed.proceed(realChain.request)
    }
}
