/*
 * Builds the profile screen as a column of cards whose editable fields are local state, seeded
 * from the view model's profile and sent back only by the save and submit buttons. Every upload
 * takes one path: pickFrom records which document or the profile picture is wanted and starts the
 * gallery or camera. The result handlers then validate the image, set that document's status and
 * pass it to the matching uploader along with the document's url and status holders. The thirteen
 * url and status holders line up with KYC_DOCUMENTS by index, and each KYC tab's submit button is
 * enabled only when every url in its index range is set. Support contacts and legal pages are
 * loaded from Firestore once when the screen enters composition.
 */
package com.example.ui.screens

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.changePasswordAction
import com.example.data.model.effectiveBusinessKycStatus
import com.example.data.model.effectiveCorporateKycStatus
import com.example.ui.theme.BorderGray
import com.example.ui.theme.LuxuryGold
import com.example.ui.theme.PureWhite
import com.example.ui.theme.SilkWhite
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SoftGray
import com.example.ui.theme.SoftGreen
import com.example.ui.theme.SoftRed
import com.example.ui.viewmodel.BullionViewModel
import com.google.firebase.firestore.FirebaseFirestore
import java.io.File
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

// The KYC documents, in the order of the URL/status pairs that the upload pieces take.
private val KYC_DOCUMENTS = listOf(
    "CITIZENSHIP_FRONT", "CITIZENSHIP_BACK", "SELFIE", "BIZ_REG", "BIZ_PAN", "BIZ_VAT", "BIZ_LICENSE",
    "SIGN_CITIZENSHIP", "SIGN_SELFIE", "CORP_REG", "CORP_TAX", "BOARD_RESOLUTION", "REP_ID"
)
/**
 * Display names in the same order as KYC_DOCUMENTS. Both lists must keep the same length and
 * order, since rows index them together.
 */
private val DOCUMENT_NAMES = listOf(
    "Citizenship front", "Citizenship back", "Selfie", "Business registration", "PAN certificate", "VAT certificate",
    "Business licence", "Signatory citizenship", "Signatory selfie", "Company registration", "Tax certificate",
    "Board resolution", "Representative ID"
)
/**
 * Passes through activeDocumentType like a document type, but sends the image to the
 * profile-picture uploads instead of the KYC ones.
 */
private const val PROFILE_PICTURE = "PROFILE_PICTURE"

// Marks the active document's upload as failed; the statuses come in KYC_DOCUMENTS order.
internal fun profileScreenUpdateUploadStatusFail(activeDocumentType: MutableState<String>, vararg statuses: MutableState<String>) {
    // An active type not in KYC_DOCUMENTS gives index -1, and an index beyond the passed statuses
    // gives null as well, so nothing changes in either case. For example, BIZ_PAN with all
    // thirteen statuses marks the fifth one.
    statuses.getOrNull(KYC_DOCUMENTS.indexOf(activeDocumentType.value))?.value = "Upload Failed"
}

/**
 * Passes its arguments straight to profileScreenUpdateUploadStatusFail.
 */
internal fun updateUploadStatusFail(activeDocumentType: MutableState<String>, vararg statuses: MutableState<String>) =
    profileScreenUpdateUploadStatusFail(activeDocumentType, *statuses)

/**
 * The customer's profile: personal details and picture, KYC (personal, business, corporate),
 * password and fingerprint sign-in, support contacts and legal pages, and the ways to the
 * preferences and the support desk ([onNavigate] takes a route).
 */
@Composable
fun ProfileScreen(
    viewModel: BullionViewModel,
    onUploadFile: suspend (String, ByteArray) -> String,
    onBack: () -> Unit,
    onNavigate: (String) -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The profile is null until loaded, and every read below allows for that.
    val profile by viewModel.userProfile.collectAsState()
    val phone = profile?.phoneNumber

    // Example of the seeding rule in rememberField: the field is empty while the profile is null,
    // takes the stored value once a profile with a number arrives, and then keeps the user's edits
    // through later updates of the same profile.
    val fullName = rememberField(phone, profile?.fullName)
    val email = rememberField(phone, profile?.email)
    val dob = rememberField(phone, profile?.dob)
    val permanentAddress = rememberField(phone, profile?.permanentAddress)
    val currentAddress = rememberField(phone, profile?.currentAddress)
    // Result text of the last save, whether success or failure.
    var detailsMessage by remember { mutableStateOf("") }

    val profilePicError = remember { mutableStateOf("") }
    val isUploadingProfilePic = remember { mutableStateOf(false) }

    // Which document the next gallery or camera result belongs to; pickFrom sets it just before
    // starting a launcher.
    val activeDocumentType = remember { mutableStateOf("") }
    // One url and one status per entry of KYC_DOCUMENTS, at the same index. The urls start empty
    // each time this screen is composed, so documents must be uploaded again before a submit
    // button turns on.
    val urls = remember { KYC_DOCUMENTS.map { mutableStateOf("") } }
    val statuses = remember { KYC_DOCUMENTS.map { mutableStateOf("") } }
    // 0 is personal, 1 business, and any other value corporate, as the when below reads it.
    var kycTab by remember { mutableStateOf(0) }
    var kycMessage by remember { mutableStateOf("") }
    val bankName = rememberField(phone, profile?.bankName)
    val bankAccount = rememberField(phone, profile?.bankAccount)
    val panNumber = rememberField(phone, profile?.panNumber)
    val occupation = rememberField(phone, profile?.occupation)
    val sourceOfFunds = rememberField(phone, profile?.sourceOfFunds)
    val businessName = rememberField(phone, profile?.businessName)
    val businessPAN = rememberField(phone, profile?.businessPAN)
    val businessVAT = rememberField(phone, profile?.businessVAT)
    val corporateName = rememberField(phone, profile?.corporateName)

    val oldPassword = remember { mutableStateOf("") }
    val newPassword = remember { mutableStateOf("") }
    val confirmPassword = remember { mutableStateOf("") }
    val changePasswordSuccess = remember { mutableStateOf("") }
    val changePasswordError = remember { mutableStateOf("") }
    val isChangingPassword = remember { mutableStateOf(false) }
    // Read once when the screen is first composed; afterwards the switch keeps it in step with
    // what it passed to setBiometricSignIn.
    var biometricEnabled by remember { mutableStateOf(viewModel.isBiometricSignInEnabled()) }

    // Filled by loadSupportContact; a value left empty is simply not listed.
    val isFetchingSupport = remember { mutableStateOf(false) }
    val supportWhatsApp = remember { mutableStateOf("") }
    val supportEmail = remember { mutableStateOf("") }
    val supportPhone = remember { mutableStateOf("") }
    val supportHours = remember { mutableStateOf("") }
    val supportEmergency = remember { mutableStateOf("") }
    val supportAppMessage = remember { mutableStateOf("") }
    // Pairs of title and content. A page without a title uses its document id, and missing content
    // becomes empty.
    val legalPages = remember { mutableStateListOf<Pair<String, String>>() }
    var openLegalPage by remember { mutableStateOf<Pair<String, String>?>(null) }

    // Runs each time the KYC status changes, and not while it is null.
    LaunchedEffect(profile?.kycStatus) { profile?.kycStatus?.let { trackKycSeen(it) } }
    // Runs once per entry into the composition. A failed legal-pages query is only logged and
    // leaves the list empty.
    LaunchedEffect(Unit) {
        val db = FirebaseFirestore.getInstance()
        loadSupportContact(db, isFetchingSupport, supportWhatsApp, supportEmail, supportPhone, supportHours, supportEmergency, supportAppMessage)
        try {
            db.collection("legalPages").get().await().documents.forEach {
                legalPages.add((it.getString("title") ?: it.id) to it.getString("content").orEmpty())
            }
        } catch (e: Exception) {
            Log.e("ProfileScreen", "Error loading legal pages: ${e.message}")
        }
    }

    // A picked image: the profile picture, or a KYC document once it passes the quality check.
    suspend fun imagePicked(uri: Uri) {
        // The type is read when the result arrives, so the image goes to the target most recently
        // passed to pickFrom.
        val type = activeDocumentType.value
        if (type == PROFILE_PICTURE) {
            isUploadingProfilePic.value = true
            profilePictureGalleryUpload(context, uri, profile, onUploadFile, viewModel::updateProfilePicture, profilePicError, isUploadingProfilePic)
            return
        }
        val i = KYC_DOCUMENTS.indexOf(type)
        // Validation runs off the main thread. A non-null result is a problem message that becomes
        // the document's status, and no upload is started.
        withContext(Dispatchers.IO) { ImageQualityValidator.validateImage(context, uri) }?.let { statuses[i].value = it; return }
        // Shown by DocumentRow in grey while the uploader, which gets this same status holder,
        // runs.
        statuses[i].value = "Uploading..."
        // The first three documents have their own uploaders. Every other type goes to the shared
        // one with its lowercased type, a fresh state holding the type, and all thirteen url and
        // status pairs in KYC_DOCUMENTS order.
        when (type) {
            "CITIZENSHIP_FRONT" -> CitizenshipFrontUploader(context, uri, onUploadFile, urls[0], statuses[0]).upload()
            "CITIZENSHIP_BACK" -> uploadBackPickedImage(context, uri, onUploadFile, urls[1], statuses[1])
            "SELFIE" -> selfieGalleryUpload(context, uri, onUploadFile, urls[2], statuses[2])
            else -> uploadPickedDocument(context, uri, type.lowercase(), onUploadFile, mutableStateOf(type),
                urls[0], statuses[0], urls[1], statuses[1], urls[2], statuses[2], urls[3], statuses[3], urls[4], statuses[4],
                urls[5], statuses[5], urls[6], statuses[6], urls[7], statuses[7], urls[8], statuses[8], urls[9], statuses[9],
                urls[10], statuses[10], urls[11], statuses[11], urls[12], statuses[12])
        }
    }

    // A camera capture: the same, with the photo kept in a cache file that the upload pieces delete.
    suspend fun imageCaptured(bitmap: Bitmap) {
        val type = activeDocumentType.value
        if (type == PROFILE_PICTURE) {
            isUploadingProfilePic.value = true
            profilePictureCameraUpload(bitmap, profile, onUploadFile, viewModel::updateProfilePicture, profilePicError, isUploadingProfilePic)
            return
        }
        val i = KYC_DOCUMENTS.indexOf(type)
        // The camera returns only a preview bitmap. It is written as JPEG at quality 95 to a cache
        // file named by the current time, which gives the validator and the uploaders a file to
        // read.
        val file = File(context.cacheDir, "kyc_capture_${System.currentTimeMillis()}.jpg")
        val problem = withContext(Dispatchers.IO) {
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
            ImageQualityValidator.validateImage(context, Uri.fromFile(file))
        }
        // A rejected capture is deleted at once, since no uploader receives it.
        if (problem != null) { file.delete(); statuses[i].value = problem; return }
        statuses[i].value = "Uploading..."
        when (type) {
            "CITIZENSHIP_FRONT" -> uploadFrontCameraCapture(context, file, onUploadFile, urls[0], statuses[0])
            "CITIZENSHIP_BACK" -> uploadBackCameraImage(context, file, onUploadFile, urls[1], statuses[1])
            "SELFIE" -> selfieCameraUpload(context, file, onUploadFile, urls[2], statuses[2])
            else -> uploadCapturedDocument(context, file, type.lowercase(), onUploadFile, mutableStateOf(type),
                urls[0], statuses[0], urls[1], statuses[1], urls[2], statuses[2], urls[3], statuses[3], urls[4], statuses[4],
                urls[5], statuses[5], urls[6], statuses[6], urls[7], statuses[7], urls[8], statuses[8], urls[9], statuses[9],
                urls[10], statuses[10], urls[11], statuses[11], urls[12], statuses[12])
        }
    }

    // A cancelled pick delivers null and does nothing. The work runs in the composition's scope,
    // so leaving the screen cancels an unfinished upload.
    val galleryLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) scope.launch { imagePicked(uri) }
    }
    // TakePicturePreview takes no input and delivers a null bitmap when the camera is cancelled.
    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        if (bitmap != null) scope.launch { imageCaptured(bitmap) }
    }
    // The target must be stored before launching, because nothing else tells the result handlers
    // which document the image is for.
    val pickFrom: (String, Boolean) -> Unit = { type, camera ->
        activeDocumentType.value = type
        if (camera) cameraLauncher.launch(null) else galleryLauncher.launch("image/*")
    }

    // Draws the rows for one tab's index range, for example 3..8 for the six business documents.
    @Composable
    fun documentRows(range: IntRange) = range.forEach { i ->
        DocumentRow(KYC_DOCUMENTS[i], DOCUMENT_NAMES[i], statuses[i].value, pickFrom)
    }

    Column(
        modifier = Modifier.fillMaxSize().background(SilkWhite).verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onBack) { Text("Back", color = SlateDark) }
            Text("My Profile", color = SlateDark, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        }

        ProfileCard {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                Avatar(profile?.profilePictureUrl.orEmpty(), profile?.fullName.orEmpty())
                Column(Modifier.weight(1f)) {
                    Text(profile?.fullName.orEmpty(), color = SlateDark, fontWeight = FontWeight.Bold)
                    Text("MeroGold ID ${profile?.computedMeroGoldId.orEmpty()} · ${phone.orEmpty()}", color = SoftGray, fontSize = 12.sp)
                    Row {
                        TextButton(onClick = { pickFrom(PROFILE_PICTURE, false) }) { Text("Photo from gallery", fontSize = 12.sp) }
                        TextButton(onClick = { pickFrom(PROFILE_PICTURE, true) }) { Text("Take photo", fontSize = 12.sp) }
                    }
                    if (isUploadingProfilePic.value) Text("Uploading photo...", color = SoftGray, fontSize = 12.sp)
                    if (profilePicError.value.isNotEmpty()) Text(profilePicError.value, color = SoftRed, fontSize = 12.sp)
                }
            }
        }

        ProfileCard {
            SectionTitle("Personal details")
            Field("Full name", fullName)
            Field("Email", email)
            Field("Date of birth (YYYY-MM-DD)", dob)
            Field("Permanent address", permanentAddress)
            Field("Current address", currentAddress)
            // Sends the five personal fields as they stand. A success value is shown as the
            // message, and a failure with no message shows Saving failed.
            DarkButton("Save details") {
                scope.launch {
                    viewModel.updatePersonalProfile(fullName.value, email.value, currentAddress.value, permanentAddress.value, dob.value)
                        .onSuccess { detailsMessage = it }.onFailure { detailsMessage = it.message ?: "Saving failed." }
                }
            }
            if (detailsMessage.isNotEmpty()) Text(detailsMessage, color = SoftGray, fontSize = 12.sp)
        }

        ProfileCard {
            SectionTitle("KYC verification")
            TabRow(selectedTabIndex = kycTab, containerColor = PureWhite, contentColor = SlateDark) {
                listOf("Personal", "Business", "Corporate").forEachIndexed { index, title ->
                    Tab(selected = kycTab == index, onClick = { kycTab = index; kycMessage = "" }, text = { Text(title) })
                }
            }
            when (kycTab) {
                0 -> {
                    Text("Status: ${profile?.kycStatus.orEmpty()}", color = LuxuryGold, fontWeight = FontWeight.SemiBold)
                    Field("Bank name", bankName)
                    Field("Bank account number", bankAccount)
                    Field("PAN number", panNumber)
                    Field("Occupation", occupation)
                    Field("Source of funds", sourceOfFunds)
                    documentRows(0..2)
                    // Enabled only when the citizenship front, back and selfie all have urls from
                    // uploads made since the screen was composed.
                    DarkButton("Submit KYC", enabled = (0..2).all { urls[it].value.isNotEmpty() }) {
                        scope.launch {
                            viewModel.submitKyc(bankName.value, bankAccount.value, panNumber.value, occupation.value, sourceOfFunds.value,
                                urls[0].value, urls[1].value, urls[2].value)
                                .onSuccess { kycMessage = it }.onFailure { kycMessage = it.message ?: "Submission failed" }
                        }
                    }
                }
                1 -> {
                    Text("Status: ${profile?.effectiveBusinessKycStatus().orEmpty()}", color = LuxuryGold, fontWeight = FontWeight.SemiBold)
                    Field("Business name", businessName)
                    Field("Business PAN", businessPAN)
                    Field("Business VAT", businessVAT)
                    documentRows(3..8)
                    // Business and corporate submits report through a callback whose first
                    // argument is ignored; only its message is shown.
                    DarkButton("Submit business KYC", enabled = (3..8).all { urls[it].value.isNotEmpty() }) {
                        viewModel.submitBusinessKYC(businessName.value, businessPAN.value, businessVAT.value, urls[3].value, urls[4].value,
                            urls[5].value, urls[6].value, urls[7].value, urls[8].value) { _, msg -> kycMessage = msg }
                    }
                }
                else -> {
                    Text("Status: ${profile?.effectiveCorporateKycStatus().orEmpty()}", color = LuxuryGold, fontWeight = FontWeight.SemiBold)
                    Field("Company name", corporateName)
                    documentRows(9..12)
                    DarkButton("Submit corporate KYC", enabled = (9..12).all { urls[it].value.isNotEmpty() }) {
                        viewModel.submitCorporateKYC(corporateName.value, urls[9].value, urls[10].value, urls[11].value, urls[12].value) { _, msg ->
                            kycMessage = msg
                        }
                    }
                }
            }
            if (kycMessage.isNotEmpty()) Text(kycMessage, color = SoftGray, fontSize = 12.sp)
        }

        ProfileCard {
            SectionTitle("Security")
            Field("Current password", oldPassword, password = true)
            Field("New password", newPassword, password = true)
            Field("Confirm new password", confirmPassword, password = true)
            // The two new entries are compared here first, so a mismatch shows an error without
            // any call. Otherwise the button is disabled and changePassword receives every state
            // holder, which leaves clearing isChangingPassword and setting the messages to it.
            DarkButton("Change password", enabled = !isChangingPassword.value) {
                changePasswordSuccess.value = ""
                changePasswordError.value = ""
                if (newPassword.value != confirmPassword.value) {
                    changePasswordError.value = "The new passwords do not match."
                } else {
                    isChangingPassword.value = true
                    scope.launch {
                        changePassword({ old, new -> changePasswordAction(viewModel, old, new) }, oldPassword, newPassword,
                            changePasswordSuccess, confirmPassword, changePasswordError, isChangingPassword)
                    }
                }
            }
            if (changePasswordSuccess.value.isNotEmpty()) Text(changePasswordSuccess.value, color = SoftGreen, fontSize = 12.sp)
            if (changePasswordError.value.isNotEmpty()) Text(changePasswordError.value, color = SoftRed, fontSize = 12.sp)
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Fingerprint sign-in on this device", color = SlateDark, modifier = Modifier.weight(1f))
                // The view model is told first, then the local flag follows, so the switch shows
                // the value just requested.
                Switch(checked = biometricEnabled, onCheckedChange = { viewModel.setBiometricSignIn(it); biometricEnabled = it })
            }
        }

        ProfileCard {
            SectionTitle("Help & legal")
            // Lists only the contacts with a non-empty value, in this fixed order.
            listOf("Phone" to supportPhone, "Email" to supportEmail, "WhatsApp" to supportWhatsApp, "Hours" to supportHours,
                "Emergency" to supportEmergency).filter { it.second.value.isNotEmpty() }.forEach {
                Text("${it.first}: ${it.second.value}", color = SlateDark, fontSize = 13.sp)
            }
            if (supportAppMessage.value.isNotEmpty()) Text(supportAppMessage.value, color = SoftGray, fontSize = 12.sp)
            legalPages.forEach { page ->
                Text(page.first, color = LuxuryGold, fontSize = 13.sp, modifier = Modifier.clickable { openLegalPage = page })
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Route names handed to onNavigate, which performs the navigation.
                DarkButton("Help & Support") { onNavigate("support_desk") }
                DarkButton("Preferences") { onNavigate("settings") }
            }
        }
    }

    // Drawn after the column so it overlays the screen. Dismissing it or tapping Close clears
    // openLegalPage, which removes the dialog.
    openLegalPage?.let { page ->
        AlertDialog(
            onDismissRequest = { openLegalPage = null },
            title = { Text(page.first) },
            text = { Text(page.second, modifier = Modifier.verticalScroll(rememberScrollState())) },
            confirmButton = { TextButton(onClick = { openLegalPage = null }) { Text("Close") } }
        )
    }
}

/**
 * remember is keyed on key: a new key discards the edited value and re-seeds from initial, while
 * the same key keeps the edit even when initial changes.
 */
@Composable
private fun rememberField(key: String?, initial: String?) = remember(key) { mutableStateOf(initial.orEmpty()) }

@Composable
private fun ProfileCard(content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = PureWhite),
        border = androidx.compose.foundation.BorderStroke(1.dp, BorderGray)
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp), content = content)
    }
}

@Composable
private fun SectionTitle(text: String) = Text(text, color = SlateDark, fontWeight = FontWeight.Bold)

@Composable
private fun Field(label: String, state: MutableState<String>, password: Boolean = false) {
    OutlinedTextField(
        value = state.value, onValueChange = { state.value = it }, label = { Text(label) }, singleLine = true,
        modifier = Modifier.fillMaxWidth(),
        visualTransformation = if (password) PasswordVisualTransformation() else androidx.compose.ui.text.input.VisualTransformation.None
    )
}

@Composable
private fun DarkButton(label: String, enabled: Boolean = true, onClick: () -> Unit) {
    Button(
        onClick = onClick, enabled = enabled, shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = SlateDark, contentColor = PureWhite)
    ) { Text(label, fontSize = 13.sp) }
}

@Composable
private fun DocumentRow(type: String, name: String, status: String, pickFrom: (String, Boolean) -> Unit) {
    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(name, color = SlateDark, fontSize = 13.sp, modifier = Modifier.weight(1f))
            TextButton(onClick = { pickFrom(type, false) }, modifier = Modifier.testTag("gallery_$type")) { Text("Gallery", fontSize = 12.sp) }
            TextButton(onClick = { pickFrom(type, true) }, modifier = Modifier.testTag("camera_$type")) { Text("Camera", fontSize = 12.sp) }
        }
        if (status.isNotEmpty()) {
            Text(status, fontSize = 12.sp, color = when (status) {
                "Upload Complete" -> SoftGreen
                "Uploading..." -> SoftGray
                else -> SoftRed
            })
        }
    }
}

// The stored picture when it can be read here, otherwise the initials.
@Composable
private fun Avatar(url: String, name: String) {
    val bitmap = rememberStoredBitmap(url)
    Box(Modifier.size(64.dp).clip(CircleShape).background(LuxuryGold), contentAlignment = Alignment.Center) {
        val image = bitmap
        if (image != null) Image(image.asImageBitmap(), "Profile picture", Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        else Text(name.split(" ").filter { it.isNotEmpty() }.take(2).joinToString("") { it.take(1) }, color = PureWhite, fontWeight = FontWeight.Bold)
    }
}

// The image behind a stored file's download URL, null until it is read or when it cannot be.
@Composable
internal fun rememberStoredBitmap(url: String): Bitmap? {
    val context = LocalContext.current
    // produceState restarts its work whenever url changes, and an empty url sets null. http and
    // https URLs are opened over the network, and anything else is opened through the content
    // resolver as a URI. Any exception or undecodable data gives null.
    val bitmap by produceState<Bitmap?>(null, url) {
        value = if (url.isEmpty()) null else withContext(Dispatchers.IO) {
            try { (if (url.startsWith("http://") || url.startsWith("https://")) URL(url).openStream() else context.contentResolver.openInputStream(Uri.parse(url)))?.use { BitmapFactory.decodeStream(it) } } catch (e: Exception) { null }
        }
    }
    return bitmap
}
