/*
 * Links a layer to an optional theme and order, read from database rows by column name and
 * converted to and from JSON.
 */
package domain

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.{RowParser, ~}
import play.api.libs.json.{JsPath, Json, Reads, Writes}
import play.api.libs.json.Reads._
import play.api.libs.functional.syntax._
import anorm.SqlParser.get

case class LayerTheme(layerId: Int, themeId: Option[Int], order: Option[Int])

object LayerTheme {

  val idRead: Reads[Int] = (JsPath \ "idcouche").read[Int]
  val themeRead: Reads[Option[Int]] =
    (JsPath \ "idtheme").readNullable[Int]
  /**
   * Fails unless idcouche holds an integer; an absent or null idtheme gives None.
   */
  val layerIdThemeRead: Reads[(Int, Option[Int])] =
    ((JsPath \ "idcouche").read[Int] and (JsPath \ "idtheme")
      .readNullable[Int]).tupled

  implicit val parser: RowParser[LayerTheme] = {
    get[Int]("idcouche") ~
      get[Option[Int]]("idtheme") ~
      get[Option[Int]]("ordre") map {
      case layerId ~ theme ~ order => LayerTheme(layerId, theme, order)
    }
  }

  implicit val layerTheme: Writes[LayerTheme] = Jsonx.formatCaseClass[LayerTheme]
  /**
   * Uses the field names layerId, themeId and order as JSON keys, unlike the idcouche readers
   * above.
   */
  implicit val layerThemeReads: Reads[LayerTheme] = Json.reads[LayerTheme]

}
