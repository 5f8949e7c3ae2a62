/*
 * Companion accessor that returns the shared SubmitTransferBody serializer singleton for
 * kotlinx.serialization use.
 */
package app.zalsanix.shared.api.dto;

import kotlinx.serialization.KSerializer;

import app.api.dto.SubmitTransferBodySerializer;

public final class SubmitTransferBody$Companion {
    public final KSerializer serializer() {
        return SubmitTransferBodySerializer.INSTANCE;
    }
}
