/*
 * Room data-access interface for the report table. Reports can be hidden by setting has_upload to
 * 2 instead of removing the row. The queries whose names end in Show return only rows with
 * has_upload below 2, newest id first.
 */
package com.dorritro.btmobile.lib.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dorritro.btmobile.lib.db.entity.ReportEntity

@Dao
interface ReportDao {

    /**
     * On a key clash the old row is replaced; the returned Long is the row id of the inserted
     * record.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: ReportEntity): Long

    @Delete
    fun deleteReport(reportEntity: ReportEntity)

    @Query("DELETE FROM report WHERE id = :id")
    fun deleteById(id: Long)

    /**
     * Hides the row from the Show queries but keeps it in the table; deleteById removes it
     * outright.
     */
    @Query("UPDATE report SET has_upload = 2 WHERE id = :id")
    fun updateReportForIdDelete(id: Long)

    @Query("UPDATE report SET has_upload = 2 WHERE test_report_id = :testReportId")
    fun updateReportForDelete(testReportId: String)

    @Query("SELECT * FROM report WHERE user_id = :userId ORDER BY id desc")
    fun getByUserId(userId: String): List<ReportEntity>?

    @Query("SELECT * FROM report WHERE user_id = :userId AND create_time = :createTime AND has_upload < 2 ORDER BY id desc")
    fun getByUserTimeShow(userId: String, createTime: Long): List<ReportEntity>

    @Query("SELECT * FROM report WHERE id = :id")
    fun getById(id: String): ReportEntity?

    @Query("SELECT * FROM report WHERE user_id = :userId AND has_upload < 2 ORDER BY id desc")
    fun getByUserIdShow(userId: String): List<ReportEntity>?

    @Query("SELECT * FROM report WHERE user_id = :userId AND has_upload = :hasUpload")
    fun queryByHasUpload(userId: String, hasUpload: Int): List<ReportEntity>

    /**
     * Matches on create_time rather than id, so every report sharing that timestamp gets the same
     * report id and upload state.
     */
    @Query("UPDATE report SET test_report_id = :testReportId, has_upload = :hasUpload WHERE create_time = :createTime")
    fun updateReport(testReportId: String, hasUpload: Int, createTime: Long)

}
