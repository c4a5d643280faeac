/*
 * Reads and writes rows of the carto_couches_liens table, which link a layer id to an optional
 * theme id with an order, using Anorm over a Play Database. Each method borrows its own connection
 * through withConnection, so no two calls share a transaction. Selected rows are mapped by
 * LayerTheme.parser.
 */
package dao

import javax.inject.Inject

import dao.itf.LayerThemeDao
import domain.LayerTheme
import play.api.db.Database
import anorm._

class AnormLayerThemeDao @Inject()(database: Database) extends LayerThemeDao {

  override def getAll(): Seq[LayerTheme] = {
    database.withConnection{ implicit c =>
      // Returns every link; an empty table gives an empty Seq.
      SQL"""SELECT * FROM carto_couches_liens""".as(LayerTheme.parser.*)
    }
  }

  override def getByTheme(themeId: Option[Int]): Seq[LayerTheme] = {
    database.withConnection{ implicit c =>
      // Anorm binds the interpolated value as a statement parameter rather than splicing it into
      // the SQL text.
      SQL"""SELECT * FROM carto_couches_liens where idtheme = $themeId""".as(LayerTheme.parser.*)
    }
  }

  override def getByLayer(layerId: Int): Seq[LayerTheme] = {
    database.withConnection{ implicit c =>
      SQL"""SELECT * FROM carto_couches_liens where idcouche = $layerId""".as(LayerTheme.parser.*)
    }
  }

  override def get(layerId: Int, themeId: Option[Int]): Option[LayerTheme] = {
    database.withConnection{ implicit c =>
      // singleOpt yields None for zero rows and fails if the pair matches more than one row.
      SQL"""SELECT * FROM carto_couches_liens where idcouche = $layerId and idtheme = $themeId""".as(LayerTheme.parser.singleOpt)
    }
  }

  override def create(layerTheme: LayerTheme): Int = {
    database.withConnection{ implicit c =>
      // executeUpdate returns the number of inserted rows.
      SQL"""INSERT INTO carto_couches_liens(idcouche, idtheme, ordre)
                  values (${layerTheme.layerId}, ${layerTheme.themeId}, ${layerTheme.order})
            """.executeUpdate()
    }
  }

  override def update(layerTheme: LayerTheme): Int = {
    database.withConnection{ implicit c =>
      // Only the order changes; theme and layer pick the row, and 0 is returned when no row
      // matches.
      SQL"""UPDATE carto_couches_liens set
                  ordre = ${layerTheme.order}
                  where idtheme=${layerTheme.themeId}
                  and idcouche=${layerTheme.layerId}
            """.executeUpdate()
    }
  }

  override def delete(layerId: Int, themeId: Option[Int]): Int = {
    database.withConnection{ implicit c =>
      // Returns the number of rows removed, 0 when the pair is absent.
      SQL"""DELETE from carto_couches_liens where
                  idtheme = $themeId and idcouche = $layerId
            """.executeUpdate()
    }
  }

}
