package app.image

/** The picked image is over the size the compressor reads; the screen says so in its own words. */
class ImageTooLargeException(message: String) : Exception(message)
