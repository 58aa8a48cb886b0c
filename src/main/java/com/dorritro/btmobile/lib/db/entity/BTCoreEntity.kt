/*
 * Room entity for table bt_core_data describing a stored file: name, file id, local path, version
 * string, md5 and creation time, with a readable toString for logging.
 */
package com.dorritro.btmobile.lib.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "bt_core_data")
class BTCoreEntity {
    /**
     * When left at 0, Room assigns a new id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

    @ColumnInfo(name = "name")
    var name: String = ""

    @ColumnInfo(name = "file_id")
    var fileId: String = ""

    @ColumnInfo(name = "path")
    var path: String = ""

    @ColumnInfo(name = "version")
    var version: String = ""

    @ColumnInfo(name = "md5")
    var md5: String = ""

    @ColumnInfo(name = "created_time")
    var createTime: Long = 0

    override fun toString(): String {
        return "BTCoreEntity(id=$id, name='$name', fileId='$fileId', path='$path', version='$version', md5='$md5', createTime=$createTime)"
    }
}
