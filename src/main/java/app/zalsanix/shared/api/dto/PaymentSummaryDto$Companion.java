/*
 * Companion accessor that returns the shared PaymentSummaryDto serializer singleton for
 * kotlinx.serialization use.
 */
package app.zalsanix.shared.api.dto;

import kotlinx.serialization.KSerializer;

import app.api.dto.PaymentSummaryDtoSerializer;

public final class PaymentSummaryDto$Companion {
    public final KSerializer serializer() {
        return PaymentSummaryDtoSerializer.INSTANCE;
    }
}
