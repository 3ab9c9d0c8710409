/*
 * Uploads a document the user picked by URI and records the result in Compose state. The file is
 * read into bytes, sent through the caller's onUploadFile under a per-user kyc path, and the
 * returned download URL and a completion status go to the URL and status pair selected by
 * activeDocumentType. An unreadable URI or any exception sends the active type and every status
 * state to the shared failure helper instead.
 */
package com.example.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.google.firebase.auth.FirebaseAuth

/**
 * Each document comes as a URL state and a status state, and only the pair matching
 * activeDocumentType is written on success. activeDocumentType is read only after onUploadFile
 * returns, so a change to it during the suspension changes which pair receives the result.
 */
internal suspend fun uploadPickedDocument(
    context: Context,
    uri: Uri,
    documentLabel: String,
    onUploadFile: suspend (path: String, data: ByteArray) -> String,
    activeDocumentType: MutableState<String>,
    citizenshipFrontUrl: MutableState<String>,
    uploadFrontStatus: MutableState<String>,
    citizenshipBackUrl: MutableState<String>,
    uploadBackStatus: MutableState<String>,
    selfieUrl: MutableState<String>,
    uploadSelfieStatus: MutableState<String>,
    businessRegCertificateUrl: MutableState<String>,
    uploadBizRegStatus: MutableState<String>,
    businessPANCertificateUrl: MutableState<String>,
    uploadBizPanStatus: MutableState<String>,
    businessVATCertificateUrl: MutableState<String>,
    uploadBizVatStatus: MutableState<String>,
    businessLicenseUrl: MutableState<String>,
    uploadBizLicenseStatus: MutableState<String>,
    signatoryCitizenshipUrl: MutableState<String>,
    uploadSignatoryCitizenshipStatus: MutableState<String>,
    signatorySelfieUrl: MutableState<String>,
    uploadSignatorySelfieStatus: MutableState<String>,
    corporateRegUrl: MutableState<String>,
    uploadCorpRegStatus: MutableState<String>,
    corporateTaxCertificateUrl: MutableState<String>,
    uploadCorpTaxStatus: MutableState<String>,
    boardResolutionUrl: MutableState<String>,
    uploadBoardResolutionStatus: MutableState<String>,
    repIdUrl: MutableState<String>,
    uploadRepIdStatus: MutableState<String>
) {
    try {
        // A null result means the URI's bytes could not be obtained. That case is handled like a
        // failed upload, and nothing is sent.
        val bytes = ProfileHelper.getBytesFromUri(context, uri)
        if (bytes == null) {
            // The helper gets activeDocumentType and all thirteen status states, the same call the
            // catch block makes.
            profileScreenUpdateUploadStatusFail(activeDocumentType, uploadFrontStatus, uploadBackStatus, uploadSelfieStatus, uploadBizRegStatus, uploadBizPanStatus, uploadBizVatStatus, uploadBizLicenseStatus, uploadSignatoryCitizenshipStatus, uploadSignatorySelfieStatus, uploadCorpRegStatus, uploadCorpTaxStatus, uploadBoardResolutionStatus, uploadRepIdStatus)
            return
        }

        // Without a signed-in user, uploads go under the fixed folder "temp" rather than failing.
        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: "temp"
        // The millisecond timestamp keeps repeated uploads of one label from sharing a path. For
        // example, uid "abc", label "front" and time 123 give "kyc/abc/front_123.png". The .png
        // extension is fixed whatever the picked file's format.
        val path = "kyc/$uid/${documentLabel}_${System.currentTimeMillis()}.png"
        // This suspends until onUploadFile returns the download URL. Anything it throws lands in
        // the catch below, so no URL or "Upload Complete" status is written.
        val downloadUrl = onUploadFile(path, bytes)

        // The screen passes each upload a state of its own document, so the result goes to the
        // document it was started for. A value matching no branch drops the URL and leaves every
        // status unchanged.
        when (activeDocumentType.value) {
            "CITIZENSHIP_FRONT" -> { citizenshipFrontUrl.value = downloadUrl; uploadFrontStatus.value = "Upload Complete" }
            "CITIZENSHIP_BACK" -> { citizenshipBackUrl.value = downloadUrl; uploadBackStatus.value = "Upload Complete" }
            "SELFIE" -> { selfieUrl.value = downloadUrl; uploadSelfieStatus.value = "Upload Complete" }
            "BIZ_REG" -> { businessRegCertificateUrl.value = downloadUrl; uploadBizRegStatus.value = "Upload Complete" }
            "BIZ_PAN" -> { businessPANCertificateUrl.value = downloadUrl; uploadBizPanStatus.value = "Upload Complete" }
            "BIZ_VAT" -> { businessVATCertificateUrl.value = downloadUrl; uploadBizVatStatus.value = "Upload Complete" }
            "BIZ_LICENSE" -> { businessLicenseUrl.value = downloadUrl; uploadBizLicenseStatus.value = "Upload Complete" }
            "SIGN_CITIZENSHIP" -> { signatoryCitizenshipUrl.value = downloadUrl; uploadSignatoryCitizenshipStatus.value = "Upload Complete" }
            "SIGN_SELFIE" -> { signatorySelfieUrl.value = downloadUrl; uploadSignatorySelfieStatus.value = "Upload Complete" }
            "CORP_REG" -> { corporateRegUrl.value = downloadUrl; uploadCorpRegStatus.value = "Upload Complete" }
            "CORP_TAX" -> { corporateTaxCertificateUrl.value = downloadUrl; uploadCorpTaxStatus.value = "Upload Complete" }
            "BOARD_RESOLUTION" -> { boardResolutionUrl.value = downloadUrl; uploadBoardResolutionStatus.value = "Upload Complete" }
            "REP_ID" -> { repIdUrl.value = downloadUrl; uploadRepIdStatus.value = "Upload Complete" }
        }
    } catch (e: Exception) {
        // Exceptions from reading, auth or uploading get the same status update as the null-bytes
        // case.
        profileScreenUpdateUploadStatusFail(activeDocumentType, uploadFrontStatus, uploadBackStatus, uploadSelfieStatus, uploadBizRegStatus, uploadBizPanStatus, uploadBizVatStatus, uploadBizLicenseStatus, uploadSignatoryCitizenshipStatus, uploadSignatorySelfieStatus, uploadCorpRegStatus, uploadCorpTaxStatus, uploadBoardResolutionStatus, uploadRepIdStatus)
    }
}
