package com.lorralio.whats.cleaner.cleanupspace.filescleane.kotlin_module.kotlin_activity

import android.view.View

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * A delegate that shows StatusesActivity's delLayout on true and sets it GONE on false, on every
 * write. anchor is unused.
 */
class LayoutVisibilityObserver(
    private val anchor: Any?,
    initialValue: Boolean,
    private val activity: StatusesActivity // Add a reference to the activity
) : ObservableProperty<Boolean>(initialValue) {

    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
        // Update the visibility based on the changed value
        activity.delLayout.visibility = if (newValue) View.VISIBLE else View.GONE
    }
}
