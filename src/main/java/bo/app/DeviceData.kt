/*
 * Holds a snapshot of device attributes and turns it into a JSON object keyed by DeviceKey names.
 * Every key passes through putDeviceKey, so an enabled device object allowlist in the
 * configuration can drop it. Instances come from DeviceDataBuilder, filled either by its setters
 * or by createFromJson reading a JSON object back. isEmpty and hasNotificationsEnabled both
 * rebuild the JSON on each call, so they apply the same filtering as forJsonPut.
 */
package bo.app

import com.braze.configuration.BrazeConfigurationProvider
import com.braze.enums.DeviceKey
import com.braze.enums.DeviceKey.AD_TRACKING_ENABLED
import com.braze.enums.DeviceKey.ANDROID_VERSION
import com.braze.enums.DeviceKey.CARRIER
import com.braze.enums.DeviceKey.GOOGLE_ADVERTISING_ID
import com.braze.enums.DeviceKey.IS_BACKGROUND_RESTRICTED
import com.braze.enums.DeviceKey.LOCALE
import com.braze.enums.DeviceKey.MODEL
import com.braze.enums.DeviceKey.NOTIFICATIONS_ENABLED
import com.braze.enums.DeviceKey.RESOLUTION
import com.braze.enums.DeviceKey.TIMEZONE
import com.braze.models.IPutIntoJson
import com.braze.support.BrazeLogger
import com.braze.support.BrazeLogger.brazelog
import com.braze.support.JsonUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * Every field is nullable, and a null field is left out of the export. googleAdvertisingId and
 * adTrackingEnabled are private, so outside code sees them only through forJsonPut.
 */
internal class DeviceData constructor(
    val configurationProvider: BrazeConfigurationProvider,
    val androidVersion: String?,
    val carrier: String?,
    val model: String?,
    val locale: String?,
    val timezone: String?,
    val resolution: String?,
    val notificationsEnabled: Boolean?,
    val backgroundRestricted: Boolean?,
    private val googleAdvertisingId: String?,
    private val adTrackingEnabled: Boolean?
) : IPutIntoJson<JSONObject>, Emptiable {

    /**
     * True when no key survives, because every value is null, dropped by the blank checks in
     * forJsonPut, or excluded by the allowlist. Each read builds a new JSON object.
     */
    override val isEmpty: Boolean
        get() = forJsonPut().length() == 0

    /**
     * putOpt skips null values, so unset fields leave no key. Blank strings are dropped only for
     * the advertising ID and timezone; other fields keep empty strings as given. Example: carrier
     * "" with a null model yields a carrier entry and no model entry.
     */
    override fun forJsonPut(): JSONObject {
        val jsonObject = JSONObject()
        try {
            putDeviceKey(configurationProvider, jsonObject, ANDROID_VERSION, androidVersion)
            putDeviceKey(configurationProvider, jsonObject, CARRIER, carrier)
            putDeviceKey(configurationProvider, jsonObject, MODEL, model)
            putDeviceKey(configurationProvider, jsonObject, RESOLUTION, resolution)
            putDeviceKey(configurationProvider, jsonObject, LOCALE, locale)
            putDeviceKey(configurationProvider, jsonObject, NOTIFICATIONS_ENABLED, notificationsEnabled)
            putDeviceKey(configurationProvider, jsonObject, IS_BACKGROUND_RESTRICTED, backgroundRestricted)
            if (!googleAdvertisingId.isNullOrBlank()) {
                putDeviceKey(configurationProvider, jsonObject, GOOGLE_ADVERTISING_ID, googleAdvertisingId)
            }
            if (adTrackingEnabled != null) {
                putDeviceKey(configurationProvider, jsonObject, AD_TRACKING_ENABLED, adTrackingEnabled)
            }
            if (!timezone.isNullOrBlank()) {
                putDeviceKey(configurationProvider, jsonObject, TIMEZONE, timezone)
            }
        } catch (e: JSONException) {
            // A JSONException stops the remaining puts, but the keys already added are still
            // returned.
            brazelog(BrazeLogger.Priority.E, e) { "Caught exception creating device Json." }
        }
        return jsonObject
    }

    /**
     * Reports whether the key is present in the export, not its value. A notificationsEnabled of
     * false still gives true, while a null value or an allowlist that excludes the key gives
     * false.
     */
    fun hasNotificationsEnabled(): Boolean {
        return forJsonPut().has(NOTIFICATIONS_ENABLED.key)
    }

    /**
     * Every field starts null and each setter returns the builder for chaining, so any field not
     * set is left out of the JSON produced from the built object.
     */
    internal class DeviceDataBuilder(private val configurationProvider: BrazeConfigurationProvider) {
        private var androidVersion: String? = null
        private var carrier: String? = null
        private var model: String? = null
        private var locale: String? = null
        private var timezone: String? = null
        private var resolution: String? = null
        private var notificationsEnabled: Boolean? = null
        private var backgroundRestricted: Boolean? = null
        private var googleAdvertisingId: String? = null
        private var adTrackingEnabled: Boolean? = null

        fun setAndroidVersion(androidVersion: String?) = apply { this.androidVersion = androidVersion }
        fun setCarrier(carrier: String?) = apply { this.carrier = carrier }
        fun setGoogleAdvertisingId(googleAdvertisingId: String?) = apply { this.googleAdvertisingId = googleAdvertisingId }
        fun setLocale(locale: String?) = apply { this.locale = locale }
        fun setModel(model: String?) = apply { this.model = model }
        fun setResolution(resolution: String?) = apply { this.resolution = resolution }
        fun setTimezone(timezone: String?) = apply { this.timezone = timezone }
        fun setNotificationsEnabled(notificationsEnabled: Boolean?) = apply { this.notificationsEnabled = notificationsEnabled }
        fun setBackgroundRestricted(backgroundRestricted: Boolean?) = apply { this.backgroundRestricted = backgroundRestricted }
        fun setAdTrackingEnabled(adTrackingEnabled: Boolean?) = apply { this.adTrackingEnabled = adTrackingEnabled }

        /**
         * Values pass straight through with no checks; blank strings reach DeviceData unchanged
         * and are filtered only when exported.
         */
        fun build(): DeviceData = DeviceData(
            configurationProvider,
            androidVersion,
            carrier,
            model,
            locale,
            timezone,
            resolution,
            notificationsEnabled,
            backgroundRestricted,
            googleAdvertisingId,
            adTrackingEnabled
        )
    }

    companion object DeviceDataFactory {
        /**
         * Walks every DeviceKey and copies the matching value from jsonObject into a builder. Keys
         * without a branch fall to the else branch and are ignored. Feeding back the output of
         * forJsonPut restores the fields that passed the allowlist.
         */
        fun createFromJson(configurationProvider: BrazeConfigurationProvider, jsonObject: JSONObject): DeviceData {
            val deviceDataBuilder = DeviceDataBuilder(configurationProvider)

            for (deviceKey in DeviceKey.values()) {
                val key = deviceKey.key
                when (deviceKey) {
                    TIMEZONE -> deviceDataBuilder.setTimezone(JsonUtils.getOptionalString(jsonObject, key))
                    CARRIER -> deviceDataBuilder.setCarrier(JsonUtils.getOptionalString(jsonObject, key))
                    ANDROID_VERSION -> deviceDataBuilder.setAndroidVersion(JsonUtils.getOptionalString(jsonObject, key))
                    RESOLUTION -> deviceDataBuilder.setResolution(JsonUtils.getOptionalString(jsonObject, key))
                    LOCALE -> deviceDataBuilder.setLocale(JsonUtils.getOptionalString(jsonObject, key))
                    MODEL -> deviceDataBuilder.setModel(JsonUtils.getOptionalString(jsonObject, key))
                    // The value is set only when the key exists, so a missing key leaves the field
                    // null instead of taking the fallback. If the value is present but is neither
                    // a boolean nor the string "true" or "false", optBoolean returns true here.
                    NOTIFICATIONS_ENABLED -> {
                        if (jsonObject.has(key)) {
                            deviceDataBuilder.setNotificationsEnabled(jsonObject.optBoolean(key, true))
                        }
                    }
                    // Same presence check, but an unreadable value falls back to false.
                    IS_BACKGROUND_RESTRICTED -> {
                        if (jsonObject.has(key)) {
                            deviceDataBuilder.setBackgroundRestricted(jsonObject.optBoolean(key, false))
                        }
                    }
                    GOOGLE_ADVERTISING_ID -> deviceDataBuilder.setGoogleAdvertisingId(JsonUtils.getOptionalString(jsonObject, key))
                    AD_TRACKING_ENABLED -> {
                        if (jsonObject.has(key)) {
                            // optBoolean without a fallback returns false for a value it cannot
                            // read as a boolean.
                            deviceDataBuilder.setAdTrackingEnabled(jsonObject.optBoolean(key))
                        }
                    }
                    else -> {}
                }
            }
            return deviceDataBuilder.build()
        }

        // Keys left out of an enabled device object allowlist are skipped.
        @Throws(JSONException::class)
        fun putDeviceKey(
            configurationProvider: BrazeConfigurationProvider,
            deviceExport: JSONObject,
            exportKey: DeviceKey,
            `object`: Any?
        ) {
            // With the allowlist disabled, every key is written. With it enabled, a key missing
            // from deviceObjectAllowlist is dropped even when its value is non-null, and this one
            // check governs forJsonPut, isEmpty and hasNotificationsEnabled alike.
            if (configurationProvider.isDeviceObjectAllowlistEnabled &&
                !configurationProvider.deviceObjectAllowlist.contains(exportKey)
            ) {
                brazelog(BrazeLogger.Priority.V) { "Not adding device key <$exportKey> to export due to allowlist restrictions." }
            } else {
                deviceExport.putOpt(exportKey.key, `object`)
            }
        }
    }
}
