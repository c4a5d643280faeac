/*
 * Connects to PostgreSQL, runs the bundled schema, builds a Guice injector that seeds the
 * defaults, then registers one RabbitMQ consumer for each routing key in the route table. The
 * order matters: start needs the database to run the schema, and routes needs the injector from
 * start, because every controller comes from it. Each consumer parses the message body as JSON and
 * calls its handler with the headers and the "module" and "user" values. It sends the returned
 * text to the reply-to queue, then acknowledges the message.
 */
import java.nio.charset.StandardCharsets.UTF_8

import com.google.inject.{AbstractModule, Guice, Injector}
import com.rabbitmq.client.{AMQP, CancelCallback, ConnectionFactory, DeliverCallback, Delivery}
import com.typesafe.config.{Config, ConfigFactory}
import controllers.{KMLExportController, LayerController, LayerThemeController}
import fr.aquasys.rabbitmq.util.{ErrorUtil, LogUtil}
import play.api.db.{Database, Databases}
import play.api.libs.json.{JsValue, Json}
import utils.OnStartupModule

import scala.collection.JavaConverters._
import scala.io.{Codec, Source}

/**
 * Starts the service: database and schema, Guice, the default data, then one RabbitMQ queue per
 * routing key, each message answered on its reply-to queue.
 */
object Main {

  /**
   * The arguments are the parsed body, the AMQP headers as a Scala map, and the "module" and
   * "user" header values, which are an empty string when absent; the result is the JSON answer
   * text.
   */
  type Handler = (JsValue, Map[String, Any], String, String) => String

  def main(args: Array[String]): Unit = {
    val config = ConfigFactory.load()
    val injector = start(database(config, config.getString("db.url")))
    consume(config, routes(injector), injector.getInstance(classOf[LogUtil]))
  }

  /**
   * The driver is fixed to PostgreSQL and the credentials come from db.user and db.password, but
   * the URL is a parameter so tests can point at another database.
   */
  def database(config: Config, url: String): Database =
    Databases("org.postgresql.Driver", url,
      config = Map("username" -> config.getString("db.user"), "password" -> config.getString("db.password")))

  /**
   * Applies the schema, builds the injector and seeds the default themes, layers and links.
   */
  def start(database: Database): Injector = {
    val schema = Source.fromResource("schema.sql", getClass.getClassLoader)(Codec.UTF8)
    // The whole schema runs as a single JDBC statement; the resource is closed even when that
    // statement throws.
    try database.withConnection(_.createStatement().execute(schema.mkString)) finally schema.close()
    val injector = Guice.createInjector(new AbstractModule {
      // Database is the only binding declared here, so every injected class that needs a
      // connection gets this same instance.
      override def configure(): Unit = bind(classOf[Database]).toInstance(database)
    })
    // The instance is requested only for what its construction does, which is seeding the
    // defaults; the returned value is dropped.
    injector.getInstance(classOf[OnStartupModule])
    injector
  }

  /**
   * Each controller is fetched once, so every message on a key is handled by the same instance;
   * each key is also the name of its queue.
   */
  def routes(injector: Injector): Map[String, Handler] = {
    val layer = injector.getInstance(classOf[LayerController])
    val layerTheme = injector.getInstance(classOf[LayerThemeController])
    val kmlExport = injector.getInstance(classOf[KMLExportController])
    Map(
      "layer.get" -> layer.get _,
      "layer.getLayerById" -> layer.getLayerById _,
      "layer.getLayersByTheme" -> layer.getLayersByTheme _,
      "layer.getLayerByUrl" -> layer.getLayerByUrl _,
      "layer.getLayerByName" -> layer.getLayerByName _,
      "layer.getLayerByLayer" -> layer.getLayerByLayer _,
      "layer.getLayerByType" -> layer.getLayerByType _,
      "layer.getKmlAndStationsByCity" -> layer.getKmlAndStationsByCity _,
      "layer.getKmlAndStationsByDept" -> layer.getKmlAndStationsByDept _,
      "layer.getKmlAndStationsByWatershed" -> layer.getKmlAndStationsByWatershed _,
      "layer.getKmlAndStationsByStation" -> layer.getKmlAndStationsByStation _,
      "layertheme.get" -> layerTheme.get _,
      "layertheme.getAll" -> layerTheme.getAll _,
      "layertheme.getByTheme" -> layerTheme.getByTheme _,
      "layertheme.getByLayerId" -> layerTheme.getByLayerId _,
      "layertheme.getLayer" -> layerTheme.getLayer _,
      "layertheme.createLayerTheme" -> layerTheme.createLayerTheme _,
      "layertheme.updateLayerTheme" -> layerTheme.updateLayerTheme _,
      "layertheme.deleteLayerTheme" -> layerTheme.deleteLayerTheme _,
      "kmlexport.getKMLExport" -> kmlExport.getKMLExport _
    )
  }

  /**
   * One queue per routing key on the default exchange; each answer goes to the message's reply-to
   * queue with its correlation id.
   */
  def consume(config: Config, routes: Map[String, Handler], logUtil: LogUtil): Unit = {
    val factory = new ConnectionFactory()
    factory.setHost(config.getString("rabbitmq.host"))
    factory.setPort(config.getInt("rabbitmq.port"))
    val channel = factory.newConnection().createChannel()
    routes.foreach { case (key, handler) =>
      // The queue is not durable, not exclusive, not auto-deleted, and has no extra arguments.
      channel.queueDeclare(key, false, false, false, null)
      val deliver: DeliverCallback = (_: String, delivery: Delivery) => {
        val properties = delivery.getProperties
        // getHeaders is null on a message without headers, so Option turns that into an empty map;
        // values are AMQP objects, which is why header reads them through toString.
        val headers = Option(properties.getHeaders).map(_.asScala.toMap[String, Any]).getOrElse(Map[String, Any]())
        def header(name: String) = headers.get(name).map(_.toString).getOrElse("")
        // Any Exception, including a body that is not JSON, becomes an {"error": 500} answer, so
        // the message still gets a reply and an acknowledgement.
        val answer = try {
          handler(Json.parse(new String(delivery.getBody, UTF_8)), headers, header("module"), header("user"))
        } catch {
          case e: Exception => ErrorUtil.getJsonError(logUtil, s"Error on $key: ${e.getMessage}", 500)
        }
        // A message without reply-to gets no answer but is still acknowledged below.
        if (properties.getReplyTo != null) {
          // Only the correlation id is copied, so the caller can match the answer to its request.
          val replyProperties = new AMQP.BasicProperties.Builder().correlationId(properties.getCorrelationId).build()
          channel.basicPublish("", properties.getReplyTo, replyProperties, answer.getBytes(UTF_8))
        }
        channel.basicAck(delivery.getEnvelope.getDeliveryTag, false)
      }
      // autoAck is false, so a message leaves the queue only through the basicAck above; the
      // cancel callback does nothing.
      channel.basicConsume(key, false, deliver, (_ => ()): CancelCallback)
    }
    logUtil.info(s"Listening on ${routes.size} routing keys")
  }
}
