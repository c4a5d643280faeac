// Stand-in for the maker's messaging library fr.aquasys.rabbitmq, which no registry serves:
// only the members this service calls, writing to stdout and stderr.
package fr.aquasys.rabbitmq.util

import javax.inject.Singleton

@Singleton
class LogUtil {
  def info(message: String): Unit = println(s"[info] $message")

  def error(message: String): Unit = System.err.println(s"[error] $message")
}
