/*
 * Holds a theme as given in a request, with a Reads for its id key alone.
 */
package domain.input

import play.api.libs.json.{JsPath, Reads}

case class ThemeInput(id: Option[Int], color: Option[String], themeOrder: Option[Int], name: String)

object ThemeInput {
  val idRead: Reads[Int] = (JsPath \ "id").read[Int]
}
