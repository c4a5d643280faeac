/*
 * Pairs a layer with the theme it is linked to, if any, and writes them as JSON under "layer" and
 * "themeId".
 */
package domain.output

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import domain.Layer
import play.api.libs.json.Writes

case class LayerThemeOutput(layer: Layer, themeId: Option[Int])

object LayerThemeOutput {

  def toLayerThemeOutput(layer: Layer, themeId: Option[Int]): LayerThemeOutput = LayerThemeOutput(layer, themeId)

  implicit val layerThemeOutput: Writes[LayerThemeOutput] = Jsonx.formatCaseClass[LayerThemeOutput]
}
