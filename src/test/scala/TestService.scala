import com.typesafe.config.ConfigFactory
import play.api.db.Database
import play.api.libs.json.{JsValue, Json}

/**
 * Starts the service as Main does, on an emptied test database (TEST_DB_URL, by default the
 * maplayers_test database that bin/services creates), and sends bodies through its route table.
 */
object TestService {

  lazy val database: Database = Main.database(ConfigFactory.load(),
    sys.env.getOrElse("TEST_DB_URL", "jdbc:postgresql://localhost:5432/maplayers_test"))

  def startEmpty(): Map[String, Main.Handler] = {
    execute("DROP TABLE IF EXISTS carto_themes, carto_themes_habilitations, carto_couches, carto_couches_liens, " +
      "carto_communes, carto_bassins, carto_stations")
    Main.routes(Main.start(database))
  }

  def execute(sql: String): Unit = database.withConnection(_.createStatement().execute(sql))

  def count(table: String): Int = database.withConnection { connection =>
    val result = connection.createStatement().executeQuery(s"SELECT count(*) FROM $table")
    result.next()
    result.getInt(1)
  }

  implicit class Routes(routes: Map[String, Main.Handler]) {
    def ask(key: String, body: String): JsValue = Json.parse(routes(key)(Json.parse(body), Map(), "", ""))
  }
}
