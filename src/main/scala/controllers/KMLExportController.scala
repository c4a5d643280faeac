/*
 * Turns a message whose "data" field is a Base64-encoded station list into a KML export string,
 * and returns a JSON object with error 204 and a message when the field or the list fails
 * validation.
 */
package controllers

import java.util.Base64

import domain.KMLExport
import fr.aquasys.rabbitmq.util.LogUtil
import javax.inject.Inject
import play.api.libs.json._
import play.api.libs.json.Reads._
import utils.KMLExportUtils

import scala.util.Try

class KMLExportController @Inject()(logUtil: LogUtil) {
  /**
   * Reads only the "data" field as a string, so a missing or non-string value makes getKMLExport
   * return the first error object.
   */
  val readEncodeData: Reads[String] = (JsPath \ "data").read[String]

  def getKMLExport(message : JsValue, headers : Map[String, Any], module : String, user : String) : String = {
    message.validate[String](readEncodeData).fold(
      error => {
        val errorMessage : String = "Sent data must be an encoded String\n"
        logUtil.error(errorMessage + JsError.toJson(error).toString())
        Json.obj("error" -> 204, "message" -> errorMessage).toString
      },
      encodedString => {
        // "data" holds a Base64-encoded JSON list of stations; text that is not Base64 or not JSON
        // is read as null and fails the validation below.
        val decodeJson = Try(Json.parse(new String(Base64.getDecoder.decode(encodedString)))).getOrElse(JsNull)
        decodeJson.validate[Seq[KMLExport]].fold(
          error => {
            val errorMessage : String = "Error with sent data validation\n"
            logUtil.error(errorMessage  + JsError.toJson(error).toString())
            Json.obj("error" -> 204, "message" -> errorMessage).toString
          },
          stationList => KMLExportUtils.getContent(logUtil, stationList)
        )
      }
    )
  }
}
