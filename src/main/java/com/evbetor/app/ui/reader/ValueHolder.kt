package com.evbetor.app.ui.reader

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Holds one value for both polling and observing; observers of a fresh holder get nothing until
 * set is called.
 */
class ValueHolder<T>(initialValue: T) {
    private val subject: BehaviorSubject<T> = BehaviorSubject.create()
    private var value: T = initialValue

    // Falls back to the initial value until something has been set.
    @Suppress("UNCHECKED_CAST")
    fun get(): T = if (subject.hasValue()) subject.value as T else value

    fun set(value: T) {
        // Only the subject is updated; the private field keeps the initial value as the fallback.
        subject.onNext(value!!)
    }

    fun observe(): Observable<T> = subject.hide()
}
