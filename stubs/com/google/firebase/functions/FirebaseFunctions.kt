// Stand-in for firebase-functions (Cloud Functions callables), which is not served here: getHttpsCallable(name).call(data)
// runs the named callable's server-side work in this process (CallableServer.kt) on the in-memory Firestore stand-in
// and returns a real play-services Task, failing with FirebaseFunctionsException as the real client does.
package com.google.firebase.functions

import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseException
import java.util.concurrent.ConcurrentHashMap

class FirebaseFunctions private constructor(val region: String) {
    fun getHttpsCallable(name: String): HttpsCallableReference = HttpsCallableReference(name)

    companion object {
        private val instances = ConcurrentHashMap<String, FirebaseFunctions>()

        @JvmStatic
        fun getInstance(): FirebaseFunctions = getInstance("us-central1")

        @JvmStatic
        fun getInstance(regionOrCustomDomain: String): FirebaseFunctions =
            instances.getOrPut(regionOrCustomDomain) { FirebaseFunctions(regionOrCustomDomain) }
    }
}

class HttpsCallableReference internal constructor(val name: String) {
    /** The caller's sign-in is taken now, as the real client attaches the ID token when the call is made. */
    fun call(data: Any?): Task<HttpsCallableResult> = CallableServer.call(name, data)
}

class HttpsCallableResult internal constructor(val data: Any?)

class FirebaseFunctionsException internal constructor(
    message: String,
    val code: Code,
    val details: Any? = null,
) : FirebaseException(message) {
    enum class Code {
        OK, CANCELLED, UNKNOWN, INVALID_ARGUMENT, DEADLINE_EXCEEDED, NOT_FOUND, ALREADY_EXISTS, PERMISSION_DENIED,
        RESOURCE_EXHAUSTED, FAILED_PRECONDITION, ABORTED, OUT_OF_RANGE, UNIMPLEMENTED, INTERNAL, UNAVAILABLE, DATA_LOSS,
        UNAUTHENTICATED,
    }
}
