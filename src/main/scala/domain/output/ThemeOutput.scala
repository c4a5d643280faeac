/*
 * Models a theme, with an optional id, colour, order and a required name, plus ten optional
 * boolean visibility flags that default to Some(false). The companion builds one from a
 * ThemeAquaDB row, where the id is wrapped in Some and the title becomes the name. It can also
 * rewrite any unset flag as Some(false). Values are written to JSON through a Jsonx format and
 * read back with Play's macro Reads. Database rows are read with an Anorm parser whose columns map
 * one-to-one onto the fourteen fields.
 */
package domain.output

import ai.x.play.json.Jsonx
import domain.ThemeAquaDB
import play.api.libs.json.{Json, Reads, Writes}

case class ThemeOutput(id: Option[Int], color: Option[String], themeOrder: Option[Int], name: String,
                       visibility: Option[Boolean] = Option(false),
                       quality: Option[Boolean] = Option(false),
                       piezometry: Option[Boolean] = Option(false),
                       hydrometry: Option[Boolean] = Option(false),
                       pluviometry: Option[Boolean] = Option(false),
                       homepage: Option[Boolean] = Option(false),
                       referencials: Option[Boolean] = Option(false),
                       productionUnit: Option[Boolean] = Option(false),
                       distributionUnit: Option[Boolean] = Option(false),
                       installation: Option[Boolean] = Option(false))

object ThemeOutput {
  /**
   * Only visibility is normalised here, so None becomes Some(false); every other flag is passed
   * through unchanged, so a None quality argument stays None in the result.
   */
  def toThemeOutput(themeAquaDB: ThemeAquaDB, visibility : Option[Boolean] = Option(false), quality: Option[Boolean] = Option(false),
                    piezometry : Option[Boolean] = Option(false), hydrometry: Option[Boolean] = Option(false),
                    pluviometry: Option[Boolean] = Option(false), homepage: Option[Boolean] = Option(false),
                    referencials : Option[Boolean] = Option(false), productionUnit: Option[Boolean] = Option(false),
                    distributionUnit : Option[Boolean] = Option(false), installation: Option[Boolean] = Option(false)) : ThemeOutput = {
    //Visibility
    val visibilityRes = visibility match {
      case Some(b) => visibility
      case None => Option(false)
    }
    ThemeOutput(Option(themeAquaDB.id), themeAquaDB.color, themeAquaDB.themeOrder, themeAquaDB.title, visibilityRes, quality,
      piezometry, hydrometry, pluviometry, homepage, referencials, productionUnit, distributionUnit, installation)
  }

  /**
   * Turns None into Some(false) for every flag; a flag that is set is kept.
   */
  def toThemeOutputInit(themeOutput: ThemeOutput) : ThemeOutput = {
   //Visibility
    val visibilityRes = themeOutput.visibility match {
      // A set flag is returned as the same Option, so Some(true) stays Some(true) and Some(false)
      // stays Some(false).
      case Some(b) => themeOutput.visibility
      case None => Option(false)
    }
    val visibilityQualitoRes = themeOutput.quality match {
      case Some(b) => themeOutput.quality
      case None => Option(false)
    }
    val visibilityPiezoRes = themeOutput.piezometry match {
      case Some(b) => themeOutput.piezometry
      case None => Option(false)
    }
    val visibilityHydroRes = themeOutput.hydrometry match {
      case Some(b) => themeOutput.hydrometry
      case None => Option(false)
    }
    val visibilityPluvioRes = themeOutput.pluviometry match {
      case Some(b) => themeOutput.pluviometry
      case None => Option(false)
    }
    val visibilityProdRes = themeOutput.productionUnit match {
      case Some(b) => themeOutput.productionUnit
      case None => Option(false)
    }
    val visibilityDistRes = themeOutput.distributionUnit match {
      case Some(b) => themeOutput.distributionUnit
      case None => Option(false)
    }
    val visibilityInstRes = themeOutput.installation match {
      case Some(b) => themeOutput.installation
      case None => Option(false)
    }
    // Homepage and referencials get the same None-to-Some(false) rule through orElse rather than a
    // match; the last three flags are passed by name after the positional ones.
    ThemeOutput(themeOutput.id, themeOutput.color, themeOutput.themeOrder, themeOutput.name, visibilityRes, visibilityQualitoRes, visibilityPiezoRes,
      visibilityHydroRes, visibilityPluvioRes, themeOutput.homepage.orElse(Option(false)),
      themeOutput.referencials.orElse(Option(false)), productionUnit = visibilityProdRes, distributionUnit = visibilityDistRes,
      installation = visibilityInstRes)
  }

  import anorm._
  import anorm.SqlParser._
  import play.api.Play.current

  import ai.x.play.json.Encoders.encoder
  import play.api.libs.functional.syntax._
  import play.api.libs.json.JsPath

  /**
   * Serialisation goes through the Jsonx case-class format, exposed only as Writes, while
   * deserialisation uses the separate Json.reads below.
   */
  implicit val themeOutput: Writes[ThemeOutput] = Jsonx.formatCaseClass[ThemeOutput]

  /**
   * These readers take a nullable "id" and a required "user"; the tuple reader fails whenever
   * "user" is absent or not a string.
   */
  val idRead: Reads[Option[Int]] = (JsPath \ "id").readNullable[Int]
  val userRead: Reads[String] = (JsPath \ "user").read[String]
  val userIdRead: Reads[(Option[Int], String)] = ((JsPath \ "id").readNullable[Int] and (JsPath \ "user").read[String]).tupled

  /**
   * Missing flag keys are read as None rather than the constructor default of Some(false), so a
   * parsed value may need toThemeOutputInit to fill them.
   */
  implicit val themeOutputReads = Json.reads[ThemeOutput]

  /**
   * Each nullable flag column yields None on SQL NULL, but "nom" is read as a plain String, so a
   * NULL name makes the row fail to parse.
   */
  implicit val parser: RowParser[ThemeOutput] = {
    get[Option[Int]]("id") ~
      get[Option[String]]("couleur") ~
      get[Option[Int]]("ordre") ~
      get[String]("nom") ~
      get[Option[Boolean]]("visible") ~
      get[Option[Boolean]]("visiblequalito") ~
      get[Option[Boolean]]("visiblepiezo") ~
      get[Option[Boolean]]("visiblehydro") ~
      get[Option[Boolean]]("visiblepluvio") ~
      get[Option[Boolean]]("visibleaccueil") ~
      get[Option[Boolean]]("visiblereferentiels") ~
      get[Option[Boolean]]("visibleunitesprod") ~
      get[Option[Boolean]]("visibleunitesdistrib") ~
      get[Option[Boolean]]("visibleinstallation") map {
      // The pattern binds values in the same order as the column chain above, so adding or
      // reordering a column means changing both together.
      case id ~ color ~ themeOrder ~ name ~ visibility ~ quality ~piezometry ~ hydrometry ~ pluviometry ~
        homepage ~ referencials ~ productionUnit ~ distributionUnit ~ installation=> ThemeOutput(id, color, themeOrder, name, visibility,
        quality, piezometry, hydrometry, pluviometry, homepage, referencials, productionUnit, distributionUnit, installation)
    }
  }


}
