package app.orders.sync

/**
 * Logs the session of [viewModel]'s user out.
 */
class SessionRefreshJob(
    private val viewModel: ShopInfoViewModel,
) {
    suspend fun logout() {
        // Any exception from the repository reaches the caller unchanged.
        viewModel.sessionRepository.resetSession()
    }
}
