/*
 * Companion accessor that returns the shared InviteRedeemBody serializer singleton for
 * kotlinx.serialization use.
 */
package app.zalsanix.shared.api.dto;

import kotlinx.serialization.KSerializer;

import app.api.dto.InviteRedeemBodySerializer;

public final class InviteRedeemBody$Companion {
    public final KSerializer serializer() {
        return InviteRedeemBodySerializer.INSTANCE;
    }
}
