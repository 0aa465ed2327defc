package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import java.io.Serializable;

/**
 * How a bill department checks an account before it is paid.
 */
public class JiaoFeiCheckInfo implements Serializable {
}
