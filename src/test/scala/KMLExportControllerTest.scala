/*
 * Drives the KML export route without RabbitMQ: the "data" field carries a Base64 JSON array of
 * stations, and the answer is parsed as XML to count its elements. Invalid data must answer error
 * 204.
 */
import java.io.ByteArrayInputStream
import java.nio.charset.StandardCharsets.UTF_8
import java.util.Base64

import TestService.Routes
import javax.xml.parsers.DocumentBuilderFactory
import org.junit.Assert.assertEquals
import org.junit.Test
import play.api.libs.json.Json

class KMLExportControllerTest {

  /**
   * start runs without dropping tables first, so the database keeps whatever earlier tests left.
   */
  private val routes = Main.routes(Main.start(TestService.database))

  /**
   * Calls the handler directly with no headers and empty module and user values.
   */
  private def export(data: String) = routes("kmlexport.getKMLExport")(Json.obj("data" -> data), Map(), "", "")

  private def encode(json: String) = Base64.getEncoder.encodeToString(json.getBytes(UTF_8))

  @Test def exportStations(): Unit = {
    val stations = encode(
      """[{"code": "S1", "city": "Bordeaux", "name": "One", "stationType": "piezometry", "x": 1.5, "y": 44.5,
        |  "projection": 4326, "marker": "a.png"},
        | {"code": "S2", "city": "Pau", "name": "Two", "location": "Park", "stationType": "piezometry", "x": 2.5, "y": 43.5,
        |  "projection": 4326, "startDate": "2001-01-01", "marker": "b.png"}]""".stripMargin)
    val kml = DocumentBuilderFactory.newInstance.newDocumentBuilder.parse(new ByteArrayInputStream(export(stations).getBytes(UTF_8)))
    def count(tag: String) = kml.getElementsByTagName(tag).getLength
    // One Schema with ten SimpleFields, then one Style and one Placemark per station: two stations
    // give 2 and 2.
    assertEquals(Seq(1, 10, 2, 2), Seq("Schema", "SimpleField", "Style", "Placemark").map(count))
    // The coordinates are written as x,y, so the second station gives "2.5,43.5".
    assertEquals("2.5,43.5", kml.getElementsByTagName("coordinates").item(1).getTextContent)
    // Style ids count from zero, so the second station points to #marker1.
    assertEquals("#marker1", kml.getElementsByTagName("styleUrl").item(1).getTextContent)
  }

  @Test def exportAnswers204ForBadData(): Unit = {
    // A data value that is not a string, and one that decodes to an object instead of an array,
    // both answer 204.
    assertEquals(204, (routes.ask("kmlexport.getKMLExport", """{"data": 3}""") \ "error").as[Int])
    assertEquals(204, (Json.parse(export(encode("""{"code": "S1"}"""))) \ "error").as[Int])
  }
}
