/*
 * Declares how layers are listed, looked up, created and assigned to a theme, and how KML shapes
 * are returned with their stations for a city, department, watershed or station code.
 */
package dao.itf

import com.google.inject.ImplementedBy
import domain.kml.{KmlStationsCity, WatershedStation}
import domain.{Layer, ThemeLayer}

/**
 * Guice injects dao.AnormLayerDao for this trait unless another binding overrides it.
 */
@ImplementedBy(classOf[dao.AnormLayerDao])
trait LayerDao {

  def getAll(): Seq[Layer]
  def getById(id: Int): Option[Layer]
  def getByThemeId(themeId: Int): Seq[ThemeLayer]
  def assignLayers(themeId: Int, layers: Seq[ThemeLayer]): Int
  def getByUrl(url: String): Seq[Layer]
  def getByName(name: String): Seq[Layer]
  def getByLayer(layer: String): Seq[Layer]
  def getByType(typeLayer: Int): Seq[Layer]
  def create(layer: Layer): Int
  def getKmlAndStationsByCity(stationType: String, code: String) : Option[KmlStationsCity]
  def getKmlAndStationsByDept(stationType: String, code: String) : Seq[WatershedStation]
  def getKmlAndStationsByWatershed(stationType: String, code: String) : WatershedStation
  def getKmlAndStationsByStation(stationType: String, code: String) : WatershedStation

}
