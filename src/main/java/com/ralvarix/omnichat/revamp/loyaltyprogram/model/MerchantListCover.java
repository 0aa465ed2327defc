package com.ralvarix.omnichat.revamp.loyaltyprogram.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The data of /VacListMerchants: one page of merchants.
 */
public class MerchantListCover implements Serializable {
    private ArrayList<Merchant> merchants;

    public ArrayList<Merchant> getMerchants() {
        return merchants;
    }
}
