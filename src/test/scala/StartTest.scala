/*
 * Checks that start seeds 12 themes, 35 layers and 32 links on an empty database and adds none
 * when it runs again.
 */
import org.junit.Assert.assertEquals
import org.junit.Test

class StartTest {

  private def counts = Seq("carto_themes", "carto_couches", "carto_couches_liens").map(TestService.count)

  @Test def startSeedsDefaultsOnlyOnAnEmptyDatabase(): Unit = {
    TestService.startEmpty()
    assertEquals(Seq(12, 35, 32), counts)
    Main.start(TestService.database)
    assertEquals(Seq(12, 35, 32), counts)
  }
}
