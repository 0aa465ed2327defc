package com.ralvarix.omnichat.constants;

/**
 * Intent and argument keys the merchant report screens read; the same strings the starting
 * screens put (MerchantDashboardAdapter, PaymentAssistantAdapter).
 */
public final class IntentKeys {
    public static final String MERCHANT = "com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT";
    public static final String DATE = "com.ralvarix.omnichat.intent.action.INTENT_SELECTED_DATE";
    public static final String START_DATE = "com.ralvarix.omnichat.intent.action.INTENT_SELECTED_DATE";

    private IntentKeys() {
    }
}
