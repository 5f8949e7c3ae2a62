/*
 * Companion accessor that returns the shared VerifyOtpBody serializer singleton for
 * kotlinx.serialization.
 */
package app.zalsanix.shared.api.dto;

import kotlinx.serialization.KSerializer;

import app.api.dto.VerifyOtpBodySerializer;

public final class VerifyOtpBody$Companion {
    public final KSerializer serializer() {
        return VerifyOtpBodySerializer.INSTANCE;
    }
}
