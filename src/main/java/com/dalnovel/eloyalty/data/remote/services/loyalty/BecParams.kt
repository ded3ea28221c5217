/*
 * Wraps a single nullable bec value as request parameters.
 */
package com.dalnovel.eloyalty.data.remote.services.loyalty

import androidx.annotation.Keep

@Keep
data class BecParams(

        val bec: String?
)
