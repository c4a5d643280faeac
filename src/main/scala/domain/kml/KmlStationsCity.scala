package domain.kml

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import play.api.libs.json.Writes

/**
 * A commune's code, its KML outline and the codes of its stations of one type.
 */
case class KmlStationsCity(city: String, kml: Option[String], stations: Seq[String])

object KmlStationsCity {
  implicit val kmlStationsCity: Writes[KmlStationsCity] = Jsonx.formatCaseClass[KmlStationsCity]
}
