/*
 * Companion accessor that returns the PaymentSerializer singleton for kotlinx.serialization.
 */
package app.zalsanix.shared.api.dto;

import kotlinx.serialization.KSerializer;

import app.api.dto.PaymentSerializer;

public final class PaymentDto$Companion {
    public final KSerializer serializer() {
        return PaymentSerializer.INSTANCE;
    }
}
