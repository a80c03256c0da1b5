/*
 * The presenter-facing side of the picker; from Java, isAttached reads as isAttached().
 */
package co.lorbemex.android

/** The region (country) picker as its presenter drives it. */
interface RegionCodeView {
    fun close()

    fun showCountries(countries: MutableList<Country>)

    val isAttached: Boolean

    fun returnRegionCode(regionCode: String)
}
