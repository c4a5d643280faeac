/*
 * Reads layers from carto_couches and the links between layers and themes from
 * carto_couches_liens. It also fetches KML outlines with station codes for communes, departments,
 * watersheds (carto_bassins) and single stations. Each method opens its own connection, except
 * assignLayers, which runs in one transaction. getKmlAndStationsByStation finds a station's
 * watershed and then calls getKmlAndStationsByWatershed.
 */
package dao

import javax.inject.Inject

import anorm.SqlParser.{get, str}
import anorm._
import dao.itf.LayerDao
import domain.kml.{KmlStationsCity, WatershedStation}
import domain.{Layer, ThemeLayer}
import play.api.db.Database

class AnormLayerDao @Inject()(database: Database) extends LayerDao {

  override def getAll(): Seq[Layer] = {
    database.withConnection{ implicit c =>
      SQL"""SELECT * FROM carto_couches ORDER BY id""".as(Layer.parser.*)
    }
  }

  override def getById(id: Int): Option[Layer] = {
    database.withConnection{ implicit c =>
      // singleOpt gives None when no row matches and fails if several rows do.
      SQL"""SELECT * FROM carto_couches where id = $id""".as(Layer.parser.singleOpt)
    }
  }

  /**
   * The layers linked to a theme, each with the theme id and its order in that theme.
   */
  override def getByThemeId(themeId: Int): Seq[ThemeLayer] = {
    database.withConnection{ implicit c =>
      // Ties in ordre are broken by layer id; for theme 0 the seeds give ids 0, 1, 2, 15, 23 with
      // ordre 1 to 5.
      SQL"""SELECT c.*, l.idtheme, l.ordre FROM carto_couches c
                  JOIN carto_couches_liens l ON l.idcouche = c.id
                  where l.idtheme = $themeId ORDER BY l.ordre, c.id""".as(ThemeLayer.parser.*)
    }
  }

  /**
   * Replaces the links of a theme by one link per layer, with the layer's order; returns the
   * number of links created.
   */
  override def assignLayers(themeId: Int, layers: Seq[ThemeLayer]): Int = {
    // The delete and the inserts commit together, so a failing insert also rolls back the delete
    // and leaves the old links in place.
    database.withTransaction{ implicit c =>
      SQL"""DELETE FROM carto_couches_liens where idtheme = $themeId""".executeUpdate()
      // Each insert counts 1, so the sum is the number of links; an empty list returns 0 and
      // leaves the theme with no links.
      layers.map(layer =>
        SQL"""INSERT INTO carto_couches_liens(idcouche, idtheme, ordre) values (${layer.id}, $themeId, ${layer.ordre})""".executeUpdate()
      ).sum
    }
  }

  override def getByUrl(url: String): Seq[Layer] = {
    database.withConnection{ implicit c =>
      // The match is exact: the seeded georisques URL returns layers 24, 25, 26, 31, 32 and 33.
      SQL"""SELECT * FROM carto_couches where lien = $url ORDER BY id""".as(Layer.parser.*)
    }
  }

  override def getByName(name: String): Seq[Layer] = {
    database.withConnection{ implicit c =>
      SQL"""SELECT * FROM carto_couches where nom = $name ORDER BY id""".as(Layer.parser.*)
    }
  }

  override def getByLayer(layer: String): Seq[Layer] = {
    database.withConnection{ implicit c =>
      SQL"""SELECT * FROM carto_couches where codecouches = $layer ORDER BY id""".as(Layer.parser.*)
    }
  }

  override def getByType(typeLayer: Int): Seq[Layer] = {
    database.withConnection{ implicit c =>
      SQL"""SELECT * FROM carto_couches where typecouche = $typeLayer ORDER BY id""".as(Layer.parser.*)
    }
  }

  /**
   * Returns the affected row count from executeUpdate.
   */
  override def create(layer: Layer): Int = {
    database.withConnection{ implicit c =>
      // The id comes from the caller rather than the database; the call returns 1 when the row is
      // inserted.
      SQL"""INSERT INTO carto_couches(id, nom, typecouche, lien, codecouches)
                  values (${layer.id}, ${layer.name}, ${layer.`type`}, ${layer.url}, ${layer.layers})
            """.executeUpdate()
    }
  }

  override def getKmlAndStationsByCity(stationType: String, code: String): Option[KmlStationsCity] = {
    database.withConnection{ implicit c =>
      // An unknown commune gives None and the station query is skipped; a commune whose kml is
      // NULL still gives Some, with kml None.
      SQL"""SELECT kml FROM carto_communes where code = $code""".as(get[Option[String]]("kml").singleOpt).map { kml =>
        val stations = SQL"""SELECT code FROM carto_stations
                  where codecommune = $code and typestation = $stationType ORDER BY code""".as(str("code").*)
        KmlStationsCity(code, kml, stations)
      }
    }
  }

  /**
   * One entry per watershed that holds stations of that type in the communes of the department.
   */
  override def getKmlAndStationsByDept(stationType: String, code: String): Seq[WatershedStation] = {
    val rows = database.withConnection{ implicit c =>
      // This returns one row per station; the inner joins drop any station whose commune or
      // watershed is not found.
      SQL"""SELECT b.code AS watershed, b.kml, s.code AS station FROM carto_stations s
                  JOIN carto_communes c ON c.code = s.codecommune
                  JOIN carto_bassins b ON b.code = s.codebassin
                  where c.departement = $code and s.typestation = $stationType
                  ORDER BY b.code, s.code""".as((str("watershed") ~ get[Option[String]]("kml") ~ str("station")).*)
    }
    // Example: rows (B1, kml-b1, P1), (B1, kml-b1, P3), (B2, None, P2) give distinct pairs (B1,
    // kml-b1) and (B2, None); the backquoted pattern then collects P1, P3 for B1 and P2 for B2,
    // keeping the ORDER BY order.
    rows.map { case watershed ~ kml ~ _ => (watershed, kml) }.distinct.map { case (watershed, kml) =>
      WatershedStation(watershed, kml, rows.collect { case `watershed` ~ _ ~ station => station })
    }
  }

  /**
   * The kml is None when no watershed has that code.
   */
  override def getKmlAndStationsByWatershed(stationType: String, code: String): WatershedStation = {
    database.withConnection{ implicit c =>
      // singleOpt yields Option[Option[String]], and flatten maps both an unknown code and a NULL
      // kml to None; the stations are still queried, so an unknown code gives an empty list.
      val kml = SQL"""SELECT kml FROM carto_bassins where code = $code""".as(get[Option[String]]("kml").singleOpt).flatten
      val stations = SQL"""SELECT code FROM carto_stations
                  where codebassin = $code and typestation = $stationType ORDER BY code""".as(str("code").*)
      WatershedStation(code, kml, stations)
    }
  }

  /**
   * Answers for the watershed of the station of that type and code; an unknown station, or one
   * with no watershed, gives an empty watershed code.
   */
  override def getKmlAndStationsByStation(stationType: String, code: String): WatershedStation = {
    val watershed = database.withConnection{ implicit c =>
      // Taking headOption of all rows means duplicate code and type pairs use the first row
      // instead of failing; flatten maps both a missing row and a NULL codebassin to None.
      SQL"""SELECT codebassin FROM carto_stations where code = $code and typestation = $stationType"""
        .as(get[Option[String]]("codebassin").*).headOption.flatten
    }
    // The watershed lookup then runs with "" as its code.
    getKmlAndStationsByWatershed(stationType, watershed.getOrElse(""))
  }
}
