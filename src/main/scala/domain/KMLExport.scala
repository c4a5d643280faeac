/*
 * Carries a station's fields for KML export, read from JSON, and turns them into labelled text
 * pairs.
 */
package domain

import play.api.libs.json.{Json, Reads}

/**
  * Represents a station to be exported in KML format
  */
case class KMLExport(code: String, city: String, name: String, location: Option[String], stationType: String,
                     x: Float, y: Float, projection: Int, startDate: Option[String], endDate: Option[String], marker: String) {

  /**
   * Empty Options become "", marker is left out, and numbers use toString, e.g. x = 1.5f gives
   * ("X", "1.5").
   */
  def getValues: Seq[(String, String)] = {
    Seq(("Code", code), ("Commune", city), ("Nom", name), ("Localisation", location.getOrElse("")),
        ("Type de station", stationType), ("X", x.toString), ("Y", y.toString), ("Projection", projection.toString),
        ("Date de début", startDate.getOrElse("")), ("Date de fin", endDate.getOrElse("")))
  }
}

object KMLExport {

  /**
   * These are the same ten labels in the same order as getValues, so a header row lines up with
   * each station's values.
   */
  def getAttributeNames: Seq[String] = {
    Seq("Code", "Commune", "Nom", "Localisation", "Type de station", "X", "Y", "Projection", "Date de début", "Date de fin")
  }

  // Generate JSON reader
  implicit val kmlExportReads: Reads[KMLExport] = Json.reads[KMLExport]
}
