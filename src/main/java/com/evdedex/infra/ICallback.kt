/*
 * Reports an asynchronous outcome: a nullable value, or an error.
 */
package com.evdedex.infra

interface ICallback<T, E> {
    fun onSuccess(value: T?)

    fun onError(error: E)
}
