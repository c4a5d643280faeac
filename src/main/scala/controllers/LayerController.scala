/*
 * Message handlers for layer queries: each handler validates an incoming JSON message with a Play
 * JSON reader, passes the extracted values to LayerDao and returns the DAO result serialized as a
 * JSON string. A message that fails validation is never sent to the DAO; instead the handler logs
 * the error and returns an error object carrying 400. The controller holds no mutable state, so
 * handlers can be called in any order; insertDefaultLayers is the only one that writes, creating
 * each entry of LayersUtils.LAYERS.
 */
package controllers

import javax.inject.{Inject, Singleton}

import domain.{Layer, LayerType}
import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.util.{ErrorUtil, LogUtil}
import dao.itf.LayerDao
import domain.Layer._
import domain.input.ThemeInput
import play.api.libs.functional.syntax._
import play.api.libs.json.{JsError, JsValue, Json, __}
import utils.LayersUtils

@Singleton
class LayerController @Inject()(layerDao: LayerDao, logUtil : LogUtil) extends Producer{

  val codeRead = (__ \ "code").read[String]
  val stationCodeRead = (__ \ "station").read[String]
  /**
   * Combines the "type" and "code" string fields into one tuple, so {"type":"a","code":"b"} yields
   * ("a","b"); if either field is missing or not a string, validation fails. The four kml handlers
   * pass _1 as the type and _2 as the code.
   */
  val typeCodeRead = ( (__ \ "type").read[String] and
    (__ \ "code").read[String]).tupled

  def get(message: JsValue,  headers: Map[String, Any], module : String, user :String) : String = {
    // Serializes every layer returned by getAll; the message is not read.
    Json.toJson(layerDao.getAll()).toString
  }

  def insertDefaultLayers() : Unit = {
    logUtil.info("Creating default layers")
    // Layers are created one by one in list order; if create throws, the exception leaves foreach,
    // the later layers are not created and the closing log line is not written.
    LayersUtils.LAYERS.foreach(l => {
      layerDao.create(l)
    })
    logUtil.info("Default layers created")
  }

  def getLayerById(message: JsValue,   headers: Map[String, Any], module : String, user :String) : String = {

    message.validate(Layer.idRead).fold(
      error => {
        logUtil.error(s"Can't get layer:\n${JsError.toJson(error).toString()}")
        (Json.obj("error" -> 400)).toString
      },
      id => {
        // This is the only handler that separates "not found" from a result, returning an object
        // carrying 404 when the DAO yields None.
        layerDao.getById(id) match {
          case Some(t) =>
            Json.toJson(t).toString()
          case None =>
            Json.obj("error" -> 404).toString
        }
      })
  }

  def getLayersByTheme(message: JsValue,   headers: Map[String, Any], module : String, user :String ) : String = {
    message.validate(ThemeInput.idRead).fold(
      error => {
        logUtil.error(s"Can't get layers:\n${JsError.toJson(error).toString()}")
        (Json.obj("error" -> 400)).toString
      },
      id => {
        // The DAO result is serialized as it is, so a theme with no layers gives its empty JSON
        // form, not an error.
        Json.toJson(layerDao.getByThemeId(id)).toString
      })
  }

  def getLayerByUrl(message: JsValue, headers: Map[String, Any], module: String, user: String): String = {
    message.validate(Layer.urlRead).fold(
      error => {
        logUtil.error(s"Can't get layer:\n${JsError.toJson(error).toString()}")
        (Json.obj("error" -> 400)).toString
      },
      url => {
        Json.toJson(layerDao.getByUrl(url)).toString
      })
  }

  def getLayerByName(message: JsValue, headers: Map[String, Any], module: String, user: String): String = {
    message.validate(Layer.nameRead).fold(
      error => {
        logUtil.error(s"Can't get layer:\n${JsError.toJson(error).toString()}")
        (Json.obj("error" -> 400)).toString
      },
      name => {
        Json.toJson(layerDao.getByName(name)).toString
      })
  }

  def getLayerByLayer(message: JsValue, headers: Map[String, Any], module: String, user: String): String = {
    message.validate(Layer.codeLayerRead).fold(
      error => {
        logUtil.error(s"Can't get layer:\n${JsError.toJson(error).toString()}")
        (Json.obj("error" -> 400)).toString
      },
      layer => {
        Json.toJson(layerDao.getByLayer(layer)).toString
      })
  }

  def getLayerByType(message: JsValue, headers: Map[String, Any], module: String, user: String): String = {
    message.validate(LayerType.typeRead).fold(
      error => {
        logUtil.error(s"Can't get layer:\n${JsError.toJson(error).toString()}")
        (Json.obj("error" -> 400)).toString
      },
      id => {
        Json.toJson(layerDao.getByType(id)).toString
      })
  }

  def getKmlAndStationsByCity(message: JsValue, headers: Map[String, Any], module: String, user: String): String = {
    message.validate(typeCodeRead).fold(
      error => ErrorUtil.getJsonError(logUtil, s"Error validate Json to get kml and stations by city: \n${error}", 400),
      values => {
        Json.toJson(layerDao.getKmlAndStationsByCity(values._1, values._2)).toString
      })
  }

  def getKmlAndStationsByDept(message: JsValue, headers: Map[String, Any], module: String, user: String): String = {
    message.validate(typeCodeRead).fold(
      error => ErrorUtil.getJsonError(logUtil, s"Error validate Json to get kml and stations by department: \n${error}", 400),
      values => {
        Json.toJson(layerDao.getKmlAndStationsByDept(values._1, values._2)).toString
      })
  }

  def getKmlAndStationsByWatershed(message: JsValue, headers: Map[String, Any], module: String, user: String): String = {
    message.validate(typeCodeRead).fold(
      error => ErrorUtil.getJsonError(logUtil, s"Error validate Json to get kml and stations by watershed: \n${error}", 400),
      values => {
        Json.toJson(layerDao.getKmlAndStationsByWatershed(values._1, values._2)).toString
      })
  }

  def getKmlAndStationsByStation(message: JsValue, headers: Map[String, Any], module: String, user: String): String = {
    message.validate(typeCodeRead).fold(
      error => ErrorUtil.getJsonError(logUtil, s"Error validate Json to get kml and stations by station: \n${error}", 400),
      values => {
        Json.toJson(layerDao.getKmlAndStationsByStation(values._1, values._2)).toString
      })
  }


}
