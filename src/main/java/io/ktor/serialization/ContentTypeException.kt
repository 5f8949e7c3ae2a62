package io.ktor.serialization

open class ContentTypeException : Exception {
    // kind 3 uses the text as the message; any other kind reports it as a malformed Content-Type value.
    constructor(kind: Int, s: String) : super(
        if (kind == 3) {
            s
        } else {
            "Bad Content-Type format: $s"
        }
    )

    constructor(s: String?) : super(s)

    /**
     * Keeps the cause, so the underlying parse failure stays in the stack trace.
     */
    constructor(s: String?, cause: Throwable?) : super(s, cause)
}
