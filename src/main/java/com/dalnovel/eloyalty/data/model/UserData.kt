/*
 * User record in which only merchant is a var and can change after construction.
 */
package com.dalnovel.eloyalty.data.model

import androidx.annotation.Keep

@Keep
data class UserData(
    val bec: String?,
    val names: String?,
    val email: String?,
    val celular: String?,
    var merchant: Int?,
)
