package com.evdedex.infra.model

/** A message of the messaging service, received as push: its account, text and sender. */
data class PushMessage(val accountId: String, val message: String, val from: String?)
