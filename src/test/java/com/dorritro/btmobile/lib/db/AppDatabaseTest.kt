/*
 * Exercises the app's Room database against real SQLite: the schema version, the three tables, and
 * the DAO calls for reports, downloaded files and core firmware. Room will not run queries on the
 * main thread, so each check runs inside offMain, which blocks until a worker thread finishes.
 * resetDb clears the cached database singleton through reflection before each test, and the `db`
 * getter then asks AppDatabase for a new instance bound to the current test's application. The
 * report checks follow one row's life in order: insert, upload mark, soft delete by id or by
 * server id, then hard delete.
 */
package com.dorritro.btmobile.lib.db

import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.db.entity.BTCoreEntity
import com.dorritro.btmobile.lib.db.entity.FileEntity
import com.dorritro.btmobile.lib.db.entity.ReportEntity
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Room refuses the main thread, so each check runs on a worker thread. */
fun <T> offMain(block: () -> T): T = Executors.newSingleThreadExecutor().submit<T> { block() }.get()

/** Drops the process-wide database of an earlier test (its files went with that test's app). */
fun resetDb() = AppDatabase::class.java.getDeclaredField("instance").run { isAccessible = true; set(null, null) }

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    /**
     * This is a getter, not a stored value, so each use goes through getInstance; after resetDb
     * that call builds a new database.
     */
    private val db get() = AppDatabase.getInstance(BaseApplication.instance)

    /**
     * Only the user and the creation time differ between the rows built here; the battery values
     * stay the same, so 12.6 can be read back from any row.
     */
    private fun report(user: String, time: Long) = ReportEntity().apply { user_id = user; create_time = time; battery_vol = 12.6f; battery_cca = 600 }

    @org.junit.Before
    fun setUp() = resetDb()

    @Test
    fun localStore_reportsFilesAndCoreFirmware() = offMain {
        val sqlite = db.openHelper.readableDatabase
        // The open helper reports the schema version it created, which here is 10.
        assertEquals(10, sqlite.version)
        val tables = sqlite.query("SELECT name FROM sqlite_master WHERE type = 'table'").use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
        assertTrue(tables.containsAll(listOf("report", "file_data", "bt_core_data")))

        val dao = db.reportData()
        val a = dao.insert(report("u1", 1000))
        val b = dao.insert(report("u1", 2000))
        dao.insert(report("u2", 3000))
        // Rows come back newest first: b (time 2000) comes before a (time 1000), and u2's row is
        // left out.
        assertEquals(listOf(b, a), dao.getByUserId("u1")!!.map { it.id })
        assertEquals(12.6f, dao.getById("$a")!!.battery_vol, 0.0001f)
        // uploaded: md5 stored and flag set, matched by create_time
        dao.updateReport("md5-1", 1, 1000)
        assertEquals("md5-1", dao.getById("$a")!!.test_report_id)
        assertEquals(listOf(a), dao.queryByHasUpload("u1", 1).map { it.id })
        // With a time of 2000, only b is returned, not a.
        assertEquals(listOf(b), dao.getByUserTimeShow("u1", 2000).map { it.id })
        // marked deleted (by id and by server id) drop out of the shown list
        dao.updateReportForIdDelete(b)
        dao.updateReportForDelete("md5-1")
        assertTrue(dao.getByUserIdShow("u1")!!.isEmpty())
        // Both soft deletes leave the rows in place; only the shown list drops them.
        assertEquals(2, dao.getByUserId("u1")!!.size)
        dao.deleteById(a)
        // getById takes the id as a string and returns null once the row is gone.
        assertNull(dao.getById("$a"))

        val files = db.fileDao()
        // insert returns the new row id, which deleteById then uses.
        val fid = files.insert(FileEntity().apply { name = "f.zip"; url = "http://h/f.zip"; path = "/tmp/f.zip"; createTime = 5 })
        assertEquals(listOf("/tmp/f.zip"), files.queryByUrl("http://h/f.zip").map { it.path })
        files.deleteById(fid)
        assertTrue(files.queryByUrl("http://h/f.zip").isEmpty())

        db.btCoreDao().insert(BTCoreEntity().apply { name = "core"; fileId = "101"; version = "2.41"; path = "/tmp/c.bin"; md5 = "x" })
        // single() also shows that exactly one core row exists for file id "101".
        assertEquals("2.41", db.btCoreDao().queryByFileId("101").single().version)
    }
}
