/*
 * Maps theme records between JSON and the ThemeAquaDB case class: the reader takes snake_case keys
 * such as theme_order, while the writer is built from the case class itself.
 */
package domain

//{"id":1,"color":"#b1caeb","disable":false,"picture":"images/1.png","theme_order":1,"title":"Cyclisme","family_id":1}

case class ThemeAquaDB(id: Int, color: Option[String], disable: Option[Boolean], picture: Option[String], themeOrder: Option[Int], title: String, familyId: Option[Int])

import play.api.libs.json.{Json, _}
import ai.x.play.json.Encoders.encoder

object ThemeAquaDB {
  /**
   * Text that is not JSON at all still throws from Json.parse.
   */
  def toSeqThemeAquaDB(jsonString: String) : Seq[ThemeAquaDB] = Json.parse(jsonString).validate[Seq[ThemeAquaDB]] match {
    case JsSuccess(list, _) => list
    // Any validation failure, even in one element, drops the whole list and yields an empty Seq.
    case e: JsError => Seq[ThemeAquaDB]()
  }

  import play.api.libs.functional.syntax._

  /**
   * Only id and title are required; missing or null optional keys become None.
   */
  implicit val themeAquaDBReads: Reads[ThemeAquaDB] = (
    (JsPath \ "id").read[Int] and
      (JsPath \ "color").readNullable[String] and
      (JsPath \ "disable").readNullable[Boolean] and
      (JsPath \ "picture").readNullable[String] and
      (JsPath \ "theme_order").readNullable[Int] and
      (JsPath \ "title").read[String] and
      (JsPath \ "family_id").readNullable[Int]
    )(ThemeAquaDB.apply _)

  import ai.x.play.json.Jsonx
  implicit val themeAquaDB: Writes[ThemeAquaDB] = Jsonx.formatCaseClass[ThemeAquaDB]
}
