// Stand-in for firebase-storage (Cloud Storage for Firebase), which is not served here: each bucket keeps its objects'
// bytes in memory under their path. putBytes/putFile store, metadata/listAll/delete work on what is stored, and
// downloadUrl writes the object into the app's cache dir and gives its file:// Uri, which ContentResolver can open.
package com.google.firebase.storage

import android.content.Context
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import java.io.File
import java.util.concurrent.ConcurrentHashMap

class FirebaseStorage private constructor(private val bucket: String) {
    internal val objects = ConcurrentHashMap<String, ByteArray>()

    val reference: StorageReference get() = StorageReference(this, "")

    fun getReference(location: String): StorageReference = reference.child(location)

    internal fun cacheFile(path: String) = File(appContext().cacheDir, "firebase-storage/$bucket/$path")

    companion object {
        private val buckets = ConcurrentHashMap<String, FirebaseStorage>()

        @JvmStatic
        fun getInstance(): FirebaseStorage = getInstance("gs://default-bucket")

        /** One store per bucket, as in reality; `url` is "gs://bucket". */
        @JvmStatic
        fun getInstance(url: String): FirebaseStorage {
            val bucket = url.removePrefix("gs://").trimEnd('/')
            return buckets.getOrPut(bucket) { FirebaseStorage(bucket) }
        }
    }
}

class StorageReference internal constructor(private val storage: FirebaseStorage, val path: String) {
    val metadata: Task<StorageMetadata>
        get() = storage.objects[path]?.let { Tasks.forResult(StorageMetadata(path, it.size.toLong())) } ?: notFound()

    val downloadUrl: Task<Uri>
        get() {
            val bytes = storage.objects[path] ?: return notFound()
            val file = storage.cacheFile(path)
            file.parentFile?.mkdirs()
            file.writeBytes(bytes)
            return Tasks.forResult(Uri.fromFile(file))
        }

    fun child(pathString: String): StorageReference =
        StorageReference(storage, (path.split('/') + pathString.split('/')).filter { it.isNotEmpty() }.joinToString("/"))

    fun putBytes(bytes: ByteArray): Task<UploadTask.TaskSnapshot> {
        storage.objects[path] = bytes.copyOf()
        return Tasks.forResult(UploadTask.TaskSnapshot(StorageMetadata(path, bytes.size.toLong())))
    }

    fun putFile(uri: Uri): Task<UploadTask.TaskSnapshot> {
        val bytes = try {
            appContext().contentResolver.openInputStream(uri)?.use { it.readBytes() }
        } catch (e: Exception) {
            null
        } ?: return Tasks.forException(StorageException("The local file could not be read: $uri"))
        return putBytes(bytes)
    }

    /** The objects directly under this path (not those in deeper folders). */
    fun listAll(): Task<ListResult> {
        val prefix = if (path.isEmpty()) "" else "$path/"
        val items = storage.objects.keys.filter { it.startsWith(prefix) && '/' !in it.removePrefix(prefix) }.sorted()
        return Tasks.forResult(ListResult(items.map { StorageReference(storage, it) }))
    }

    fun delete(): Task<Void> = if (storage.objects.remove(path) != null) Tasks.forResult(null) else notFound()

    private fun <T> notFound(): Task<T> = Tasks.forException(StorageException("Object does not exist at location: $path"))

    override fun equals(other: Any?) = other is StorageReference && other.storage === storage && other.path == path
    override fun hashCode() = path.hashCode()
}

// The real SDK takes its Context from the default FirebaseApp, which has no configuration here.
private fun appContext() = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context

class StorageMetadata internal constructor(val path: String, val sizeBytes: Long)

class ListResult internal constructor(val items: List<StorageReference>)

class UploadTask private constructor() {
    class TaskSnapshot internal constructor(val metadata: StorageMetadata?)
}

class StorageException internal constructor(message: String) : FirebaseException(message)
