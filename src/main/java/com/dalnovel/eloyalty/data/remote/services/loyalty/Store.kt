/*
 * Holds one store's details and coordinates as nullable values that can be written through Java
 * serialization.
 */
package com.dalnovel.eloyalty.data.remote.services.loyalty

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Only distance is a var, so it can be set after construction. Data-class equality and hashCode
 * still include it.
 */
@Keep
data class Store(
  val store_id: Int?,
  val merchant_id: Int?,
  val store_nombre: String?,
  val store_direccion: String?,
  val store_estado: String?,
  val store_estatus: Int?,
  val store_email: String?,
  val store_contacto: String?,
  val store_telefono: String?,
  val created_at: String?,
  val updated_at: String?,
  val store_identifier: String?,
  val latitud: Double?,
  val longitud: Double?,
  var distance: Double?
): Serializable
