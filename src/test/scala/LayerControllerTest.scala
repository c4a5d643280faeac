/*
 * Checks each layer route against the seeded defaults and against communes, watersheds and
 * stations inserted by a test.
 */
import TestService.Routes
import org.junit.Assert.assertEquals
import org.junit.Test
import play.api.libs.json.{JsArray, JsNull, Json}

class LayerControllerTest {

  /**
   * JUnit builds a new instance for each test, so each test starts from dropped tables, a new
   * schema and fresh seeds.
   */
  private val routes = TestService.startEmpty()

  /**
   * \\ collects every "id" at any depth, in document order.
   */
  private def ids(key: String, body: String) = (routes.ask(key, body) \\ "id").map(_.as[Int])

  @Test def findLayers(): Unit = {
    assertEquals(35, routes.ask("layer.get", "{}").as[JsArray].value.size)
    assertEquals(Json.obj("id" -> 34, "name" -> "EPCI", "type" -> 1,
      "url" -> "https://app.example/backend/kml/EPCI_2018.kml", "layers" -> "EPCI"),
      routes.ask("layer.getLayerById", """{"id": 34}"""))
    // An unknown id answers 404, while a body without id answers 400.
    assertEquals(Json.obj("error" -> 404), routes.ask("layer.getLayerById", """{"id": 99}"""))
    assertEquals(Json.obj("error" -> 400), routes.ask("layer.getLayerById", "{}"))
    assertEquals(Seq(24, 25, 26, 31, 32, 33), ids("layer.getLayerByUrl", """{"url": "http://georisques.gouv.fr/services?"}"""))
    assertEquals(Seq(34), ids("layer.getLayerByName", """{"name": "EPCI"}"""))
    assertEquals(Seq(11), ids("layer.getLayerByLayer", """{"layers": "Sage"}"""))
    // Layer 34 is the only seeded layer of type 1.
    assertEquals(Seq(34), ids("layer.getLayerByType", """{"type": 1}"""))
  }

  @Test def layersOfATheme(): Unit = {
    val layers = routes.ask("layer.getLayersByTheme", """{"id": 0}""")
    assertEquals(Seq(0, 1, 2, 15, 23), (layers \\ "id").map(_.as[Int]))
    // The layers of theme 0 come back in link order, which runs from 1 to 5.
    assertEquals(Seq(1, 2, 3, 4, 5), (layers \\ "ordre").map(_.as[Int]))
  }

  @Test def kmlAndStations(): Unit = {
    // Two communes in department 33, two watersheds (B2 with no kml) and stations of two types.
    TestService.execute(
      """INSERT INTO carto_communes VALUES ('33063', 'Bordeaux', '33', 'kml-bdx'), ('33281', 'Mérignac', '33', NULL);
        |INSERT INTO carto_bassins VALUES ('B1', 'Garonne', 'kml-b1'), ('B2', 'Adour', NULL);
        |INSERT INTO carto_stations VALUES ('P1', 'piezometry', 'p1', '33063', 'B1'), ('P2', 'piezometry', 'p2', '33281', 'B2'),
        |  ('P3', 'piezometry', 'p3', '33063', 'B1'), ('H1', 'hydrometry', 'h1', '33063', 'B1')""".stripMargin)
    def body(code: String) = s"""{"type": "piezometry", "code": "$code"}"""
    // H1 is left out by its type, and P2 by its commune.
    assertEquals(Json.obj("city" -> "33063", "kml" -> "kml-bdx", "stations" -> Seq("P1", "P3")),
      routes.ask("layer.getKmlAndStationsByCity", body("33063")))
    // An unknown commune answers JSON null.
    assertEquals(JsNull, routes.ask("layer.getKmlAndStationsByCity", body("99999")))
    // B2's kml is NULL, so its object has no "kml" key at all.
    assertEquals(Json.arr(Json.obj("watershed" -> "B1", "kml" -> "kml-b1", "stations" -> Seq("P1", "P3")),
      Json.obj("watershed" -> "B2", "stations" -> Seq("P2"))),
      routes.ask("layer.getKmlAndStationsByDept", body("33")))
    assertEquals(Json.obj("watershed" -> "B2", "stations" -> Seq("P2")),
      routes.ask("layer.getKmlAndStationsByWatershed", body("B2")))
    // P3 lies in B1, so the answer lists every piezometry station of B1.
    assertEquals(Json.obj("watershed" -> "B1", "kml" -> "kml-b1", "stations" -> Seq("P1", "P3")),
      routes.ask("layer.getKmlAndStationsByStation", body("P3")))
    // Without a code the route answers 400.
    assertEquals(Json.obj("error" -> 400), routes.ask("layer.getKmlAndStationsByStation", """{"type": "piezometry"}"""))
  }
}
