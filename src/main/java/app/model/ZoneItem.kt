package app.model

/** A delivery zone a new shop can sign up in (GET /zones). */
data class ZoneItem(val id: String, val name: String, val city: String)
