/*
 * Declares reads and writes of layer–theme links; the theme id is an Option in each method that
 * takes one.
 */
package dao.itf

import com.google.inject.ImplementedBy
import domain.LayerTheme

@ImplementedBy(classOf[dao.AnormLayerThemeDao])
trait LayerThemeDao {

  def getAll(): Seq[LayerTheme]
  def getByTheme(themeId: Option[Int]): Seq[LayerTheme]
  def getByLayer(layerId: Int): Seq[LayerTheme]
  def get(layerId: Int, themeId: Option[Int]): Option[LayerTheme]
  def create(layerTheme: LayerTheme): Int
  def update(layerTheme: LayerTheme): Int
  def delete(layerId: Int, themeId: Option[Int]): Int
}
