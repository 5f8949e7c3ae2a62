/*
 * Companion accessor that returns the shared SignupBody serializer singleton for
 * kotlinx.serialization.
 */
package app.zalsanix.shared.api.dto;

import kotlinx.serialization.KSerializer;

import app.api.dto.SignupBodySerializer;

public final class SignupBody$Companion {
    public final KSerializer serializer() {
        return SignupBodySerializer.INSTANCE;
    }
}
