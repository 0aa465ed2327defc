package com.ralvarix.omnichat.omniwallet.history.model;

/**
 * One entry of the "transaction_history" list of OmniWalletTransactionApiResult.
 */
public class OmniWalletTransaction {
}
