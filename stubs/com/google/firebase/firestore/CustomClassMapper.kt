// Part of the firebase-firestore stand-in (see FirebaseFirestore.kt): turns app values into stored values (integers
// as Long, fractions as Double, Date as Timestamp, enums as names, POJOs as maps) and maps stored documents back onto
// Kotlin/Java classes for toObject(). Bean rules: properties are the public no-argument get*/is* methods and public
// fields (name from @PropertyName, else the prefix dropped and the leading capitals lower-cased), @Exclude skips one,
// two getters with one name are an error; reading uses a set* method, else a field of that name; unknown keys are
// logged unless the class has @IgnoreExtraProperties.
package com.google.firebase.firestore

import android.util.Log
import com.google.firebase.Timestamp
import java.lang.reflect.Field
import java.lang.reflect.GenericArrayType
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

internal object CustomClassMapper {
    fun encodeDocument(data: Any): Map<String, Any?> =
        encode(data) as? Map<String, Any?> ?: throw IllegalArgumentException("Invalid document data: ${data.javaClass.name}")

    fun encodeMap(data: Map<String, Any?>): Map<String, Any?> = encode(data) as Map<String, Any?>

    fun encode(value: Any?): Any? = when (value) {
        null, is String, is Boolean, is Timestamp, is DocumentReference, is FieldValue -> value
        is Int, is Long -> value.toLong()
        is Float, is Double -> value.toDouble()
        is Date -> Timestamp(value)
        is Enum<*> -> value.name
        is Map<*, *> -> LinkedHashMap<String, Any?>().also { m ->
            value.forEach { (k, v) -> m[k as? String ?: throw IllegalArgumentException("Map keys must be Strings")] = encode(v) }
        }
        is List<*> -> value.map { encode(it) }
        is Collection<*>, is Array<*>, is Number, is Char, is ByteArray ->
            throw IllegalArgumentException("Serializing ${value.javaClass.name} is not supported")
        else -> bean(value.javaClass).getters.mapValues { (_, getter) -> encode(getter(value)) }
    }

    /** Deep copy of a stored value, so callers never share the store's maps and lists. */
    fun copy(value: Any?): Any? = when (value) {
        is Map<*, *> -> LinkedHashMap<String, Any?>().also { m -> value.forEach { (k, v) -> m[k as String] = copy(v) } }
        is List<*> -> value.map { copy(it) }
        else -> value
    }

    fun <T> toObject(fields: Map<String, Any?>, type: Class<T>): T = decode(fields, type) as T

    private class Bean(val getters: Map<String, (Any) -> Any?>, val setters: Map<String, Method>, val fields: Map<String, Field>, val ignoreExtra: Boolean)

    private val beans = ConcurrentHashMap<Class<*>, Bean>()

    private fun bean(type: Class<*>): Bean = beans.getOrPut(type) {
        val excluded = HashSet<String>()
        val getters = LinkedHashMap<String, (Any) -> Any?>()
        val setters = LinkedHashMap<String, Method>()
        for (m in type.methods) {
            if (Modifier.isStatic(m.modifiers) || m.isBridge || m.isSynthetic || m.declaringClass == Any::class.java) continue
            val name = m.name
            val prefix = when {
                m.parameterCount == 0 && name.length > 3 && name.startsWith("get") && m.returnType != Void.TYPE -> 3
                m.parameterCount == 0 && name.length > 2 && name.startsWith("is") &&
                    (m.returnType == java.lang.Boolean.TYPE || m.returnType == java.lang.Boolean::class.java) -> 2
                m.parameterCount == 1 && name.length > 3 && name.startsWith("set") -> 3
                else -> continue
            }
            val property = m.getAnnotation(PropertyName::class.java)?.value ?: propertyName(name.substring(prefix))
            if (m.isAnnotationPresent(Exclude::class.java)) { excluded += property; continue }
            // A second setter for the same property silently replaces the first here. The
            // library's mapper throws when a class has more than one setter overload for a name.
            if (m.parameterCount == 1) setters[property] = m
            else if (getters.put(property) { m.invoke(it) } != null) {
                throw RuntimeException("Found conflicting getters for name $property on class ${type.name}")
            }
        }
        val fields = LinkedHashMap<String, Field>()
        var c: Class<*>? = type
        while (c != null && c != Any::class.java) {
            for (f in c.declaredFields) {
                if (Modifier.isStatic(f.modifiers) || Modifier.isTransient(f.modifiers) || f.isSynthetic) continue
                val property = f.getAnnotation(PropertyName::class.java)?.value ?: f.name
                if (f.isAnnotationPresent(Exclude::class.java)) { excluded += property; continue }
                if (Modifier.isPublic(f.modifiers) && property !in getters) getters[property] = { f.get(it) }
                fields.putIfAbsent(property, f)
            }
            c = c.superclass
        }
        excluded.forEach { getters.remove(it); setters.remove(it); fields.remove(it) }
        Bean(getters, setters, fields, type.isAnnotationPresent(IgnoreExtraProperties::class.java))
    }

    private fun propertyName(raw: String): String {
        val leading = raw.takeWhile { it.isUpperCase() }.length
        return raw.substring(0, leading).lowercase() + raw.substring(leading)
    }

    private fun decode(value: Any?, type: Type): Any? {
        if (value == null) return null
        if (type is ParameterizedType) {
            val raw = type.rawType as Class<*>
            return when {
                List::class.java.isAssignableFrom(raw) ->
                    (value as? List<*> ?: fail(value, raw)).map { decode(it, type.actualTypeArguments[0]) }
                Map::class.java.isAssignableFrom(raw) -> LinkedHashMap<String, Any?>().also { m ->
                    (value as? Map<*, *> ?: fail(value, raw)).forEach { (k, v) -> m[k as String] = decode(v, type.actualTypeArguments[1]) }
                }
                else -> decode(value, raw)
            }
        }
        if (type is WildcardType) return decode(value, type.upperBounds[0])
        if (type is GenericArrayType || type !is Class<*>) fail(value, type)
        return when (type) {
            Any::class.java -> copy(value)
            String::class.java -> value as? String ?: fail(value, type)
            java.lang.Boolean.TYPE, java.lang.Boolean::class.java -> value as? Boolean ?: fail(value, type)
            Integer.TYPE, Integer::class.java -> (value as? Number ?: fail(value, type)).let {
                val l = it.toLong()
                if (l < Int.MIN_VALUE || l > Int.MAX_VALUE) fail(value, type) else l.toInt()
            }
            java.lang.Long.TYPE, java.lang.Long::class.java -> (value as? Number ?: fail(value, type)).toLong()
            java.lang.Double.TYPE, java.lang.Double::class.java -> (value as? Number ?: fail(value, type)).toDouble()
            java.lang.Float.TYPE, java.lang.Float::class.java -> (value as? Number ?: fail(value, type)).toFloat()
            Timestamp::class.java -> value as? Timestamp ?: (value as? Date)?.let { Timestamp(it) } ?: fail(value, type)
            Date::class.java -> (value as? Timestamp)?.toDate() ?: value as? Date ?: fail(value, type)
            DocumentReference::class.java -> value as? DocumentReference ?: fail(value, type)
            else -> when {
                // Constants are matched by their plain name, without the @PropertyName on enum
                // constants that the library honours. An unknown name ends in
                // NoSuchElementException from first(), where the library throws its own error
                // naming the enum and the value.
                type.isEnum -> type.enumConstants.first { (it as Enum<*>).name == (value as? String ?: fail(value, type)) }
                List::class.java.isAssignableFrom(type) -> copy(value as? List<*> ?: fail(value, type))
                Map::class.java.isAssignableFrom(type) -> copy(value as? Map<*, *> ?: fail(value, type))
                else -> decodeBean(value as? Map<*, *> ?: fail(value, type), type)
            }
        }
    }

    private fun decodeBean(fields: Map<*, *>, type: Class<*>): Any {
        val bean = bean(type)
        val constructor = try {
            type.getDeclaredConstructor().apply { isAccessible = true }
        } catch (e: NoSuchMethodException) {
            throw RuntimeException("Class ${type.name} does not define a no-argument constructor")
        }
        val obj = constructor.newInstance()
        for ((key, value) in fields) {
            val setter = bean.setters[key]
            val field = bean.fields[key]
            when {
                setter != null -> {
                    val param = setter.genericParameterTypes[0]
                    if (value != null || !setter.parameterTypes[0].isPrimitive) setter.invoke(obj, decode(value, param))
                }
                field != null -> {
                    field.isAccessible = true
                    if (value != null || !field.type.isPrimitive) field.set(obj, decode(value, field.genericType))
                }
                !bean.ignoreExtra -> Log.w("Firestore", "No setter/field for $key found on class ${type.name}")
            }
        }
        return obj
    }

    private fun fail(value: Any, type: Type): Nothing =
        throw RuntimeException("Failed to convert value of type ${value.javaClass.name} to $type")
}
