/*
 * Carries the account id, install id and callback that EvdeDex.initialize takes.
 */
package com.evdedex.infra

import com.evdedex.infra.callbacks.InitEvdeDexCallBack

class InitEvdeDexProperties(
    val accountId: String?,
    val appInstallId: String?,
    val initCallBack: InitEvdeDexCallBack?
)
