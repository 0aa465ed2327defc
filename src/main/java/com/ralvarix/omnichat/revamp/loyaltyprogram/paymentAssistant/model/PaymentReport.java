package com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.model;

public class PaymentReport {
}
