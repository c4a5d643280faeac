/*
 * Seeds the default themes from a bundled JSON resource through the injected theme DAO.
 */
package controllers

import javax.inject.{Inject, Singleton}

import dao.itf.ThemeDao
import domain.{Theme, ThemeAquaDB}
import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.util.LogUtil

import scala.io.{Codec, Source}

@Singleton
class ThemeController @Inject()(themeDao: ThemeDao, logUtil: LogUtil) extends Producer {

  /**
   * Creates the default themes listed in the resource themes.json.
   */
  def insertAquaDBThemes(): Unit = {
    logUtil.info("Creating default themes")
    val source = Source.fromResource("themes.json", getClass.getClassLoader)(Codec.UTF8)
    // The source is closed even if parsing throws; one invalid element makes toSeqThemeAquaDB
    // return an empty list, and then no theme is inserted.
    val themes = try ThemeAquaDB.toSeqThemeAquaDB(source.mkString) finally source.close()
    themes.foreach(theme => {
      // Each theme is inserted on its own and the Option returned by createTheme is ignored.
      themeDao.createTheme(Theme.toTheme(theme))
    })
    logUtil.info("Default themes created")
  }
}
