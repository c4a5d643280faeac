package utils

import javax.inject._

import controllers.{LayerController, LayerThemeController, ThemeController}
import dao.itf.{LayerDao, LayerThemeDao, ThemeDao}
import fr.aquasys.rabbitmq.util.LogUtil

/**
 * Creates the default themes, layers and layer-theme links
 * when the application starts, if they don't exist yet.
 */
@Singleton
class OnStartupModule @Inject() (logUtil: LogUtil, themeDao: ThemeDao, themeController: ThemeController, layerDao: LayerDao,
                                 layerThemeDao: LayerThemeDao, layerController: LayerController, layerThemeController: LayerThemeController) {
  // Checking if default themes have already been created
  logUtil.info("Checking if default themes exist")
  /**
   * Each table is seeded only when it is completely empty. A table with any existing rows is left
   * as is, and missing defaults are not added.
   */
  val themes = themeDao.getThemes()
  if (themes.isEmpty) {
    themeController.insertAquaDBThemes()
  } else {
    logUtil.info("Default themes already created")
  }

  // Checking if layers exist
  logUtil.info("Checking if default layers exist")
  val layers = layerDao.getAll()
  if (layers.isEmpty) {
    layerController.insertDefaultLayers()
  } else {
    logUtil.info("Default layers already created")
  }

  // Checking if layer-theme links exist
  logUtil.info("Checking if default layer-theme links exist")
  /**
   * This check runs after themes and layers have been seeded, in this fixed order, on
   * construction.
   */
  val layerThemes = layerThemeDao.getAll()
  if (layerThemes.isEmpty) {
    layerThemeController.insertDefaultLayerThemes()
  } else {
    logUtil.info("Default layer-theme links already created")
  }

}
