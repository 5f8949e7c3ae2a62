/*
 * Companion accessor that returns the shared RequestOtpResponse serializer singleton for
 * kotlinx.serialization use.
 */
package app.zalsanix.shared.api.dto;

import kotlinx.serialization.KSerializer;

import app.api.dto.RequestOtpResponseSerializer;

public final class RequestOtpResponse$Companion {
    public final KSerializer serializer() {
        return RequestOtpResponseSerializer.INSTANCE;
    }
}
