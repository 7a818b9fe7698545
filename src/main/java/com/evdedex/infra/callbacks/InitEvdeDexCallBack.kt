/*
 * Reports the outcome of EvdeDex.initialize, with the exception on failure.
 */
package com.evdedex.infra.callbacks

interface InitEvdeDexCallBack {
    fun onInitSucceed()

    fun onInitFailed(e: Exception)
}
