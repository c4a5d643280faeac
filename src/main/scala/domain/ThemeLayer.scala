/*
 * Maps theme layer records between JSON and database rows, with a JSON format and reader for the
 * case class plus an Anorm row parser that fills it from differently named columns.
 */
package domain

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser._
import anorm._
import play.api.libs.json.{Format, Json, Reads}

case class ThemeLayer(id: Option[Int], name: String, typeLayer: Int, url: Option[String], layer: Option[String], theme: Option[Long], projection: Option[String] = None, source: Option[String] = None, ordre: Option[Int] = None)

object ThemeLayer {
  implicit val writes: Format[ThemeLayer]      = Jsonx.formatCaseClass[ThemeLayer]
  /**
   * Not implicit, so it must be passed explicitly; the implicit Format above is the default.
   */
  val read: Reads[ThemeLayer]                  = Json.reads[ThemeLayer]
  implicit val parser: RowParser[ThemeLayer] = {
    // Columns read as plain String or Int (nom, typecouche) must be non-null or the row fails to
    // parse; the Option columns accept SQL NULL as None.
    get[Option[Int]]("id") ~
      get[String]("nom") ~
      get[Int]("typecouche") ~
      get[Option[String]]("lien") ~
      get[Option[String]]("codecouches") ~
      get[Option[Long]]("idtheme") ~
      get[Option[String]]("projection") ~
      get[Option[String]]("source") ~
      get[Option[Int]]("ordre") map {
      // Fields are matched by position, so the order of this chain must follow the constructor
      // order.
      case id~name~typeLayer~url~layer~theme~projection~source~ordre => ThemeLayer(id, name, typeLayer, url, layer, theme, projection, source, ordre)
    }
  }
}
