/*
 * Models a layer type with code, name and description, plus its JSON readers and writer.
 */
package domain

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import play.api.libs.json.{JsPath, Json, Reads, Writes}

case class LayerType(code: Int, name: String, description: String)

object LayerType {
  /**
   * Reads just the integer under "type"; not implicit, so callers must pass it explicitly.
   */
  val typeRead: Reads[Int] = (JsPath \ "type").read[Int]
  implicit val layerTypeRead: Reads[LayerType] = Json.reads[LayerType]
  implicit val layerTypeWrites: Writes[LayerType] = Jsonx.formatCaseClass[LayerType]
}
