/*
 * Keeps a bounded queue of Event objects in memory and mirrors it to a file under the app's files
 * directory, so events survive restarts. The constructor blocks while it reads the file back into
 * the deque. Each call to enqueue or removeAll changes the deque and then rewrites the whole file
 * from a snapshot of it, using Java serialization of one List. A shared Mutex keeps the load and
 * save file operations from overlapping. A file that is unreadable, too large or of the wrong type
 * is emptied, and the queue starts empty.
 */
package com.taptap.sdk.db.storage

import android.util.Log
import com.taptap.sdk.db.data.model.Event
import com.taptap.sdk.db.processor.EventProcessor
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.util.concurrent.ConcurrentLinkedDeque
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class PersistentQueue(private val config: EventProcessor.Config) {
    companion object {
        private const val TAG = "PersistentQueue"
    }

    /**
     * The deque is the working copy that callers read; the file is only a snapshot that is
     * rewritten after each change.
     */
    private val queue = ConcurrentLinkedDeque<Event>()
    private val persistentFile = File(config.context.filesDir, config.fileName)
    /**
     * Serializes load and save, so a read never sees a half-written file and two writes never
     * interleave.
     */
    private val fileLock = Mutex()

    init {
        // Blocks the constructing thread until loading ends, so persisted events are queued before
        // any enqueue can add to them.
        runBlocking {
            val persistEvents = load()
            queue.addAll(persistEvents)
            Log.d(TAG, "加载了 ${persistEvents.size} 个持久化事件")

        }
    }

    suspend fun enqueue(item: Event): Event? {
        val removedItem: Event?
        // The size check, the drop and the add run as one step, so concurrent callers cannot
        // both pass the check and push the queue past its capacity.
        synchronized(queue) {
            // With a capacity of 100 and 100 queued events, the oldest event at the head is polled
            // and returned, and the size stays at 100 after the add.
            removedItem = if (queueSize >= config.eventQueueCapacity) {
                queue.poll() // 移除头部元素并返回
            } else {
                null // 如果队列有空间，不移除元素
            }

            queue.add(item) // 添加新元素到队列末尾
        }
        // This call is outside the synchronized block because it suspends; it writes the queue as
        // it is when the snapshot is taken.
        save()
        return removedItem
    }

    /**
     * Returns up to n events from the head, oldest first, without removing them; n = 5 with 3
     * queued events returns all 3.
     */
    fun peek(n: Int): List<Event> {
        require(n >= 0) { "n must be > 0" }
        if(n==0){
            return emptyList()
        }
        val resultEvents = mutableListOf<Event>()
        val queueIterator = queue.iterator()
        var count = 0     // 计数器，用于记录已遍历的元素个数

        while (queueIterator.hasNext() && count < n) {
            resultEvents.add(queueIterator.next())
            count++
        }
        return resultEvents
    }

    val queueSize: Int
        get() = queue.size

    fun isNotEmpty(): Boolean{
        return !queue.isEmpty()
    }

    suspend fun removeAll(items: List<Event>) {
        // Matches events by equals; events that are no longer queued are ignored.
        queue.removeAll(items)
        save()
    }

    private suspend fun load(): List<Event> = withContext(Dispatchers.IO) {
        fileLock.withLock {
            return@withLock runCatching {
                if (!persistentFile.exists()) {
                    Log.d(TAG, "文件不存在，返回空列表")
                    return@withLock emptyList()
                }

                val fileSize = persistentFile.length()
                // clearFile leaves a zero-length file, so that case is read here as nothing
                // persisted.
                if (fileSize <= 0) {
                    Log.d(TAG, "文件为空")
                    return@withLock emptyList()
                }

                if (fileSize > config.maxSize) {
                    Log.e(TAG, "文件大小异常: $fileSize > ${config.maxSize}，清空文件")
                    clearFile()
                    return@withLock emptyList()
                }
                val byteArray = readFromFile(fileSize)

                Log.d(TAG, "读取数据: $fileSize 字节（文件实际大小）")

                // The file holds one serialized List, and validateEvents checks it before the
                // events are used.
                ObjectInputStream(ByteArrayInputStream(byteArray)).use {
                    validateEvents(it.readObject())
                }
            }.getOrElse { e ->
                Log.e(TAG, "加载失败，清空文件: ${e.message}", e)
                // Any failure (I/O, deserialization or wrong type) empties the file, so the same
                // bad data is not read again on the next start.
                clearFile()
                emptyList()
            }
        }
    }

    private suspend fun save() {
        withContext(Dispatchers.IO) {
            fileLock.withLock {
                ByteArrayOutputStream().use { bos ->
                    runCatching {
                        ObjectOutputStream(bos).use { oos ->
                            oos.writeObject(queue.toList())
                        }

                        val byteArray = bos.toByteArray()
                        val dataSize = byteArray.size.toLong()

                        // An oversized snapshot is not written, and the file keeps its previous
                        // contents.
                        if (dataSize > config.maxSize) {
                            Log.e(TAG, "数据过大: $dataSize > ${config.maxSize}")
                            return@runCatching
                        }

                        // setLength makes the file exactly dataSize bytes before mapping, so no
                        // trailing bytes from a longer earlier snapshot remain; load treats the
                        // file length as the data length.
                        RandomAccessFile(persistentFile, "rw").use { file ->
                            // 设置文件大小
                            file.setLength(dataSize)

                            // 内存映射并写入
                            val buffer = file.channel.map(
                                FileChannel.MapMode.READ_WRITE,
                                0,
                                dataSize
                            )
                            buffer.put(byteArray)
                        }
                        Log.d(TAG, "保存成功: ${queue.size} 个事件, 文件大小: $dataSize 字节")
                    }.onFailure {
                        Log.e(TAG, "保存失败", it)
                    }
                }
            }
        }
    }
    private fun readFromFile(size: Long): ByteArray {
        return RandomAccessFile(persistentFile, "r").use { file ->
            val buffer = file.channel.map(FileChannel.MapMode.READ_ONLY, 0, size)
            // The size passed here has already passed load's maxSize check.
            ByteArray(size.toInt()).also { buffer.get(it) }
        }
    }

    private fun clearFile() {
        try {
            // Opening the writer truncates the file to zero length, which load then reads as
            // empty.
            persistentFile.bufferedWriter().use { writer ->
                writer.write("")
                writer.flush()
            }
            Log.i(TAG, "已清空文件")
        } catch (e: Exception) {
            Log.e(TAG, "清空文件失败", e)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun validateEvents(result: Any?): List<Event> {
        return when (result) {
            is List<*> -> {
                // Checks every element, so the unchecked cast below cannot let a wrong element
                // type through; the first bad index throws, and load then empties the file.
                result.forEachIndexed { index, item ->
                    if (item !is Event) {
                        throw IllegalStateException(
                            "List[$index] 元素类型错误：期望 Event，实际是 ${item?.javaClass?.name}"
                        )
                    }
                }
                result as List<Event>
            }
            else -> {
                throw IllegalStateException(
                    "数据类型错误：期望 List<Event>，实际是 ${result?.javaClass?.name}"
                )
            }
        }
    }
}
