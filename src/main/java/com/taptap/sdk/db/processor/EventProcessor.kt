/*
 * Feeds each event into a PersistentQueue built from its Config. process blocks the calling thread
 * until the suspending enqueue returns.
 */
package com.taptap.sdk.db.processor

import android.content.Context
import com.taptap.sdk.db.data.model.Event
import com.taptap.sdk.db.storage.PersistentQueue
import kotlinx.coroutines.runBlocking

/**
 * Takes events into the [PersistentQueue] kept for its [Config].
 */
class EventProcessor(config: Config) {

  val queue = PersistentQueue(config)

  fun process(event: Event) {
    runBlocking { queue.enqueue(event) }
  }

  class Config(
    val context: Context,
    val fileName: String,
    val eventQueueCapacity: Int,
    val maxSize: Long
  )
}
