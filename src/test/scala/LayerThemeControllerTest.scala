/*
 * Checks the theme-link routes: reads against the 32 seeded links, then one create, update and
 * delete on a link between layer 32 and theme 9.
 */
import TestService.Routes
import org.junit.Assert.assertEquals
import org.junit.Test
import play.api.libs.json.{JsArray, Json}

class LayerThemeControllerTest {

  private val routes = TestService.startEmpty()

  @Test def readLinks(): Unit = {
    // getAll returns the same links as get, but wraps each layer in a "layer" object.
    assertEquals(32, routes.ask("layertheme.get", "{}").as[JsArray].value.size)
    val all = routes.ask("layertheme.getAll", "{}")
    assertEquals(32, all.as[JsArray].value.size)
    assertEquals(Json.obj("id" -> 0, "name" -> "Zones sensibles aux remontées de nappes", "type" -> 0,
      "url" -> "http://mapsref.brgm.fr/wxs/georisques/risques?VERSION=1.1.1", "layers" -> "REMNAPPE"), (all(0) \ "layer").get)
    // Theme 8 has two links, and their order fields come back ascending.
    assertEquals(Json.arr(Json.obj("layerId" -> 5, "themeId" -> 8, "order" -> 1), Json.obj("layerId" -> 7, "themeId" -> 8, "order" -> 2)),
      routes.ask("layertheme.getByTheme", """{"idtheme": 8}"""))
    assertEquals(Json.arr(Json.obj("layerId" -> 5, "themeId" -> 8, "order" -> 1)),
      routes.ask("layertheme.getByLayerId", """{"idcouche": 5}"""))
    assertEquals(Json.obj("layerId" -> 5, "themeId" -> 8, "order" -> 1),
      routes.ask("layertheme.getLayer", """{"idcouche": 5, "idtheme": 8}"""))
    // Layer 5 has no link to theme 1, so the answer is 404.
    assertEquals(Json.obj("error" -> 404), routes.ask("layertheme.getLayer", """{"idcouche": 5, "idtheme": 1}"""))
  }

  @Test def changeLinks(): Unit = {
    val link = """{"layerId": 32, "themeId": 9, "order": 14}"""
    // The answer reports update and insert counts; creating the same link again answers 401.
    assertEquals(Json.obj("update" -> 0, "insert" -> 1), routes.ask("layertheme.createLayerTheme", link))
    assertEquals(Json.obj("error" -> 401), routes.ask("layertheme.createLayerTheme", link))
    // The update changes the link's order from 14 to 15.
    assertEquals(Json.obj("update" -> 1, "insert" -> 0),
      routes.ask("layertheme.updateLayerTheme", """{"layerId": 32, "themeId": 9, "order": 15}"""))
    assertEquals(Json.obj("layerId" -> 32, "themeId" -> 9, "order" -> 15),
      routes.ask("layertheme.getLayer", """{"idcouche": 32, "idtheme": 9}"""))
    // Updating a link that does not exist answers 401.
    assertEquals(Json.obj("error" -> 401),
      routes.ask("layertheme.updateLayerTheme", """{"layerId": 33, "themeId": 9, "order": 1}"""))
    // The delete reports its removed row under "update".
    assertEquals(Json.obj("update" -> 1, "insert" -> 0),
      routes.ask("layertheme.deleteLayerTheme", """{"idcouche": 32, "idtheme": 9}"""))
    assertEquals(Json.obj("error" -> 404), routes.ask("layertheme.getLayer", """{"idcouche": 32, "idtheme": 9}"""))
  }
}
