package com.dorritro.btmobile.ui.picker.data

/** The rating standards of the battery test's step 2 (same order as battery_test_step2_choose) and their step-3 choices. */
object OptionsWindowHelper {
    class DataMode(val firstItem: String, val secondItem: String, val secondShow: String)

    @JvmField
    val STANDARDS = listOf("CCA", "BCI", "CA", "MCA", "JIS", "DIN", "IEC", "EN", "SAE")

    private val ranges = mapOf("CCA" to 100..2000, "BCI" to 100..2000, "CA" to 100..2000, "MCA" to 100..2000,
        "DIN" to 100..1400, "IEC" to 100..1400, "EN" to 100..2000, "SAE" to 100..2000)

    /** JIS models; the leading number is the performance rank sent as the rated value. */
    private val jis = listOf("26A17", "28A19", "32B20", "34B19", "38B20", "40B19", "44B19", "46B24", "50B24", "55B24", "55D23",
        "65D23", "75D23", "80D26", "85D26", "95D31", "105D31", "115D31", "130E41", "145F51", "165G51", "195H52", "245H52")

    @JvmStatic
    fun getListData(type: String): List<String> = if (type == "JIS") jis else emptyList()

    /** The hint of the typed value: its allowed range. */
    @JvmStatic
    fun getSelectNumber(type: String): String = ranges[type]?.let { "${it.first}-${it.last}" } ?: ""

    @JvmStatic
    fun checkValue(type: String, value: Int): Boolean = ranges[type]?.contains(value) ?: false

    @JvmStatic
    fun getData(step2Index: Int, step3Index: Int): DataMode {
        val type = STANDARDS[step2Index]
        val show = getListData(type)[step3Index]
        return DataMode(type, show.takeWhile { it.isDigit() }, show)
    }
}
