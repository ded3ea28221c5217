/*
 * Carries a ticket's station, date, time, total and hash as nullable strings.
 */
package com.dalnovel.eloyalty.data.model

import androidx.annotation.Keep

@Keep
data class QRTicket(
    val station_id: String?,
    val date: String?,
    val time: String?,
    val total: String?,
    val hash: String?,
)
