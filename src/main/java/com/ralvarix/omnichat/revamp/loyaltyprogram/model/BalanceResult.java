package com.ralvarix.omnichat.revamp.loyaltyprogram.model;

import com.ralvarix.omnichat.customclasses.ApiResult;

/**
 * The reply of /VacProceedPayment: the payer's credit balance after paying.
 */
public class BalanceResult extends ApiResult {
    private double balance;
}
