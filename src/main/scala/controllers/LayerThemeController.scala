package controllers

import javax.inject.{Inject, Singleton}

import dao.itf.{LayerDao, LayerThemeDao}
import domain.LayerTheme
import domain.output.LayerThemeOutput
import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.json.{JsError, JsSuccess, JsValue, Json}
import utils.LayersUtils

/**
 * Each handler takes the message body and returns a JSON string. Failures are encoded in that
 * string as {"error": code} and are never thrown.
 */
@Singleton
class LayerThemeController @Inject() (layerThemeDao: LayerThemeDao, layerDao: LayerDao, logUtil: LogUtil,
                                      layerController: LayerController) extends Producer{

  /**
    * @api {GET} / Get the link between all layers and themes
    * @apiName GetLayerTheme
    * @apiGroup Layers
    *
    * @apiSuccess {Number} layerId Id of the layer
    * @apiSuccess {Number} themeId Id of the theme
    *
    * @apiSuccessExample Success-Response:
    *    HTTP/1.1 200 OK
    *    [{
    *        "layerId": 5,
    *        "themeId": 1
    *     }]
    *
    */
  def get(message: JsValue, headers: Map[String, Any], module: String, user: String): String = {
    Json.toJson(layerThemeDao.getAll()).toString()
  }

  // Insert all links between layer and theme
  def insertDefaultLayerThemes(): Unit = {
    logUtil.info("Creating default layer-theme links")
    // Every link in LAYERS_LINKS is passed to create without the existence check that
    // createLayerTheme makes.
    LayersUtils.LAYERS_LINKS.foreach( layerTheme => {
      layerThemeDao.create(layerTheme)
    })
    logUtil.info("Default layer-theme links created")
  }

  /**
    * @api {GET} /all Get all layer by themes
    * @apiName GetAllLayerByTheme
    * @apiGroup Layers
    *
    * @apiSuccess {Layer} layer a layer
    * @apiSuccess {Number} themeId Id of the theme
    * @apiSuccessStructure Layer
    *
    * @apiSuccessExample Success-Response:
    *     HTTP/1.1 200 OK
    *     [{
    *       "layer":{
    *         "id": 63,
    *         "name": "Ancienne-ceinture-des-VH_65",
    *         "typeId": 3,
    *         "opacity": 1,
    *         "order": 0,
    *         "startTime": 1996,
    *         "endTime": 2003,
    *         "time": "none",
    *         "bbox": "none",
    *         "minScale": -1,
    *         "maxScale": 1000,
    *         "metadata": "none",
    *         "serverId": 2,
    *         "localisation": "none",
    *         "idCreator": 1,
    *         "creationDate": 1477664117000,
    *         "idEditor": 1,
    *         "modificationDate": 1477664117000,
    *         "isVisible": true,
    *         "geographicZoneId": 2
    *       },
    *       "themeId": 1
    *     }]
    *
    */
  def getAll(message: JsValue, headers: Map[String, Any], module: String, user: String): String = {
    val layerThemes = layerThemeDao.getAll()
      .foldLeft(Seq[LayerThemeOutput]())((acc, layerTheme) => {
        // Links whose layer is no longer found are dropped silently. This costs one getById per
        // link and keeps the order of getAll.
        layerDao.getById(layerTheme.layerId) match {
          case Some(layer) => acc :+ LayerThemeOutput.toLayerThemeOutput(layer, layerTheme.themeId)
          case None => acc
        }
      })
    Json.toJson(layerThemes).toString()
  }

  /**
    * @api {POST} /bytheme Get all layer-theme links of a theme
    * @apiName GetLayerByTheme
    * @apiGroup Layers
    *
    * @apiParam {Number} themeId Id of the theme
    * @apiParamExample {json} Request-Example:
    *     {
    *       "themeId": 3
    *     }
    *
    * @apiSuccess {Number} layerId Id of the layer
    * @apiSuccess {Number} themeId Id of the theme
    *
    * @apiSuccessExample Success-Response:
    *    HTTP/1.1 200 OK
    *    [{
    *        "layerId": 5,
    *        "themeId": 3
    *     }]
    *
    */
  def getByTheme(message: JsValue, headers: Map[String, Any], module: String, user: String): String = {
    // themeId is read as an Option, so a body without it still validates and None reaches
    // getByTheme.
    message.validate[Option[Int]](LayerTheme.themeRead).fold(
      error => {
        logUtil.error("Can't get layers by theme:\n" + JsError.toJson(error).toString)
        Json.obj("error" -> 400).toString()
      },
      read => Json.toJson(layerThemeDao.getByTheme(read)).toString()
    )
  }

  /**
    * @api {POST} /bylayer Get all layer-theme links of a layer
    * @apiName GetLayerByTheme
    * @apiGroup Layers
    *
    * @apiParam {Number} layerId id of the layer
    * @apiParamExample {json} Request-Example:
    *     {
    *       "layerId": 3
    *     }
    *
    * @apiSuccess {Number} layerId Id of the layer
    * @apiSuccess {Number} themeId Id of the theme
    *
    * @apiSuccessExample Success-Response:
    *    HTTP/1.1 200 OK
    *    [{
    *        "layerId": 5,
    *        "themeId": 1
    *     },{
    *        "layerId": 5,
    *        "themeId": 2
    *     }]
    *
    */
  def getByLayerId(message: JsValue, headers: Map[String, Any], module: String, user: String): String = {
    message.validate[Int](LayerTheme.idRead).fold(
      error => {
        logUtil.error("Can't get layers by id:\n" + JsError.toJson(error).toString)
        Json.obj("error" -> 400).toString()
      },
      read => Json.toJson(layerThemeDao.getByLayer(read)).toString()
    )
  }

  /**
    * Get the link between a layer and a theme
    *
    * @apiParam {Number} layerId id of the layer
    * @apiParam {Number} themeId id of the theme
    * @apiParamExample {json} Request-Example:
    *     {
    *       "layerId": 3,
    *       "themeId": 4
    *     }
    *
    * @apiSuccess {Number} layerId Id of the layer
    * @apiSuccess {Number} themeId Id of the theme
    *
    * @apiSuccessExample Sucess-Response:
    *     HTTP/1.1 200 OK
    *     {
    *         "layerId": 5,
    *         "themeId": 2
    *     }
    *
    */
  def getLayer(message: JsValue, headers: Map[String, Any], module: String, user: String): String = {
    // A body that cannot be parsed answers 400. A valid body with no matching link answers 404.
    message.validate[(Int, Option[Int])](LayerTheme.layerIdThemeRead).fold(
      error => {
        logUtil.error("Can't get layer :\n" + JsError.toJson(error).toString)
        Json.obj("error" -> 400).toString()
      },
      read => layerThemeDao.get(read._1, read._2) match {
        // The writer is given explicitly so the link is serialised with LayerTheme.layerTheme.
        case Some(layer) => Json.toJson(layer)(LayerTheme.layerTheme).toString()
        case _ => Json.obj("error" -> 404).toString()
      }
    )
  }

  def createLayerTheme(message: JsValue, headers: Map[String, Any], module: String, user: String): String = {
    message.validate[LayerTheme](LayerTheme.layerThemeReads) match {
      case s: JsSuccess[LayerTheme] =>
        val layerId = s.get.layerId
        val themeId = s.get.themeId
        val order = s.get.order
        // A link is created only when none exists for this layer and theme pair. An existing pair
        // answers 401 and writes nothing.
        layerThemeDao.get(layerId, themeId) match {
          case None =>
            val layerTheme = LayerTheme(layerId, themeId, order)
            val create = layerThemeDao.create(layerTheme)
            // "update" is always 0 on this path. "insert" carries whatever create returned.
            Json.obj(
              "update" -> 0,
              "insert" -> create
            ).toString()
          case _ =>
            Json.obj("error" -> 401).toString()
        }

      // A body that fails validation also answers 401 here, not the 400 that the read handlers
      // return.
      case _ =>
        Json.obj("error" -> 401).toString()
    }
  }

  def updateLayerTheme(message: JsValue, headers: Map[String, Any], module: String, user: String): String = {
    message.validate[LayerTheme](LayerTheme.layerThemeReads) match {
      case s: JsSuccess[LayerTheme] =>
        val layerId = s.get.layerId
        val themeId = s.get.themeId
        val order = s.get.order
        // Only an existing pair is updated, with the order from the request. A missing pair
        // answers 401 instead of creating one.
        layerThemeDao.get(layerId, themeId) match {
          case Some(_) =>
            val layerTheme = LayerTheme(layerId, themeId, order)
            val update = layerThemeDao.update(layerTheme)
            Json.obj(
              "update" -> update,
              "insert" -> 0
            ).toString()
          case _ =>
            Json.obj("error" -> 401).toString()
        }

      case _ =>
        Json.obj("error" -> 401).toString()
    }
  }

  def deleteLayerTheme(message: JsValue, headers: Map[String, Any], module: String, user: String): String = {
    message.validate[(Int, Option[Int])](LayerTheme.layerIdThemeRead) match {
      case s: JsSuccess[(Int, Option[Int])] =>
        val layerId = s.get._1
        val themeId = s.get._2
        layerThemeDao.get(layerId, themeId) match {
          case Some(layerThemeIds) =>
            // The request's themeId is optional, so the delete takes both ids from the row the
            // lookup returned rather than from the request. The deleted count is reported under
            // "update", with "insert" fixed at 0.
            val delete = layerThemeDao.delete(layerThemeIds.layerId, layerThemeIds.themeId)
            Json.obj(
              "update" -> delete,
              "insert" -> 0
            ).toString()
          case _ =>
            Json.obj("error" -> 401).toString()
        }

      case _ =>
        Json.obj("error" -> 401).toString()
    }
  }
}
