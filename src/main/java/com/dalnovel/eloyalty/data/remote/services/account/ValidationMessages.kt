/*
 * Holds an optional array of email strings; since it is an Array, data-class equality compares
 * references, not contents.
 */
package com.dalnovel.eloyalty.data.remote.services.account

import androidx.annotation.Keep

@Keep
data class ValidationMessages(
    val email: Array<String>?
)
