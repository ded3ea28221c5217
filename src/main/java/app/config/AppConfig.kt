/*
 * Static settings that the screens read through the companion.
 */
package app.config

/**
 * Fixed settings: the merchant's site, and whether station rows open the detail from their pin and
 * map buttons (system property app.mapButtons, default true) or from the whole row.
 */
class AppConfig {
    companion object {
        @JvmField
        val SITE_URL = "https://www.fuel-station.example"

        /**
         * Read on every call; only "true", in any letter case, enables the buttons, so "yes" or
         * "1" gives row clicks.
         */
        fun usesMapButtons() = System.getProperty("app.mapButtons", "true").toBoolean()
    }
}
