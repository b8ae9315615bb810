package com.taptap.sdk.db.data.model

import java.io.Serializable

/**
 * One tracked event: its name, the session it belongs to, its properties and when it happened.
 */
data class Event(
  val name: String,
  val sessionId: String,
  val properties: HashMap<String, String>,
  val time: Long
) : Serializable
