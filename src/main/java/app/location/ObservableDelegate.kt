/*
 * Property delegate that sends a notification on each write.
 */
package app.location

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A property that runs onChange after every assignment, once the new value is stored. */
class ObservableDelegate<T>(initial: T, val onChange: () -> Unit) : ReadWriteProperty<Any?, T> {
    private var value = initial

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = value

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
        // onChange gets neither the old nor the new value, and it runs even when the same value is
        // assigned again.
        onChange()
    }
}
