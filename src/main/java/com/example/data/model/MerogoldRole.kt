package com.example.data.model

/**
 * The roles a profile's roleType or role names. A role string parses when it matches a name
 * ("SUPER_DEALER") or a display name ("Super Dealer"), ignoring case, spaces and underscores;
 * anything else gives null, and callers then fall back to the raw string.
 */
enum class MerogoldRole(
    val displayName: String,
    val isPartner: Boolean = false,
    val commissionSplitInfo: String? = null
) {
    USER("Buyer"),
    CORPORATE("Corporate"),
    BROKER("Broker"),
    ASSOCIATE("Associate", true, "Associate receives 0.025% commission"),
    SUPER_ASSOCIATE("Super Associate", true, "Super Associate receives 0.05% commission"),
    SUPER_DEALER("Super Dealer", true, "Super Dealer receives 0.10% commission"),
    SUPER_BROKER("Super Broker", true, "Super Broker receives 0.05% commission"),
    SUPER_NOBLE_PARTNER("Super Noble Partner", true, "Super Noble Partner receives 0.10% commission"),
    PAWN_DEALER("Pawn", true),
    ADMIN("Admin"),
    SUPPORT_ADMIN("Support Admin"),
    SUPER_ADMIN("Super Admin");

    val isIndividualUser: Boolean get() = this == USER
    val isCorporateUser: Boolean get() = this == CORPORATE
    val canBuy: Boolean get() = this != BROKER
    val canSell: Boolean get() = this != BROKER
    // Partners run the point of sale and hand out physical metal.
    val canMerchantPOS: Boolean get() = isPartner
    val canRedemption: Boolean get() = isPartner
    val requiresBusinessKyc: Boolean get() = isPartner || this == BROKER
    val requiresCorporateKyc: Boolean get() = this == CORPORATE
    // Plain buyers are reminded by the KYC status itself, not by the role.
    val triggerKycRequiredNotification: Boolean get() = false

    fun hasAdminAccess(): Boolean = this == ADMIN || this == SUPPORT_ADMIN || this == SUPER_ADMIN

    companion object {
        private fun key(value: String) = value.replace(" ", "").replace("_", "").uppercase()

        fun fromString(value: String?): MerogoldRole? {
            if (value.isNullOrBlank()) return null
            val k = key(value.trim())
            return entries.firstOrNull { key(it.name) == k || key(it.displayName) == k }
        }

        // Super admins pass every check; other roles only their own.
        fun hasAccess(role: String?, required: MerogoldRole): Boolean {
            val parsed = fromString(role) ?: return false
            return parsed == required || parsed == SUPER_ADMIN
        }

        // The badge shows the grams a profile has locked; none when nothing is locked.
        fun calculateReservationBadge(totalLockedGrams: Double): String? =
            if (totalLockedGrams > 0.0) String.format(java.util.Locale.US, "Reserved %.4f g", totalLockedGrams) else null

        // Lists what the role is approved for; null for an unknown role.
        fun getApprovedLimits(role: String?): String? {
            val parsed = fromString(role) ?: return null
            return listOfNotNull(
                "Buy".takeIf { parsed.canBuy }, "Sell".takeIf { parsed.canSell },
                "Merchant POS".takeIf { parsed.canMerchantPOS }, "Redemption".takeIf { parsed.canRedemption }
            ).joinToString(", ")
        }
    }
}
