package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import java.io.Serializable;

/**
 * One water or coal bill of WaterCoalBills' list. Nothing reads a field of it, so it holds none.
 */
public class WaterCoalBill implements Serializable {
}
