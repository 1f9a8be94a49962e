/*
 * Backs a Boolean property whose every assignment toggles the delete and selection bars of
 * SmartDeleteActivity. A true value sets the activity's active flag and fades both bars to full
 * opacity over 500 ms. A false value clears the flag and fades them to zero over 400 ms. Each
 * bar's visibility changes only when its own fade finishes.
 */
package com.lorralio.whats.cleaner.cleanupspace.filescleane.kotlin_module.kotlin_activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class ViewVisibilityObserver(
    private val anchor: Any?,
    initialValue: Boolean,
    private val activity: SmartDeleteActivity
) : ObservableProperty<Boolean>(initialValue) {

    /**
     * Kotlin's ObservableProperty calls this after every assignment, even when the new value
     * equals the old one, so setting true twice replays the fade.
     */
    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
        val isVisible = newValue

        // Update the visibility based on the changed value
        if (isVisible) {
            // The static flag changes at once, before either fade has run.
            SmartDeleteActivity.setActive(true)
            // Animate view to show
            activity.layoutDelete.animate()
                .alpha(1f)
                .setDuration(500)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // The bar becomes VISIBLE only when the 500 ms fade ends.
                        activity.layoutDelete.visibility = View.VISIBLE // Ensure it's visible
                    }
                })

            // Animate another view to show
            activity.layoutSelection.animate()
                .alpha(1f)
                .setDuration(500)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        activity.layoutSelection.visibility = View.VISIBLE // Ensure it's visible
                    }
                })
        } else {
            SmartDeleteActivity.setActive(false)
            // Animate view to hide

            activity.layoutDelete.animate()
                .alpha(0f)
                .setDuration(400)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // Switching to GONE after the fade means the hidden bar takes up no layout
                        // space.
                        activity.layoutDelete.visibility = View.GONE // Ensure it's hidden
                    }
                })

            // Animate another view to hide
            activity.layoutSelection.animate()
                .alpha(0f)
                .setDuration(400)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        activity.layoutSelection.visibility = View.GONE // Ensure it's hidden
                    }
                })
        }
    }
}
