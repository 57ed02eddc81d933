/*
 * Callback pair receiving either the raw response text or an error message.
 */
package com.app.codev.myapi

interface OnLoopjCompleted {
    fun taskCompleted(resultsl:String): Unit
    fun taskError(resultsl:String): Unit
}
