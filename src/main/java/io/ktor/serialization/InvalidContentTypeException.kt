/*
 * Content-Type error built from a required message and an optional cause.
 */
package io.ktor.serialization

class InvalidContentTypeException(
    message: String,
    cause: Throwable?
) : ContentTypeException(message, cause)
