/*
 * isEnabled always returns false, defaultId returns -1, and prepare and validateFragment have
 * empty bodies.
 */
package com.evbetor.app.ui

import android.content.Context
import android.support.v4.app.FragmentManager

object ActivityHelper {
    fun isEnabled(context: Context): Boolean{
        return false
    }
    fun prepare(context: Context){}
    fun defaultId() = -1
    fun validateFragment(fm: FragmentManager) {}
}
