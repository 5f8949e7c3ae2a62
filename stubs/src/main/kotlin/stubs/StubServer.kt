// Stand-in for the shop's backend (not the real backend): used to run and test the app without one.
package stubs

/** Starts the stand-in on 127.0.0.1 at the port of the first argument (18080) and serves until killed. */
object StubServer {
    @JvmStatic
    fun main(args: Array<String>) {
        val backend = StubBackend(args.firstOrNull()?.toInt() ?: 18080)
        backend.start()
        println("Stand-in backend (not the real backend) at ${backend.baseUrl}")
        // The server's threads are daemons, so main keeps the process alive.
        Thread.currentThread().join()
    }
}
