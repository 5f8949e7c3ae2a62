package app.model

/** Where a prepaid transfer was sent from; [wire] goes out as SubmitTransferBody.walletProvider. */
enum class WalletProvider(val wire: String, val displayName: String) {
    BANK("BANK", "تحويل بنكي"),
    WALLET("WALLET", "محفظة إلكترونية"),
    EXCHANGE("EXCHANGE", "شركة صرافة"),
}
