/*
 * Room entity for table file_data recording a file's url, local path, name, version, md5 and
 * creation time; toString lists every field for logging.
 */
package com.dorritro.btmobile.lib.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "file_data")
class FileEntity {
    /**
     * An id of 0 tells Room to generate the key when the row is inserted.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

    @ColumnInfo(name = "created_time")
    var createTime: Long = 0

    @ColumnInfo(name = "name")
    var name: String = ""

    @ColumnInfo(name = "url")
    var url: String = ""

    @ColumnInfo(name = "path")
    var path: String = ""

    /**
     * 版本
     */
    @ColumnInfo(name = "version")
    var version: String = ""
    @ColumnInfo(name = "md5")
    var md5: String = ""

    override fun toString(): String {
        return "FileEntity(id=$id, name='$name', url='$url', path='$path', version='$version', md5='$md5', createTime=$createTime)"
    }
}
