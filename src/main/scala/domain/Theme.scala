/*
 * Builds theme records from database rows, JSON and two other theme sources. Each conversion sets
 * isAquaDBTheme to show where the theme came from.
 */
package domain

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser._
import anorm.~
import domain.input.ThemeInput
import play.api.libs.json._

case class Theme(id: Option[Int], color: Option[String], themeOrder: Option[Int], name: String, isAquaDBTheme: Boolean = false)

object Theme {

  /**
   * Maps the columns couleur, ordre, nom and themeaquadb onto color, themeOrder, name and
   * isAquaDBTheme.
   */
  implicit val parser = {
    get[Option[Int]]("id") ~
      get[Option[String]]("couleur") ~
      get[Option[Int]]("ordre") ~
      get[String]("nom") ~
      get[Boolean]("themeaquadb") map {
      case id ~ color ~ themeOrder ~ name ~ isAquaDBTheme => Theme(id, color, themeOrder, name, isAquaDBTheme)
    }
  }

  implicit val themeReads = Json.reads[Theme]

  /**
   * Reads only the optional id field, so a body without id gives None.
   */
  val idRead: Reads[Option[Int]] = (JsPath \ "id").readNullable[Int]

  implicit val theme: Writes[Theme] = Jsonx.formatCaseClass[Theme]

  /**
   * Takes the name from title and marks the result as an AquaDB theme.
   */
  def toTheme(themeAquaDB: ThemeAquaDB): Theme = {
    Theme(
      id = Option(themeAquaDB.id),
      color = themeAquaDB.color,
      themeOrder = themeAquaDB.themeOrder,
      name = themeAquaDB.title,
      isAquaDBTheme = true
    )
  }

  /**
   * isAquaDBTheme keeps its default of false.
   */
  def toTheme(themeInput: ThemeInput): Theme = {
    Theme(
      id = themeInput.id,
      color = themeInput.color,
      themeOrder = themeInput.themeOrder,
      name = themeInput.name
    )
  }
}
