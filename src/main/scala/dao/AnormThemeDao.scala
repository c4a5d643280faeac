/*
 * Reads and writes carto_themes and the per-user visibility flags in carto_themes_habilitations.
 * Every list is ordered by ordre, then id. Writes return the affected row count, except
 * createTheme, which returns the stored row.
 */
package dao

import javax.inject.Inject

import anorm._
import dao.itf.ThemeDao
import domain.Theme
import domain.output.ThemeOutput
import play.api.db.Database

class AnormThemeDao @Inject()(database: Database) extends ThemeDao {

  override def getThemes(): Seq[Theme] = {
    database.withConnection{ implicit c =>
      SQL"""SELECT * FROM carto_themes ORDER BY ordre, id""".as(Theme.parser.*)
    }
  }

  override def getTheme(id: Int): Option[Theme] = {
    database.withConnection{ implicit c =>
      SQL"""SELECT * FROM carto_themes where id = $id""".as(Theme.parser.singleOpt)
    }
  }

  /**
   * The themes that at least one of these users may see.
   */
  override def getThemesAuthorizations(users: Seq[String]): Seq[Theme] = {
    database.withConnection{ implicit c =>
      // The users are bound as a SQL array for ANY, and a grant counts only when its visible
      // column is true; IN returns each theme once even when several users grant it, and an empty
      // user list returns nothing.
      SQL"""SELECT * FROM carto_themes where id IN (SELECT idtheme FROM carto_themes_habilitations
                  where login = ANY(${users.toArray[String]}) and visible) ORDER BY ordre, id""".as(Theme.parser.*)
    }
  }

  /**
   * The theme with the user's flags; flags are None when the user has no row for the theme.
   */
  override def getThemeAuthorizations(id: Option[Int], user: String): Option[ThemeOutput] = {
    database.withConnection{ implicit c =>
      // The LEFT JOIN keeps the theme when the user has no row; an id of None binds NULL, which
      // matches no theme, so the result is None.
      SQL"""SELECT t.id, t.couleur, t.ordre, t.nom, h.visible, h.visiblequalito, h.visiblepiezo, h.visiblehydro,
                  h.visiblepluvio, h.visibleaccueil, h.visiblereferentiels, h.visibleunitesprod, h.visibleunitesdistrib,
                  h.visibleinstallation
                  FROM carto_themes t LEFT JOIN carto_themes_habilitations h ON h.idtheme = t.id and h.login = $user
                  where t.id = $id""".as(ThemeOutput.parser.singleOpt)
    }
  }

  override def updateTheme(theme: Theme): Int = {
    database.withConnection{ implicit c =>
      // Returns 0 when no theme has that id.
      SQL"""UPDATE carto_themes set couleur = ${theme.color}, ordre = ${theme.themeOrder}, nom = ${theme.name}
                  where id = ${theme.id}""".executeUpdate()
    }
  }

  /**
   * A theme without id takes the next free one.
   */
  override def createTheme(theme: Theme): Option[Theme] = {
    database.withConnection{ implicit c =>
      // Example: with id None and a highest id of 11, the theme gets 12; on an empty table MAX is
      // NULL, so it gets 0. RETURNING sends the stored row back through the parser.
      SQL"""INSERT INTO carto_themes(id, couleur, ordre, nom, themeaquadb)
                  values (COALESCE(${theme.id}, (SELECT COALESCE(MAX(id) + 1, 0) FROM carto_themes)),
                  ${theme.color}, ${theme.themeOrder}, ${theme.name}, ${theme.isAquaDBTheme})
                  RETURNING *""".as(Theme.parser.singleOpt)
    }
  }

  override def deleteTheme(id: Int): Int = {
    database.withConnection{ implicit c =>
      SQL"""DELETE FROM carto_themes where id = $id""".executeUpdate()
    }
  }

  /**
   * Updates only a theme of the platform's own, never a default AquaDB theme.
   */
  override def updateAuthorizedTheme(theme: Theme): Int = {
    database.withConnection{ implicit c =>
      // The extra condition makes a default theme give 0 updated rows rather than an error.
      SQL"""UPDATE carto_themes set couleur = ${theme.color}, ordre = ${theme.themeOrder}, nom = ${theme.name}
                  where id = ${theme.id} and not themeaquadb""".executeUpdate()
    }
  }
}
