// Stand-in for firebase-firestore (Cloud Firestore), which is not served here: one in-memory document store shared
// by the whole process (the app and the Functions stand-in). Collections and sub-collections of documents; get, set
// (with merge), update, delete, add; whereEqualTo/limit queries; batches; FieldValue sentinels; snapshot listeners
// that get their first snapshot and one after each write that touches them, posted to the main looper.
// POJO mapping for set(pojo) and toObject() lives in CustomClassMapper.kt.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import com.google.firebase.Timestamp
import java.util.TreeMap
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseFirestore private constructor() {
    private val lock = Any()
    // collection path -> document id -> fields; ids sorted, as real queries without orderBy return them
    private val collections = HashMap<String, TreeMap<String, Map<String, Any?>>>()
    private val watches = CopyOnWriteArrayList<Watch>()

    /**
     * Paths are only trimmed of slashes, not checked, so a collection path with an even number of
     * segments is accepted here; the library rejects it.
     */
    fun collection(collectionPath: String): CollectionReference = CollectionReference(this, collectionPath.trim('/'))

    fun batch(): WriteBatch = WriteBatch(this)

    /** Stand-in only: empties the store and drops every listener (for tests, which share one process). */
    fun resetForTests() {
        synchronized(lock) { collections.clear() }
        watches.forEach { it.remove() }
    }

    internal class Write(val path: String, val kind: Kind, val fields: Map<String, Any?>?)
    internal enum class Kind { SET, MERGE, UPDATE, DELETE }

    internal fun commit(writes: List<Write>): Task<Void> {
        val touched = LinkedHashSet<String>()
        synchronized(lock) {
            val staged = HashMap<String, Map<String, Any?>?>()
            fun current(path: String) = if (staged.containsKey(path)) staged[path] else stored(path)
            for (w in writes) {
                val old = current(w.path)
                staged[w.path] = when (w.kind) {
                    Kind.SET -> applyValue(null, w.fields, false) as Map<String, Any?>
                    Kind.MERGE -> applyValue(old, w.fields, true) as Map<String, Any?>
                    Kind.UPDATE -> {
                        if (old == null) return Tasks.forException(
                            FirebaseFirestoreException("NOT_FOUND: No document to update: ${w.path}", FirebaseFirestoreException.Code.NOT_FOUND)
                        )
                        applyValue(old, w.fields, false, topLevelMerge = true) as Map<String, Any?>
                    }
                    Kind.DELETE -> null
                }
            }
            for ((path, fields) in staged) {
                val docs = collections.getOrPut(path.substringBeforeLast('/')) { TreeMap() }
                if (fields == null) docs.remove(path.substringAfterLast('/')) else docs[path.substringAfterLast('/')] = fields
                touched += path
            }
        }
        watches.filter { it.matches(touched) }.forEach { it.fire() }
        // The task is already complete when it is returned. The library's write tasks complete
        // only once the backend acknowledges the write.
        return Tasks.forResult(null)
    }

    private fun stored(path: String): Map<String, Any?>? =
        collections[path.substringBeforeLast('/')]?.get(path.substringAfterLast('/'))

    internal fun snapshot(ref: DocumentReference) = synchronized(lock) { DocumentSnapshot(ref, stored(ref.path)) }

    internal fun run(query: Query): QuerySnapshot = synchronized(lock) {
        val docs = (collections[query.collectionPath] ?: emptyMap<String, Map<String, Any?>>()).entries
            .filter { (_, fields) -> query.filters.all { (field, value) -> fields.containsKey(field) && sameValue(fields[field], value) } }
            .let { if (query.limit != null) it.take(query.limit.toInt()) else it }
            .map { (id, fields) -> DocumentSnapshot(DocumentReference(this, "${query.collectionPath}/$id"), fields) }
        QuerySnapshot(docs)
    }

    internal fun watch(docRef: DocumentReference?, query: Query?, listener: EventListener<*>): ListenerRegistration =
        Watch(docRef, query, listener).also { watches += it; it.fire() }

    private inner class Watch(val docRef: DocumentReference?, val query: Query?, val listener: EventListener<*>) : ListenerRegistration {
        @Volatile private var active = true

        /**
         * A query watch fires after any write in its collection, even one that leaves its results
         * unchanged. The library raises query events only when the results change.
         */
        fun matches(paths: Set<String>) =
            if (docRef != null) docRef.path in paths else paths.any { it.substringBeforeLast('/') == query!!.collectionPath }

        @Suppress("UNCHECKED_CAST")
        fun fire() {
            val value: Any = if (docRef != null) snapshot(docRef) else run(query!!)
            Handler(Looper.getMainLooper()).post { if (active) (listener as EventListener<Any>).onEvent(value, null) }
        }

        override fun remove() {
            active = false
            watches.remove(this)
        }
    }

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance

        private fun sameValue(a: Any?, b: Any?) =
            if (a is Number && b is Number) a.toDouble() == b.toDouble() else a == b

        // Writes `value` over `old`: FieldValue sentinels are resolved against the old value; with merge, maps merge
        // key by key (nested too); topLevelMerge is update(): top-level keys merge, nested maps are replaced.
        private fun applyValue(old: Any?, value: Any?, merge: Boolean, topLevelMerge: Boolean = false): Any? = when (value) {
            is FieldValue -> value.applyTo(old)
            is Map<*, *> -> {
                val result = LinkedHashMap<String, Any?>()
                if ((merge || topLevelMerge) && old is Map<*, *>) old.forEach { (k, v) -> result[k as String] = v }
                for ((k, v) in value) {
                    val applied = applyValue(result[k as String], v, merge)
                    // A FieldValue.delete() inside a plain set() just drops the key here. The
                    // library accepts delete() only in update() and in set() with merge.
                    if (applied === FieldValue.Delete) result.remove(k) else result[k] = applied
                }
                result
            }
            else -> value
        }
    }
}

open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val collectionPath: String,
    internal val filters: List<Pair<String, Any?>> = emptyList(),
    internal val limit: Long? = null,
) {
    fun whereEqualTo(field: String, value: Any?): Query =
        Query(firestore, collectionPath, filters + (field to CustomClassMapper.encode(value)), limit)

    fun limit(limit: Long): Query = Query(firestore, collectionPath, filters, limit)

    fun get(): Task<QuerySnapshot> = Tasks.forResult(firestore.run(this))

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration =
        firestore.watch(null, this, listener)
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, path: String) : Query(firestore, path) {
    fun document(): DocumentReference = document(autoId())

    fun document(documentPath: String): DocumentReference =
        DocumentReference(firestore, "$collectionPath/${documentPath.trim('/')}")

    fun add(data: Any): Task<DocumentReference> {
        val ref = document()
        val written = ref.set(data)
        return if (written.isSuccessful) Tasks.forResult(ref) else Tasks.forException(written.exception!!)
    }

    private fun autoId(): String {
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        return (1..20).map { chars.random() }.joinToString("")
    }
}

class DocumentReference internal constructor(private val firestore: FirebaseFirestore, val path: String) {
    val id: String get() = path.substringAfterLast('/')

    fun collection(collectionPath: String): CollectionReference = CollectionReference(firestore, "$path/${collectionPath.trim('/')}")

    fun get(): Task<DocumentSnapshot> = Tasks.forResult(firestore.snapshot(this))

    fun set(data: Any): Task<Void> = firestore.commit(listOf(write(data, null)))

    fun set(data: Any, options: SetOptions): Task<Void> = firestore.commit(listOf(write(data, options)))

    /**
     * Keys are stored as they are, so "a.b" becomes a top-level field named a.b. In the library's
     * update(), a dotted key is a path into nested maps.
     */
    fun update(data: Map<String, Any?>): Task<Void> =
        firestore.commit(listOf(FirebaseFirestore.Write(path, FirebaseFirestore.Kind.UPDATE, CustomClassMapper.encodeMap(data))))

    fun update(field: String, value: Any?, vararg moreFieldsAndValues: Any?): Task<Void> {
        val fields = linkedMapOf(field to value)
        moreFieldsAndValues.toList().chunked(2).forEach { (k, v) -> fields[k as String] = v }
        return update(fields)
    }

    fun delete(): Task<Void> = firestore.commit(listOf(FirebaseFirestore.Write(path, FirebaseFirestore.Kind.DELETE, null)))

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration =
        firestore.watch(this, null, listener)

    internal fun write(data: Any, options: SetOptions?) = FirebaseFirestore.Write(
        path,
        if (options?.merge == true) FirebaseFirestore.Kind.MERGE else FirebaseFirestore.Kind.SET,
        CustomClassMapper.encodeDocument(data),
    )

    override fun equals(other: Any?) = other is DocumentReference && other.path == path
    override fun hashCode() = path.hashCode()
    override fun toString() = "DocumentReference($path)"
}

class DocumentSnapshot internal constructor(val reference: DocumentReference, private val fields: Map<String, Any?>?) {
    val id: String get() = reference.id

    /** The document's fields (a copy); null when the document does not exist. */
    val data: Map<String, Any?>? get() = fields?.let { CustomClassMapper.copy(it) as Map<String, Any?> }

    fun exists(): Boolean = fields != null

    /**
     * The name is looked up as one top-level key. The library's get() also accepts a dotted path
     * into nested maps.
     */
    fun get(field: String): Any? = CustomClassMapper.copy(fields?.get(field))

    fun getString(field: String): String? = typed(field)

    fun getBoolean(field: String): Boolean? = typed(field)

    fun getLong(field: String): Long? = typed<Number>(field)?.toLong()

    fun <T> toObject(valueType: Class<T>): T? = fields?.let { CustomClassMapper.toObject(it, valueType) }

    private inline fun <reified T> typed(field: String): T? {
        val value = fields?.get(field) ?: return null
        return value as? T ?: throw RuntimeException("Field '$field' is not a ${T::class.java.name}")
    }
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>) {
    val isEmpty: Boolean get() = documents.isEmpty()
}

class WriteBatch internal constructor(private val firestore: FirebaseFirestore) {
    /**
     * Writes are kept after commit() and the batch can be committed again, unlike the library,
     * which throws once commit() has been called.
     */
    private val writes = ArrayList<FirebaseFirestore.Write>()

    fun set(documentRef: DocumentReference, data: Any): WriteBatch = apply { writes += documentRef.write(data, null) }

    fun set(documentRef: DocumentReference, data: Any, options: SetOptions): WriteBatch =
        apply { writes += documentRef.write(data, options) }

    /** Applies every write at once, or none when one fails. */
    fun commit(): Task<Void> = firestore.commit(writes.toList())
}

class SetOptions private constructor(internal val merge: Boolean) {
    companion object {
        @JvmStatic
        fun merge(): SetOptions = SetOptions(true)
    }
}

/** Sentinel values resolved when a write is applied. */
abstract class FieldValue internal constructor() {
    internal abstract fun applyTo(old: Any?): Any?

    private object ServerTimestamp : FieldValue() {
        // The time is filled in at write time, so local snapshots see it at once. By default, the
        // library's snapshots show null for a pending server timestamp.
        override fun applyTo(old: Any?) = Timestamp.now()
    }

    internal object Delete : FieldValue() {
        override fun applyTo(old: Any?) = this
    }

    private class Increment(val by: Number) : FieldValue() {
        override fun applyTo(old: Any?): Any = when {
            old is Long && by is Long -> old + by
            old is Number -> old.toDouble() + by.toDouble()
            else -> by
        }
    }

    private class ArrayUnion(val elements: List<Any?>) : FieldValue() {
        override fun applyTo(old: Any?): Any {
            val list = ArrayList((old as? List<*>).orEmpty())
            elements.forEach { if (it !in list) list += it }
            return list
        }
    }

    companion object {
        @JvmStatic
        fun serverTimestamp(): FieldValue = ServerTimestamp

        @JvmStatic
        fun delete(): FieldValue = Delete

        @JvmStatic
        fun increment(l: Long): FieldValue = Increment(l)

        @JvmStatic
        fun increment(d: Double): FieldValue = Increment(d)

        @JvmStatic
        fun arrayUnion(vararg elements: Any): FieldValue = ArrayUnion(elements.map { CustomClassMapper.encode(it) })
    }
}

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

interface ListenerRegistration {
    fun remove()
}

class FirebaseFirestoreException(message: String, val code: Code) : FirebaseException(message) {
    /**
     * Only NOT_FOUND exists here. The library's Code enum has the full set of status codes.
     */
    enum class Code { NOT_FOUND }
}

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER, AnnotationTarget.FIELD)
annotation class Exclude

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER, AnnotationTarget.FIELD)
annotation class PropertyName(val value: String)

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class IgnoreExtraProperties
