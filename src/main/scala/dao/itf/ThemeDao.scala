/*
 * Declares theme listing, lookup, creation, update and deletion, plus reading and updating theme
 * authorizations for given user names.
 */
package dao.itf

import com.google.inject.ImplementedBy
import domain.Theme
import domain.output.ThemeOutput

@ImplementedBy(classOf[dao.AnormThemeDao])
trait ThemeDao {

  def getThemes(): Seq[Theme]
  def getTheme(id: Int): Option[Theme]
  def getThemesAuthorizations(users: Seq[String]): Seq[Theme]
  def getThemeAuthorizations(id: Option[Int], user: String): Option[ThemeOutput]
  def updateTheme(theme: Theme): Int
  /**
   * Unlike updateTheme and deleteTheme, which return an Int, this yields an Option[Theme].
   */
  def createTheme(theme: Theme): Option[Theme]
  def deleteTheme(id: Int) : Int
  def updateAuthorizedTheme(theme: Theme): Int

}
