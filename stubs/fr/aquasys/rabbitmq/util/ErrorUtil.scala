// Stand-in for the maker's messaging library fr.aquasys.rabbitmq, which no registry serves:
// only the members this service calls.
package fr.aquasys.rabbitmq.util

import play.api.libs.json.Json

object ErrorUtil {
  /** Logs the message and answers {"error": code}. */
  def getJsonError(logUtil: LogUtil, message: String, code: Int): String = {
    logUtil.error(message)
    Json.obj("error" -> code).toString
  }
}
