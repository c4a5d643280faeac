/*
 * Holds a fixed catalogue of map layers and their assignment to numbered themes, as immutable
 * values built once when the object is first accessed. Three LayerType values define the numeric
 * codes that each Layer stores in its type field. The layer vals are then gathered into LAYERS,
 * and LAYERS_LINKS uses LayerTheme records to tie each layer id to a theme id and a position
 * within that theme. Nothing here is computed or changed at run time, but the declaration order
 * inside the object matters, because the two sequences read the vals declared above them.
 */
package utils

import domain.{Layer, LayerTheme, LayerType}

/**
 * Scala initialises an object's vals top to bottom on first access. If a layer or theme val were
 * moved below LAYERS or LAYERS_LINKS, the sequence would capture null and reading `.id` from it
 * would throw during initialisation.
 */
object LayersUtils {

  /**
   * Layers keep only the code, such as WMS.code = 0 or KML.code = 1, not the LayerType itself.
   * Changing a code here therefore changes the value stored in every layer that uses it. WFS (code
   * 2) is not used by any layer in this object.
   */
  val WMS = LayerType(code = 0, name = "WMS", description = "Web Map Service")
  val KML = LayerType(code = 1, name = "KML", description = "Keyhole Markup Language")
  val WFS = LayerType(code = 2, name = "WFS", description = "Web Feature Service")

  /**
   * Each layer pairs a service base URL with the layer name sent to that service. This layer and
   * REM_NAPPE_FIABILITE share one endpoint that already carries VERSION=1.1.1 in its query, so
   * they differ only in `layers`.
   */
  val REM_NAPPE = Layer(
    id = 0, name = "Zones sensibles aux remontées de nappes",
    `type` = WMS.code,
    url = "http://mapsref.brgm.fr/wxs/georisques/risques?VERSION=1.1.1",
    layers = Some("REMNAPPE")
  )
  val REM_NAPPE_FIABILITE = Layer(
    id = 1, name = "Zones sensibles aux remontées de nappes avec prise en compte du niveau de fiabilité",
    `type` = WMS.code,
    url = "http://mapsref.brgm.fr/wxs/georisques/risques?VERSION=1.1.1",
    layers = Some("REMNAPPE_FIAB")
  )
  /**
   * The three ENTITES_O1 layers share one base URL and differ only in the level suffix NV1, NV2 or
   * NV3. LAYERS_LINKS places them in three different themes: piezometer, PC and administration.
   */
  val ENTITES_O1_NV1 = Layer(
    id = 2, name = "Entités hydrogéologiques affleurantes (niveau national)",
    `type` = WMS.code,
    url = "http://www.reseau.eaufrance.fr/geotraitements/bdlisa/services/carto/?",
    layers = Some("ENTITES_O1_NV1")
  )
  val ENTITES_O1_NV2 = Layer(
    id = 3, name = "Entités hydrogéologiques affleurantes (niveau régional)",
    `type` = WMS.code,
    url = "http://www.reseau.eaufrance.fr/geotraitements/bdlisa/services/carto/?",
    layers = Some("ENTITES_O1_NV2")
  )
  val ENTITES_O1_NV3 = Layer(
    id = 4, name = "Entité hydrogéologiques affleurantes (niveau local)",
    `type` = WMS.code,
    url = "http://www.reseau.eaufrance.fr/geotraitements/bdlisa/services/carto/?",
    layers = Some("ENTITES_O1_NV3")
  )
  /**
   * Several of the layers that follow reuse the same few endpoints. For example, geo/zon_FXX
   * serves SAGE, CONTRAT_MILIEU, ZRE and SEG_DPF, and geo/vic serves both vigilance-crues layers.
   * Editing one URL therefore does not affect the others, even when they point to the same
   * service.
   */
  val PLAN_EAU = Layer(
    id = 5, name = "Plan d'eau",
    `type` = WMS.code,
    url = "http://services.sandre.eaufrance.fr/geo/eth_FXX?",
    layers = Some("PlanEau")
  )
  val TRON_HYDRO_ENT_VIGICRUE = Layer(
    id = 6, name = "Tronçons hydrographiques de vigilance crues - Métropole",
    `type` = WMS.code,
    url = "http://services.sandre.eaufrance.fr/geo/vic?",
    layers = Some("TronHydEntVigiCru")
  )
  val TER_HYDRO_ENT_VIGICRUE = Layer(
    id = 7, name = "Territoires hydrographiques de vigilance crues - Métropole",
    `type` = WMS.code,
    url = "http://services.sandre.eaufrance.fr/geo/vic?",
    layers = Some("TerHydroEntVigiCru")
  )
  val HYDRO_ECO_REGION_2 = Layer(
    id = 8, name = "Hydroecorégions de niveau 2 (HER-2)",
    `type` = WMS.code,
    url = "http://services.sandre.eaufrance.fr/geo/mdo_FXX?",
    layers = Some("Hydroecoregion2")
  )
  val TRONCON_ELEM_MASSE_EAU_RIVIERE_FXX = Layer(
    id = 9, name = "Tronçons élémentaires de masse d'eau cours d'eau - 2016",
    `type` = WMS.code,
    url = "http://services.sandre.eaufrance.fr/geo/MasseDEau_VRAP2016?",
    layers = Some("TronconElemMasseDEauRiviere_FXX")
  )
  val AAC_FRA = Layer(
    id = 10, name = "Aires d'Alimentation de Captage (AAC)",
    `type` = WMS.code,
    url = "http://services.sandre.eaufrance.fr/geo/MasseDEau_VRAP2016?",
    layers = Some("AAC_FRA")
  )
  val SAGE = Layer(
    id = 11, name = "Schémas d'Aménagement et de Gestion des Eaux (SAGE) - Métropole",
    `type` = WMS.code,
    url = "http://services.sandre.eaufrance.fr/geo/zon_FXX?",
    layers = Some("Sage")
  )
  val CONTRAT_MILIEU = Layer(
    id = 12, name = "Contrats de milieu - Métropole",
    `type` = WMS.code,
    url = "http://services.sandre.eaufrance.fr/geo/zon_FXX?",
    layers = Some("ContratMilieu")
  )
  val ZONE_SENSIBLE_FXX = Layer(
    id = 13, name = "Zones sensibles - Métropole",
    `type` = WMS.code,
    url = "http://services.sandre.eaufrance.fr/geo/zs_FRA?",
    layers = Some("ZoneSensibleFXX")
  )
  val ZRE = Layer(
    id = 14, name = "Zones de répartition des eaux (ZRE) - Métropole",
    `type` = WMS.code,
    url = "http://services.sandre.eaufrance.fr/geo/zon_FXX?",
    layers = Some("ZRE")
  )
  val PGC_FXX = Layer(
    id = 15, name = "Périmètre de Gestion Collective (PGC) - Métropole",
    `type` = WMS.code,
    url = "http://services.sandre.eaufrance.fr/geo/PGC?",
    layers = Some("PGC_FXX")
  )
  val SEG_DPF = Layer(
    id = 16, name = "Segments du Domaine Public Fluvial (DPF) - Métropole",
    `type` = WMS.code,
    url = "http://services.sandre.eaufrance.fr/geo/zon_FXX?",
    layers = Some("SegDPF")
  )
  /**
   * In WMS, a comma-separated LAYERS value asks the server to draw several layers together into
   * one image. This single Layer therefore stands for five server-side layers.
   */
  val RISQUE_INNONDATION = Layer(
    id = 17, name = "Territoires à Risques d'Inondation (TRI)",
    `type` = WMS.code,
    url = "http://carto.sigloire.fr/cgi-bin/mapserv?",
    layers = Some("n_tri_nant2014_inondable_s_044,n_tri_snaz2014_inondable_s_044,n_tri_aigu2014_carte_inond_s_085,n_tri_noir2015_inondable_s_085,n_tri_ange2013_carte_inond_s_049")
  )
  val SCAN_F_GEOL250 = Layer(
    id = 18, name = "Cartes géologiques 1/250 000ième",
    `type` = WMS.code,
    url = "http://geoservices.brgm.fr/geologie?",
    layers = Some("SCAN_F_GEOL250")
  )
  val IDPR_50M = Layer(
    id = 19, name = "Indice de Développement et de Persistance des Réseaux",
    `type` = WMS.code,
    url = "http://geoservices.brgm.fr/geologie",
    layers = Some("IDPR")
  )
  /**
   * The four Theia_OSO layers share one GeoServer endpoint and use namespace-qualified names of
   * the form "Theia_OSO:name". The prefix is part of the layer name that the server expects.
   */
  val S2_2016_ALL_FEATURES = Layer(
    id = 20, name = "Classification 2016",
    `type` = WMS.code,
    url = "http://cyan.ups-tlse.fr:8080/geoserver/Theia_OSO/wms?",
    layers = Some("Theia_OSO:S2_2016_AllFeatures")
  )
  val S2_2016_ALL_FEATURES_20M = Layer(
    id = 21, name = "Classification 2016 20 m",
    `type` = WMS.code,
    url = "http://cyan.ups-tlse.fr:8080/geoserver/Theia_OSO/wms?",
    layers = Some("Theia_OSO:S2_2016_AllFeatures_20m")
  )
  val VALIDITE_2016 = Layer(
    id = 22, name = "Validité 2016",
    `type` = WMS.code,
    url = "http://cyan.ups-tlse.fr:8080/geoserver/Theia_OSO/wms?",
    layers = Some("Theia_OSO:PixelsValidity_ColorIndexed_S2_2016_AllFeatures")
  )
  val CONFIANCE_2016 = Layer(
    id = 23, name = "Confiance 2016",
    `type` = WMS.code,
    url = "http://cyan.ups-tlse.fr:8080/geoserver/Theia_OSO/wms?",
    layers = Some("Theia_OSO:Confidence_ColorIndexed_S2_2016_AllFeatures")
  )
  /**
   * These georisques.gouv.fr layers and the PPRN/PPRT layers further down all share one base URL.
   * Each is selected only by its own `layers` value.
   */
  val C_GAZ = Layer(
    id = 24, name = "Canalisations de transport de matières dangereuses : Gaz naturel",
    `type` = WMS.code,
    url = "http://georisques.gouv.fr/services?",
    layers = Some("C_GAZ")
  )
  val C_HYDROCARBURES = Layer(
    id = 25, name = "Canalisations de transport de matières dangereuses : Hydrocarbures",
    `type` = WMS.code,
    url = "http://georisques.gouv.fr/services?",
    layers = Some("C_HYDROCARBURES")
  )
  val C_PRODUITS_CHIM = Layer(
    id = 26, name = "Canalisations de transport de matières dangereuses : Produits chimiques",
    `type` = WMS.code,
    url = "http://georisques.gouv.fr/services?",
    layers = Some("C_PRODUITS_CHIM")
  )
  val MASSE_EAU_SOUTERRAINE = Layer(
    id = 27, name = "Masse d\"eau souterraine Métropole",
    `type` = WMS.code,
    url = "http://services.sandre.eaufrance.fr/geo/mdo_FXX?",
    layers = Some("MasseDEauSouterraine")
  )
  val REGION_BIOGEOGRAPHIQUE = Layer(
    id = 28, name = "Régions biogéographique",
    `type` = WMS.code,
    url = "http://ws.carmencarto.fr/WMS/119/fxx_ref?",
    layers = Some("MNHN___INPN___Metropole")
  )
  val RESEAU_ELECTRIQUE = Layer(
    id = 29, name = "Réseau éléctrique",
    `type` = WMS.code,
    url = "https://carto.atlasante.fr/cgi-bin/mapserv?",
    layers = Some("MetropoleReseauelectriqueBDTop")
  )
  val TERRITOIRE_RISQUE_IMPORTANT_INONDATIONS = Layer(
    id = 30, name = "Territoires à Risques Importants d\"Inondation",
    `type` = WMS.code,
    url = "http://ws.carmen.developpement-durable.gouv.fr/WMS/203/communes_tri?",
    layers = Some("Territoires_a_Risques_Importants_d_Inondation")
  )
  val PPRN_COMMUNE_RISQINOND_APPROUV = Layer(
    id = 31, name = "Communes concernées par un PPR Inondation approuvé",
    `type` = WMS.code,
    url = "http://georisques.gouv.fr/services?",
    layers = Some("PPRN_COMMUNE_RISQINOND_APPROUV")
  )
  val PPRT_COMMUNE_RISQIND_APPROUV = Layer(
    id = 32, name = "Communes concernées par un PPR Risque industriel approuvé",
    `type` = WMS.code,
    url = "http://georisques.gouv.fr/services?",
    layers = Some("PPRT_COMMUNE_RISQIND_APPROUV")
  )
  val PPRT_COMMUNE_GASPAR = Layer(
    id = 33, name = "Communes concernées par un PPR technologiques",
    `type` = WMS.code,
    url = "http://georisques.gouv.fr/services?",
    layers = Some("PPRT_COMMUNE_GASPAR")
  )
  /**
   * EPCI is the only layer with KML.code as its type. Its url names a .kml file rather than a
   * service endpoint, and `layers` is still set to "EPCI".
   */
  val EPCI = Layer(
    id = 34, name = "EPCI",
    `type` = KML.code,
    url = "https://app.example/backend/kml/EPCI_2018.kml",
    layers = Some("EPCI")
  )

  /**
   * LAYERS holds all 35 layer vals, so each id from 0 to 34 appears exactly once. The list is not
   * in id order. The first nineteen entries are sorted alphabetically by val name, from AAC_FRA to
   * ZRE, and the rest follow in ascending id from IDPR_50M (19) to EPCI (34). A new layer needs an
   * entry here as well as its own val.
   */
  val LAYERS: Seq[Layer] =
    Seq(
      AAC_FRA,
      CONTRAT_MILIEU,
      ENTITES_O1_NV1,
      ENTITES_O1_NV2,
      ENTITES_O1_NV3,
      HYDRO_ECO_REGION_2,
      PGC_FXX,
      PLAN_EAU,
      REM_NAPPE,
      REM_NAPPE_FIABILITE,
      RISQUE_INNONDATION,
      SAGE,
      SCAN_F_GEOL250,
      SEG_DPF,
      TER_HYDRO_ENT_VIGICRUE,
      TRON_HYDRO_ENT_VIGICRUE,
      TRONCON_ELEM_MASSE_EAU_RIVIERE_FXX,
      ZONE_SENSIBLE_FXX,
      ZRE,
      IDPR_50M,
      S2_2016_ALL_FEATURES,
      S2_2016_ALL_FEATURES_20M,
      VALIDITE_2016,
      CONFIANCE_2016,
      C_GAZ,
      C_HYDROCARBURES,
      C_PRODUITS_CHIM,
      MASSE_EAU_SOUTERRAINE,
      REGION_BIOGEOGRAPHIQUE,
      RESEAU_ELECTRIQUE,
      TERRITOIRE_RISQUE_IMPORTANT_INONDATIONS,
      PPRN_COMMUNE_RISQINOND_APPROUV,
      PPRT_COMMUNE_RISQIND_APPROUV,
      PPRT_COMMUNE_GASPAR,
      EPCI
    )

  /**
   * The theme ids are wrapped in Option because they go straight into LayerTheme.themeId. Ids run
   * from 0 to 11. Theme ids 1, 3, 4 and 10 (hydrometer, hydromorphology, hydrobiology and
   * nature/landscape) are not used by any entry in LAYERS_LINKS.
   */
  val PIEZOMETER_THEME_ID: Option[Int] = Some(0)
  val HYDROMETER_THEME_ID: Option[Int] = Some(1)
  val METEOROLOGY_THEME_ID: Option[Int] = Some(2)
  val HYDROMORPHOLOGY_THEME_ID: Option[Int] = Some(3)
  val HYDROBIOLOGY_THEME_ID: Option[Int] = Some(4)
  val PC_THEME_ID: Option[Int] = Some(5)
  val AGRO_THEME_ID: Option[Int] = Some(6)
  val INDUSTRY_THEME_ID: Option[Int] = Some(7)
  val WATERSUPPLY_THEME_ID: Option[Int] = Some(8)
  val ADMINISTRATION_THEME_ID: Option[Int] = Some(9)
  val NATURE_LANDSCAPE_THEME_ID: Option[Int] = Some(10)
  val GROUND_BASEMENT_THEME_ID: Option[Int] = Some(11)

  /**
   * LAYERS_LINKS has 32 entries, and no layer id appears in more than one, so each layer belongs
   * to at most one theme. PPRT_COMMUNE_RISQIND_APPROUV, PPRT_COMMUNE_GASPAR and EPCI appear in
   * LAYERS but have no entry here. Links are built from `.id` of the layer vals, so renumbering a
   * layer keeps its link consistent, while theme ids come only from the constants above.
   */
  val LAYERS_LINKS: Seq[LayerTheme] =
    // `order` counts from 1 within each theme, independently of position in this Seq. For example,
    // the piezometer theme gets REM_NAPPE 1, REM_NAPPE_FIABILITE 2 and ENTITES_O1_NV1 3 here, then
    // PGC_FXX 4 and CONFIANCE_2016 5 further down. The administration theme runs from 1 to 13
    // across the whole list. When adding a link, take the next free number in its theme rather
    // than the next line position.
    Seq(
      LayerTheme(layerId = REM_NAPPE.id, themeId = PIEZOMETER_THEME_ID, order = Some(1)),
      LayerTheme(layerId = REM_NAPPE_FIABILITE.id, themeId = PIEZOMETER_THEME_ID, order = Some(2)),
      LayerTheme(layerId = ENTITES_O1_NV1.id, themeId = PIEZOMETER_THEME_ID, order = Some(3)),

      LayerTheme(layerId = ENTITES_O1_NV2.id, themeId = PC_THEME_ID, order = Some(1)),

      LayerTheme(layerId = ENTITES_O1_NV3.id, themeId = ADMINISTRATION_THEME_ID, order = Some(1)),

      LayerTheme(layerId = PLAN_EAU.id, themeId = WATERSUPPLY_THEME_ID, order = Some(1)),
      LayerTheme(layerId = TRON_HYDRO_ENT_VIGICRUE.id, themeId = ADMINISTRATION_THEME_ID, order = Some(2)),
      LayerTheme(layerId = TER_HYDRO_ENT_VIGICRUE.id, themeId = WATERSUPPLY_THEME_ID, order = Some(2)),
      LayerTheme(layerId = HYDRO_ECO_REGION_2.id, themeId = ADMINISTRATION_THEME_ID, order = Some(3)),
      LayerTheme(layerId = TRONCON_ELEM_MASSE_EAU_RIVIERE_FXX.id, themeId = ADMINISTRATION_THEME_ID, order = Some(4)),
      LayerTheme(layerId = AAC_FRA.id, themeId = ADMINISTRATION_THEME_ID, order = Some(5)),
      LayerTheme(layerId = SAGE.id, themeId = ADMINISTRATION_THEME_ID, order = Some(6)),
      LayerTheme(layerId = CONTRAT_MILIEU.id, themeId = ADMINISTRATION_THEME_ID, order = Some(7)),
      LayerTheme(layerId = ZONE_SENSIBLE_FXX.id, themeId = ADMINISTRATION_THEME_ID, order = Some(8)),

      LayerTheme(layerId = ZRE.id, themeId = GROUND_BASEMENT_THEME_ID, order = Some(1)),
      LayerTheme(layerId = PGC_FXX.id, themeId = PIEZOMETER_THEME_ID, order = Some(4)),

      LayerTheme(layerId = SEG_DPF.id, themeId = AGRO_THEME_ID, order = Some(1)),
      LayerTheme(layerId = RISQUE_INNONDATION.id, themeId = AGRO_THEME_ID, order = Some(2)),
      LayerTheme(layerId = SCAN_F_GEOL250.id, themeId = AGRO_THEME_ID, order = Some(3)),
      LayerTheme(layerId = IDPR_50M.id, themeId = AGRO_THEME_ID, order = Some(4)),

      LayerTheme(layerId = S2_2016_ALL_FEATURES.id, themeId = INDUSTRY_THEME_ID, order = Some(1)),
      LayerTheme(layerId = S2_2016_ALL_FEATURES_20M.id, themeId = INDUSTRY_THEME_ID, order = Some(2)),
      LayerTheme(layerId = VALIDITE_2016.id, themeId = INDUSTRY_THEME_ID, order = Some(3)),
      LayerTheme(layerId = CONFIANCE_2016.id, themeId = PIEZOMETER_THEME_ID, order = Some(5)),
      LayerTheme(layerId = C_GAZ.id, themeId = PC_THEME_ID, order = Some(2)),
      LayerTheme(layerId = C_HYDROCARBURES.id, themeId = METEOROLOGY_THEME_ID, order = Some(1)),

      LayerTheme(layerId = C_PRODUITS_CHIM.id, themeId = INDUSTRY_THEME_ID, order = Some(4)),

      LayerTheme(layerId = MASSE_EAU_SOUTERRAINE.id, themeId = ADMINISTRATION_THEME_ID, order = Some(9)),

      LayerTheme(layerId = REGION_BIOGEOGRAPHIQUE.id, themeId = ADMINISTRATION_THEME_ID, order = Some(10)),

      LayerTheme(layerId = RESEAU_ELECTRIQUE.id, themeId = ADMINISTRATION_THEME_ID, order = Some(11)),

      LayerTheme(layerId = TERRITOIRE_RISQUE_IMPORTANT_INONDATIONS.id, themeId = ADMINISTRATION_THEME_ID, order = Some(12)),

      LayerTheme(layerId = PPRN_COMMUNE_RISQINOND_APPROUV.id, themeId = ADMINISTRATION_THEME_ID, order = Some(13))
    )
}
