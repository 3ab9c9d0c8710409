/*
 * Compresses a captured photo, uploads it to a per-user KYC storage path through the caller's
 * upload callback, and records the returned URL and a completion status in the Compose state pair
 * that activeDocumentType selects. Each document kind is passed in as one URL state and one status
 * state, and a successful upload writes only the pair matching the active type. On a null
 * compression result or any exception, the active type and every status state go to
 * updateUploadStatusFail. The captured file is deleted in every outcome, so callers must not reuse
 * it after this call returns.
 */
package com.example.ui.screens

import com.google.firebase.auth.FirebaseAuth
import java.io.File

/**
 * Must run in a coroutine because both this function and onUploadFile suspend; the callback
 * receives the storage path and the bytes, and the String it returns is what gets stored as the
 * document URL.
 */
suspend fun uploadCapturedDocument(
    context: android.content.Context,
    file: File,
    documentLabel: String,
    onUploadFile: suspend (String, ByteArray) -> String,
    activeDocumentType: androidx.compose.runtime.MutableState<String>,
    citizenshipFrontUrl: androidx.compose.runtime.MutableState<String>,
    uploadFrontStatus: androidx.compose.runtime.MutableState<String>,
    citizenshipBackUrl: androidx.compose.runtime.MutableState<String>,
    uploadBackStatus: androidx.compose.runtime.MutableState<String>,
    selfieUrl: androidx.compose.runtime.MutableState<String>,
    uploadSelfieStatus: androidx.compose.runtime.MutableState<String>,
    businessRegCertificateUrl: androidx.compose.runtime.MutableState<String>,
    uploadBizRegStatus: androidx.compose.runtime.MutableState<String>,
    businessPANCertificateUrl: androidx.compose.runtime.MutableState<String>,
    uploadBizPanStatus: androidx.compose.runtime.MutableState<String>,
    businessVATCertificateUrl: androidx.compose.runtime.MutableState<String>,
    uploadBizVatStatus: androidx.compose.runtime.MutableState<String>,
    businessLicenseUrl: androidx.compose.runtime.MutableState<String>,
    uploadBizLicenseStatus: androidx.compose.runtime.MutableState<String>,
    signatoryCitizenshipUrl: androidx.compose.runtime.MutableState<String>,
    uploadSignatoryCitizenshipStatus: androidx.compose.runtime.MutableState<String>,
    signatorySelfieUrl: androidx.compose.runtime.MutableState<String>,
    uploadSignatorySelfieStatus: androidx.compose.runtime.MutableState<String>,
    corporateRegUrl: androidx.compose.runtime.MutableState<String>,
    uploadCorpRegStatus: androidx.compose.runtime.MutableState<String>,
    corporateTaxCertificateUrl: androidx.compose.runtime.MutableState<String>,
    uploadCorpTaxStatus: androidx.compose.runtime.MutableState<String>,
    boardResolutionUrl: androidx.compose.runtime.MutableState<String>,
    uploadBoardResolutionStatus: androidx.compose.runtime.MutableState<String>,
    repIdUrl: androidx.compose.runtime.MutableState<String>,
    uploadRepIdStatus: androidx.compose.runtime.MutableState<String>
) {
    try {
        val compressedBytes = ProfileHelper.processCapturedImage(context, file)
        // A null result from ProfileHelper counts as a failed capture, and the upload is skipped.
        if (compressedBytes == null) {
            updateUploadStatusFail(
                activeDocumentType, uploadFrontStatus, uploadBackStatus, uploadSelfieStatus,
                uploadBizRegStatus, uploadBizPanStatus, uploadBizVatStatus, uploadBizLicenseStatus,
                uploadSignatoryCitizenshipStatus, uploadSignatorySelfieStatus, uploadCorpRegStatus,
                uploadCorpTaxStatus, uploadBoardResolutionStatus, uploadRepIdStatus
            )
            // Returning here still runs the finally block, so the file is deleted on this path
            // too.
            return
        }

        // Without a signed-in user, the path falls back to the literal folder name temp.
        val userId = FirebaseAuth.getInstance().currentUser?.uid ?: "temp"
        // The millisecond suffix keeps repeated captures of one label from sharing a name; for
        // example, uid abc and label selfie at 1000 ms give kyc/abc/selfie_1000.jpg.
        val storagePath = "kyc/$userId/${documentLabel}_${System.currentTimeMillis()}.jpg"
        // If the callback throws, the state updates below are skipped and control goes to the
        // catch block.
        val downloadUrl = onUploadFile(storagePath, compressedBytes)

        // Store the returned URL in the slot of the document that is currently being captured
        val currentActiveType = activeDocumentType.value
        // The type is read after the upload returns, so the slot written is the one active at that
        // moment. A value that matches no branch leaves every URL and status unchanged.
        when (currentActiveType) {
            "CITIZENSHIP_FRONT" -> {
                citizenshipFrontUrl.value = downloadUrl
                uploadFrontStatus.value = "Upload Complete"
            }
            "CITIZENSHIP_BACK" -> {
                citizenshipBackUrl.value = downloadUrl
                uploadBackStatus.value = "Upload Complete"
            }
            "SELFIE" -> {
                selfieUrl.value = downloadUrl
                uploadSelfieStatus.value = "Upload Complete"
            }
            "BIZ_REG" -> {
                businessRegCertificateUrl.value = downloadUrl
                uploadBizRegStatus.value = "Upload Complete"
            }
            "BIZ_PAN" -> {
                businessPANCertificateUrl.value = downloadUrl
                uploadBizPanStatus.value = "Upload Complete"
            }
            "BIZ_VAT" -> {
                businessVATCertificateUrl.value = downloadUrl
                uploadBizVatStatus.value = "Upload Complete"
            }
            "BIZ_LICENSE" -> {
                businessLicenseUrl.value = downloadUrl
                uploadBizLicenseStatus.value = "Upload Complete"
            }
            "SIGN_CITIZENSHIP" -> {
                signatoryCitizenshipUrl.value = downloadUrl
                uploadSignatoryCitizenshipStatus.value = "Upload Complete"
            }
            "SIGN_SELFIE" -> {
                signatorySelfieUrl.value = downloadUrl
                uploadSignatorySelfieStatus.value = "Upload Complete"
            }
            "CORP_REG" -> {
                corporateRegUrl.value = downloadUrl
                uploadCorpRegStatus.value = "Upload Complete"
            }
            "CORP_TAX" -> {
                corporateTaxCertificateUrl.value = downloadUrl
                uploadCorpTaxStatus.value = "Upload Complete"
            }
            "BOARD_RESOLUTION" -> {
                boardResolutionUrl.value = downloadUrl
                uploadBoardResolutionStatus.value = "Upload Complete"
            }
            "REP_ID" -> {
                repIdUrl.value = downloadUrl
                uploadRepIdStatus.value = "Upload Complete"
            }
        }
    } catch (e: Exception) {
        // This handles failures from compression, the auth lookup and the upload in the same way.
        updateUploadStatusFail(
            activeDocumentType, uploadFrontStatus, uploadBackStatus, uploadSelfieStatus,
            uploadBizRegStatus, uploadBizPanStatus, uploadBizVatStatus, uploadBizLicenseStatus,
            uploadSignatoryCitizenshipStatus, uploadSignatorySelfieStatus, uploadCorpRegStatus,
            uploadCorpTaxStatus, uploadBoardResolutionStatus, uploadRepIdStatus
        )
    } finally {
        // Deletion errors are ignored so they cannot replace the upload outcome or escape from
        // finally.
        try {
            file.delete()
        } catch (e: Exception) {
        }
    }
}
