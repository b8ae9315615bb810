/*
 * Checks PersistentQueue, the file-backed store that EventProcessor keeps its events in, against
 * the file filesDir/events. The config here gives a capacity of 3, as the first test shows, and
 * the last test shows that the fourth argument caps the bytes of a snapshot the queue will write.
 * The tests cover order and eviction, reloading by a new processor, recovery from unreadable
 * files, and refusing oversized snapshots.
 */
package com.taptap.sdk

import com.taptap.sdk.db.data.model.Event
import com.taptap.sdk.db.processor.EventProcessor
import com.taptap.sdk.db.storage.PersistentQueue
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.ObjectOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PersistentQueueTest {

  private val context = RuntimeEnvironment.getApplication()
  private val config = EventProcessor.Config(context, "events", 3, 4096)
  /**
   * Each queue built from config reads this file on start and rewrites it; the tests write and
   * read it directly.
   */
  private val file = File(context.filesDir, "events")

  /**
   * The assertions on peek and enqueue depend on Event comparing by content, so two events with
   * the same name are equal.
   */
  private fun event(name: String) = Event(name, "session", hashMapOf("login_type" to "app"), 1L)

  @Test
  fun queueKeepsOrderAndCapacity() = runBlocking {
    val queue = PersistentQueue(config)
    assertNull(queue.enqueue(event("a")))
    queue.enqueue(event("b"))
    queue.enqueue(event("c"))
    // With three events queued, a fourth evicts the oldest and enqueue returns it. While there is
    // room, enqueue returns null.
    assertEquals(event("a"), queue.enqueue(event("d")))
    assertEquals(listOf(event("b"), event("c")), queue.peek(2))
    assertEquals(emptyList<Event>(), queue.peek(0))
    // The queue holds b, c and d. Removing b and d leaves c, and peek(5) returns only what is
    // there.
    queue.removeAll(listOf(event("b"), event("d")))
    assertEquals(listOf(event("c")), queue.peek(5))
    assertEquals(1, queue.queueSize)
    assertTrue(queue.isNotEmpty())
    // A negative count throws IllegalArgumentException, while a count of zero gives an empty list.
    assertTrue(runCatching { queue.peek(-1) }.exceptionOrNull() is IllegalArgumentException)
  }

  @Test
  fun processedEventsComeBackInANewProcessor() {
    // Each process call reaches the file, so a new processor built from the same config loads both
    // events in order.
    EventProcessor(config).run {
      process(event("a"))
      process(event("b"))
    }
    assertEquals(listOf(event("a"), event("b")), EventProcessor(config).queue.peek(5))
  }

  @Test
  fun badFilesLoadAsEmptyAndAreWiped() {
    // A valid Java object stream that holds a list of strings rather than a queue snapshot.
    val wrongType = ByteArrayOutputStream().also { ObjectOutputStream(it).use { out -> out.writeObject(listOf("a")) } }.toByteArray()
    // The cases are an empty file, plain text, the wrong type, and 5000 zero bytes, which is more
    // than the 4096-byte cap.
    for (content in listOf(ByteArray(0), "not a snapshot".toByteArray(), wrongType, ByteArray(5000))) {
      file.writeBytes(content)
      assertFalse(PersistentQueue(config).isNotEmpty())
      // Loading each bad file also truncates it to zero bytes.
      assertEquals(0L, file.length())
    }
  }

  @Test
  fun oversizedSnapshotIsNotWritten() = runBlocking {
    // Capacity 10, but a 400-byte cap on the snapshot.
    val small = EventProcessor.Config(context, "events", 10, 400)
    val queue = PersistentQueue(small)
    queue.enqueue(event("a"))
    val saved = file.readBytes()
    // A 400-character name alone pushes the snapshot over 400 bytes, so the file keeps the bytes
    // saved after a was added.
    queue.enqueue(event("b".repeat(400)))
    assertEquals(saved.toList(), file.readBytes().toList())
    assertEquals(listOf(event("a")), PersistentQueue(small).peek(5))
  }
}
