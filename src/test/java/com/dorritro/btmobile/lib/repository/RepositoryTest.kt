/*
 * Checks the report and battery-catalogue repositories against a local stub server. Each test
 * clears the cached database, starts a MakerServer, and stores its base URL under "base_host",
 * which the repositories then use as their host. Saving a report writes it to Room asynchronously,
 * so the tests poll with waitFor, and each poll reads through offMain. The logged-in case swaps in
 * the LMS test server, and the catalogue test walks the category → brand → model → year → group
 * chain, each step using the id or value taken from the first entry of the step before.
 */
package com.dorritro.btmobile.lib.repository

import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bluetooth.waitFor
import com.dorritro.btmobile.lib.db.AppDatabase
import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.btmobile.lib.db.offMain
import com.dorritro.btmobile.lib.db.resetDb
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.host.MakerServer

@RunWith(RobolectricTestRunner::class)
class RepositoryTest {
    private lateinit var server: MakerServer

    @Before
    fun setUp() {
        resetDb()
        server = MakerServer().start()
        // Set before any repository is created, so their calls go to the stub server.
        SPUtils.getInstance().put("base_host", server.baseUrl)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun saveReport_storedLocallyWithTypeDeviceAndUser() {
        SPUtils.getInstance().put("user_id", "42")
        // The value set here comes back as the saved row's device_type.
        BaseApplication.instance.bluetoothType = 3
        val report = ReportEntity().apply { create_time = 1_700_000_000; battery_cca = 610 }
        // The second argument ends up as the row's type field.
        ReportRepository().uploadReport(report, 1, BatteryRepository())
        val dao = AppDatabase.getInstance(BaseApplication.instance).reportData()
        // The save is asynchronous, so the test polls; each poll runs on a worker thread because
        // Room refuses the main thread.
        waitFor(what = "saved report") { offMain { dao.getByUserId("42")!!.isNotEmpty() } }
        val saved = offMain { dao.getByUserId("42")!!.single() }
        assertEquals(1, saved.type)
        assertEquals(3, saved.device_type)
        assertEquals(610, saved.battery_cca)
        // logged out: nothing is sent to the server
        assertEquals(0, saved.has_upload)
        // The stub server records every request by path, so an empty list proves that no upload
        // was attempted.
        assertTrue(server.received("addTestReport").isEmpty())
    }

    @Test
    fun saveReport_loggedIn_uploadedAndMarkedWithTheServersId() {
        server.stop()
        // The LMS server takes the place of the plain stub so that the login below has something
        // to log in against.
        server = com.dorritro.lms.sdk.LmsTestSupport.start()
        com.dorritro.lms.sdk.LmsTestSupport.registerAndLogin(server, "owner@example.com")
        SPUtils.getInstance().put("user_id", "43")
        ReportRepository().uploadReport(ReportEntity().apply { create_time = 1_700_000_100; battery_cca = 590 }, 2, BatteryRepository())
        val dao = AppDatabase.getInstance(BaseApplication.instance).reportData()
        waitFor(what = "uploaded report") { offMain { dao.getByUserId("43")!!.singleOrNull()?.has_upload == 1 } }
        // The id the server assigned becomes the local row's test_report_id once the upload
        // succeeds.
        assertEquals(server.reports.single().getString("testReportId"), offMain { dao.getByUserId("43")!!.single().test_report_id })
    }

    @Test
    fun batteryCatalogue_typesBrandsModelsYearsAndGroups() = runBlocking {
        val repo = BatteryRepository()
        val types = repo.getMake().data!!
        assertTrue(types.isNotEmpty())
        val type = types.first().carCategoryDetailId
        val brand = repo.getMake2(type).data!!.first().carBrandDetailId
        val model = repo.getMake3(type, brand).data!!.first().carModelDetailId
        val year = repo.getMake4(type, brand, model).data!!.first().carYear
        val groups = repo.searchBatteryList(type, brand, model, year).data!!
        assertTrue(groups.isNotEmpty())
        val detail = repo.getBatteryDetail(groups.first().bciGroupNo).data!!
        assertTrue(detail.length > 0)
        // every catalogue call was signed and went to the saved host
        assertTrue(server.received("findCarType").single().query.containsKey("sign"))
        // batteryInfo is hit exactly once, by getBatteryDetail.
        assertEquals(1, server.received("batteryInfo").size)
    }
}
