/*
 * Holds one map layer, with a JSON format keyed by its field names and a parser for carto_couches
 * rows.
 */
package domain

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser._
import anorm._
import play.api.libs.json.{Format, JsPath, Reads}

/**
 * The field is backquoted because type is a Scala keyword; in JSON it is the key "type".
 */
case class Layer(id: Int, name: String, `type`: Int, url: String, layers: Option[String])

object Layer {

  /**
   * Each Reads pulls a single key out of a request body.
   */
  val idRead: Reads[Int] = (JsPath \ "id").read[Int]
  val urlRead: Reads[String] = (JsPath \ "url").read[String]
  val nameRead: Reads[String] = (JsPath \ "name").read[String]
  val codeLayerRead: Reads[String] = (JsPath \ "layers").read[String]

  implicit val layer: Format[Layer] = Jsonx.formatCaseClass[Layer]

  /**
   * Reads a row of carto_couches, whose column names differ from the field names.
   */
  implicit val parser: RowParser[Layer] = {
    get[Int]("id") ~
      get[String]("nom") ~
      get[Int]("typecouche") ~
      get[String]("lien") ~
      get[Option[String]]("codecouches") map {
      case id ~ name ~ typeLayer ~ url ~ layers => Layer(id, name, typeLayer, url, layers)
    }
  }
}
