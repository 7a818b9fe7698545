package com.evdedex.infra.model

/** A message of the messaging service, received as push: its text and sender. */
data class PushMessage(val message: String, val from: String?)
