/*
 * Wraps a single nullable merchant id as request parameters.
 */
package com.dalnovel.eloyalty.data.remote.services.loyalty

import androidx.annotation.Keep

@Keep
data class MerchantParams(
        val merchant: Int?
)
