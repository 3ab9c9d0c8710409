// Stand-in for firebase-auth (Firebase Authentication), a sign-in service that is not served here: a plain in-memory
// account list. E-mail/password and anonymous users, currentUser, sign-in, create-user, sign-out, re-authentication
// with EmailAuthProvider credentials, ID tokens, password change, and phone verification whose "SMS" code is kept in
// memory (read it with smsCodeSentTo). Accounts that exist before the app runs (such as the admin) are added by the
// test or the launcher: addAccount(), or the system property firebase.auth.accounts="email:password,email:password".
package com.google.firebase.auth

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import java.util.UUID
import java.util.concurrent.TimeUnit

class FirebaseAuth private constructor() {
    private val users = ArrayList<FirebaseUser>()
    private val passwords = HashMap<String, String>() // uid -> password
    internal val sentCodes = HashMap<String, Pair<String, String>>() // verificationId -> (phone, code)

    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    /**
     * This Task, like every one built by signedIn or fail here, is already complete when it is
     * returned. The Tasks from Firebase finish later, once the server answers.
     */
    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> = synchronized(this) {
        val user = users.find { it.email.equals(email.trim(), ignoreCase = true) }
            ?: return fail("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier.")
        if (passwords[user.uid] != password) return fail("ERROR_WRONG_PASSWORD", "The password is invalid.")
        signedIn(user)
    }

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> = synchronized(this) {
        try {
            signedIn(addAccount(email, password))
        } catch (e: FirebaseAuthException) {
            Tasks.forException(e)
        }
    }

    fun signInAnonymously(): Task<AuthResult> = synchronized(this) {
        signedIn(FirebaseUser(this, newUid(), null).also { users += it })
    }

    fun signOut() {
        currentUser = null
    }

    /** Stand-in only: creates an account as the Firebase console would (for the admin and test users). */
    fun addAccount(email: String, password: String): FirebaseUser = synchronized(this) {
        val clean = email.trim()
        if (!clean.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) throw FirebaseAuthException("ERROR_INVALID_EMAIL", "The email address is badly formatted.")
        if (password.length < 6) throw FirebaseAuthException("ERROR_WEAK_PASSWORD", "The given password is invalid. [ Password should be at least 6 characters ]")
        if (users.any { it.email.equals(clean, ignoreCase = true) }) {
            throw FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.")
        }
        FirebaseUser(this, newUid(), clean).also { users += it; passwords[it.uid] = password }
    }

    /** Stand-in only: the last code "sent by SMS" to this phone number (as given to setPhoneNumber), or null. */
    fun smsCodeSentTo(phoneNumber: String): String? =
        synchronized(this) { sentCodes.values.lastOrNull { it.first == phoneNumber }?.second }

    /** Stand-in only: forgets every account, code and the signed-in user (for tests, which share one process). */
    fun resetForTests() = synchronized(this) {
        users.clear(); passwords.clear(); sentCodes.clear(); currentUser = null
        seedFromSystemProperty()
    }

    internal fun checkPassword(user: FirebaseUser, password: String) = synchronized(this) { passwords[user.uid] == password }

    internal fun setPassword(user: FirebaseUser, password: String) = synchronized(this) { passwords[user.uid] = password }

    internal fun phoneInUse(phone: String, except: FirebaseUser) = synchronized(this) { users.any { it !== except && it.phoneNumber == phone } }

    private fun signedIn(user: FirebaseUser): Task<AuthResult> {
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    private fun newUid() = UUID.randomUUID().toString().replace("-", "").take(28)

    private fun seedFromSystemProperty() {
        System.getProperty("firebase.auth.accounts").orEmpty().split(',').filter { ':' in it }
            .forEach { addAccount(it.substringBefore(':'), it.substringAfter(':')) }
    }

    companion object {
        private val instance = FirebaseAuth().apply { seedFromSystemProperty() }

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance

        internal fun <T> fail(code: String, message: String): Task<T> = Tasks.forException(FirebaseAuthException(code, message))
    }
}

class FirebaseUser internal constructor(private val auth: FirebaseAuth, val uid: String, val email: String?) {
    @Volatile
    var phoneNumber: String? = null
        private set

    /**
     * forceRefresh is ignored here and the token is plain text. Firebase returns a signed ID token
     * and reuses a cached one unless forceRefresh is true.
     */
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> {
        return Tasks.forResult(GetTokenResult("stand-in-token.$uid.${System.currentTimeMillis()}"))
    }

    fun reauthenticate(credential: AuthCredential): Task<Void> = when (credential) {
        is EmailAuthCredential ->
            if (!credential.email.equals(email, ignoreCase = true)) FirebaseAuth.fail("ERROR_USER_MISMATCH", "The supplied credentials do not correspond to the previously signed in user.")
            else if (!auth.checkPassword(this, credential.password)) FirebaseAuth.fail("ERROR_WRONG_PASSWORD", "The password is invalid.")
            else Tasks.forResult(null)
        is PhoneAuthCredential -> verify(credential)?.let { Tasks.forException(it) }
            ?: if (credential.phone == phoneNumber) Tasks.forResult(null) else FirebaseAuth.fail("ERROR_USER_MISMATCH", "The supplied credentials do not correspond to the previously signed in user.")
    }

    /**
     * Any credential that is not a phone credential fails here. Firebase can link an e-mail
     * credential, for example to an anonymous user.
     */
    fun linkWithCredential(credential: AuthCredential): Task<AuthResult> {
        if (credential !is PhoneAuthCredential) return FirebaseAuth.fail("ERROR_PROVIDER_ALREADY_LINKED", "User has already been linked to the given provider.")
        verify(credential)?.let { return Tasks.forException(it) }
        if (phoneNumber != null) return FirebaseAuth.fail("ERROR_PROVIDER_ALREADY_LINKED", "User has already been linked to the given provider.")
        if (auth.phoneInUse(credential.phone!!, this)) return FirebaseAuth.fail("ERROR_CREDENTIAL_ALREADY_IN_USE", "This credential is already associated with a different user account.")
        phoneNumber = credential.phone
        synchronized(auth) { auth.sentCodes.remove(credential.verificationId) }
        return Tasks.forResult(AuthResult(this))
    }

    /**
     * No recent sign-in is required here. Firebase can refuse the change with a recent-login
     * error.
     */
    fun updatePassword(password: String): Task<Void> {
        if (password.length < 6) return FirebaseAuth.fail("ERROR_WEAK_PASSWORD", "The given password is invalid. [ Password should be at least 6 characters ]")
        auth.setPassword(this, password)
        return Tasks.forResult(null)
    }

    // Checks an SMS code against the one "sent"; fills in the credential's phone number.
    private fun verify(credential: PhoneAuthCredential): FirebaseAuthException? {
        val sent = synchronized(auth) { auth.sentCodes[credential.verificationId] }
            ?: return FirebaseAuthException("ERROR_SESSION_EXPIRED", "The sms code has expired. Please re-send the verification code to try again.")
        if (sent.second != credential.smsCode) {
            return FirebaseAuthException("ERROR_INVALID_VERIFICATION_CODE", "The verification code from SMS/TOTP is invalid.")
        }
        credential.phone = sent.first
        return null
    }
}

class AuthResult internal constructor(val user: FirebaseUser?)

class GetTokenResult internal constructor(val token: String?)

sealed class AuthCredential

internal class EmailAuthCredential(val email: String, val password: String) : AuthCredential()

class PhoneAuthCredential internal constructor(internal val verificationId: String, internal val smsCode: String) : AuthCredential() {
    internal var phone: String? = null
}

class EmailAuthProvider private constructor() {
    companion object {
        @JvmStatic
        fun getCredential(email: String, password: String): AuthCredential = EmailAuthCredential(email, password)
    }
}

class PhoneAuthProvider private constructor() {
    abstract class OnVerificationStateChangedCallbacks {
        abstract fun onVerificationCompleted(credential: PhoneAuthCredential)
        abstract fun onVerificationFailed(e: FirebaseException)
        open fun onCodeSent(verificationId: String, token: ForceResendingToken) {}
    }

    class ForceResendingToken internal constructor()

    companion object {
        @JvmStatic
        fun getCredential(verificationId: String, smsCode: String): PhoneAuthCredential = PhoneAuthCredential(verificationId, smsCode)

        /** "Sends" a six-digit code: it is kept in memory and onCodeSent follows on the main looper. */
        @JvmStatic
        fun verifyPhoneNumber(options: PhoneAuthOptions) {
            // onVerificationCompleted is never called here. Firebase may call it when it verifies
            // the number without the code being typed in.
            val callbacks = options.callbacks
            val phone = options.phoneNumber
            val main = Handler(Looper.getMainLooper())
            if (!phone.matches(Regex("\\+[1-9][0-9]{6,14}"))) {
                val e = FirebaseAuthException("ERROR_INVALID_PHONE_NUMBER", "The format of the phone number provided is incorrect.")
                main.post { callbacks.onVerificationFailed(e) }
                return
            }
            val verificationId = UUID.randomUUID().toString()
            val code = (0 until 6).joinToString("") { (0..9).random().toString() }
            synchronized(options.auth) { options.auth.sentCodes[verificationId] = phone to code }
            main.post { callbacks.onCodeSent(verificationId, ForceResendingToken()) }
        }
    }
}

class PhoneAuthOptions private constructor(
    internal val auth: FirebaseAuth,
    internal val phoneNumber: String,
    internal val callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks,
) {
    class Builder internal constructor(private val auth: FirebaseAuth) {
        private var phoneNumber: String? = null
        private var callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks? = null

        fun setPhoneNumber(phoneNumber: String) = apply { this.phoneNumber = phoneNumber }
        /**
         * The timeout and the activity are ignored here. Firebase uses the timeout for automatic
         * code retrieval.
         */
        fun setTimeout(timeout: Long, unit: TimeUnit) = this
        fun setActivity(activity: Activity) = this
        fun setCallbacks(callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks) = apply { this.callbacks = callbacks }

        fun build(): PhoneAuthOptions = PhoneAuthOptions(
            auth,
            requireNotNull(phoneNumber) { "You must specify a phone number." },
            requireNotNull(callbacks) { "You must specify callbacks on your PhoneAuthOptions." },
        )
    }

    companion object {
        @JvmStatic
        fun newBuilder(auth: FirebaseAuth): Builder = Builder(auth)
    }
}

class FirebaseAuthException(val errorCode: String, message: String) : FirebaseException(message)
