/*
 * Companion accessor that returns the shared AuthLookupDto serializer singleton for
 * kotlinx.serialization.
 */
package app.zalsanix.shared.api.dto;

import kotlinx.serialization.KSerializer;

import app.api.dto.AuthLookupDtoSerializer;

public final class AuthLookupDto$Companion {
    public final KSerializer serializer() {
        return AuthLookupDtoSerializer.INSTANCE;
    }
}
