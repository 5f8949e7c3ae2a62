/*
 * Companion accessor that returns the shared SignupResponse serializer singleton for
 * kotlinx.serialization.
 */
package app.zalsanix.shared.api.dto;

import kotlinx.serialization.KSerializer;

import app.api.dto.SignupResponseSerializer;

public final class SignupResponse$Companion {
    public final KSerializer serializer() {
        return SignupResponseSerializer.INSTANCE;
    }
}
