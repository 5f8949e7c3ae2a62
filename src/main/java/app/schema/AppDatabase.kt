package app.schema

import android.content.Context
import app.cart.queries.CartQueries
import app.cart.queries.CatalogQueries
import app.cart.queries.KvQueries
import app.cart.queries.OrdersQueries
import app.cart.queries.OutboxQueries
import app.cart.queries.ShopsQueries
import app.cart.queries.ZoneQueries
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import java.io.Closeable

/**
 * The app's SQLite database ([CatalogSchema]): one queries object per .sq file, all on one driver,
 * so [transaction] spans them.
 */
public class AppDatabase(
  driver: SqlDriver,
) : TransacterImpl(driver), Closeable {
  /**
   * Opens the database file [NAME], creating it or migrating it up to [version], which must be
   * [CatalogSchema]'s version.
   */
  public constructor(context: Context, version: Int) : this(openDriver(context, version))

  public val cartQueries: CartQueries = CartQueries(driver)

  public val catalogQueries: CatalogQueries = CatalogQueries(driver)

  public val kvQueries: KvQueries = KvQueries(driver)

  public val ordersQueries: OrdersQueries = OrdersQueries(driver)

  public val outboxQueries: OutboxQueries = OutboxQueries(driver)

  public val shopQueries: ShopsQueries = ShopsQueries(driver)

  public val zoneQueries: ZoneQueries = ZoneQueries(driver)

  override fun close() {
    driver.close()
  }

  public companion object {
    public const val NAME: String = "zalsanix.db"

    private fun openDriver(context: Context, version: Int): SqlDriver {
      require(version.toLong() == CatalogSchema.version) {
        "database version $version, schema version ${CatalogSchema.version}"
      }
      return AndroidSqliteDriver(CatalogSchema, context, NAME)
    }
  }
}
