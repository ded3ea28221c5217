/*
 * Holds one redemption record as a flat set of nullable values, any of which may be absent. It can
 * be written through Java serialization.
 */
package com.dalnovel.eloyalty.data.remote.services.loyalty

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Redeem(
  val redention_id: Int?,
  val redention_name: String?,
  val redention_desc: String?,
  val redention_pts_req: Float?,
  val redention_status: Int?,
  val redention_type: String?,
  val redention_point_value: String?,
  val merchant_id: Int?,
  val redention_date_created: String?,
  val redention_date_mofied: String?,
  val updated_at: String?,
  val created_at: String?,
  val redention_tipo_aplicacion: String?,
  val store_id: Int?,
  val redention_fecha_ini: String?,
  val redention_fecha_fin: String?,
  val product_id: Int?
): Serializable
