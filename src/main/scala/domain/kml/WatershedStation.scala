package domain.kml

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import play.api.libs.json.Writes

/**
 * A watershed's code, its KML outline and the codes of its stations of one type.
 */
case class WatershedStation(watershed: String, kml: Option[String], stations: Seq[String])

object WatershedStation {
  implicit val watershedStation: Writes[WatershedStation] = Jsonx.formatCaseClass[WatershedStation]
}
