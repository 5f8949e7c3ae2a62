package data

/** The app's database under the package ZalsanixApplication imports it from. */
public typealias AppDatabase = app.schema.AppDatabase
