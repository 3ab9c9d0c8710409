package com.example.data.repository

import com.example.data.model.UserProfile

/**
 * The class holds no state, so the method below works only from the profile it is given.
 */
class BullionRepository {

    // Resolves the storage paths of every document and image in a user profile, in turn,
    // and returns a copy of the profile that holds the resolved URLs.
    suspend fun resolveAllProfileUrls(profile: UserProfile): UserProfile {
        // Each call completes before the next starts, so the total wait is the sum of all eighteen
        // lookups. An exception from any one stops the rest, and no profile is returned.
        val citFrontUrl = resolveStorageUrl(profile.citizenshipFrontUrl)
        val citBackUrl = resolveStorageUrl(profile.citizenshipBackUrl)
        val selfieUrl = resolveStorageUrl(profile.selfieUrl)
        val bizRegUrl = resolveStorageUrl(profile.businessRegCertificateUrl)
        val bizPanUrl = resolveStorageUrl(profile.businessPANCertificateUrl)
        val bizVatUrl = resolveStorageUrl(profile.businessVATCertificateUrl)
        val bizLicenseUrl = resolveStorageUrl(profile.businessLicenseUrl)
        val sigCitUrl = resolveStorageUrl(profile.signatoryCitizenshipUrl)
        val sigSelfieUrl = resolveStorageUrl(profile.signatorySelfieUrl)
        val corpRegUrl = resolveStorageUrl(profile.corporateRegUrl)
        val corpTaxUrl = resolveStorageUrl(profile.corporateTaxCertificateUrl)
        val boardResUrl = resolveStorageUrl(profile.boardResolutionUrl)
        val repIdUrl = resolveStorageUrl(profile.repIdUrl)
        val nIdFrontUrl = resolveStorageUrl(profile.nidFrontUrl)
        val nIdBackUrl = resolveStorageUrl(profile.nidBackUrl)
        val panVatUrl = resolveStorageUrl(profile.panVatUrl)
        val compDocUrl = resolveStorageUrl(profile.companyDocumentUrl)
        val addrProofUrl = resolveStorageUrl(profile.addressProofUrl)

        // Each field takes whatever resolveStorageUrl returned, unchecked. Fields not named here
        // keep the values of the passed profile.
        return profile.copy(
            citizenshipFrontUrl = citFrontUrl,
            citizenshipBackUrl = citBackUrl,
            selfieUrl = selfieUrl,
            businessRegCertificateUrl = bizRegUrl,
            businessPANCertificateUrl = bizPanUrl,
            businessVATCertificateUrl = bizVatUrl,
            businessLicenseUrl = bizLicenseUrl,
            signatoryCitizenshipUrl = sigCitUrl,
            signatorySelfieUrl = sigSelfieUrl,
            corporateRegUrl = corpRegUrl,
            corporateTaxCertificateUrl = corpTaxUrl,
            boardResolutionUrl = boardResUrl,
            repIdUrl = repIdUrl,
            nidFrontUrl = nIdFrontUrl,
            nidBackUrl = nIdBackUrl,
            panVatUrl = panVatUrl,
            companyDocumentUrl = compDocUrl,
            addressProofUrl = addrProofUrl
        )
    }
}
