/*
 * Companion accessor that returns the shared RequestOtpBody serializer singleton for
 * kotlinx.serialization.
 */
package app.zalsanix.shared.api.dto;

import kotlinx.serialization.KSerializer;

import app.api.dto.RequestOtpBodySerializer;

public final class RequestOtpBody$Companion {
    public final KSerializer serializer() {
        return RequestOtpBodySerializer.INSTANCE;
    }
}
