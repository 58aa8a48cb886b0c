package com.dorritro.btmobile.lib.bean.response

/** Dimensions (mm), voltage, cell count and pictures of one BCI group. */
data class ResponseBatteryCarDetail(
    val length: Double = 0.0,
    val width: Double = 0.0,
    val height: Double = 0.0,
    val volt: String = "",
    val batteryUnit: String = "",
    val fileData: List<FileData> = emptyList()
) {
    data class FileData(val fileUrl: String = "")
}
