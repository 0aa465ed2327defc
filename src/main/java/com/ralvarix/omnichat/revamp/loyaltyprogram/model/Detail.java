/*
 * Serializable holder for summary totals: amount and average are kept as text, while transaction
 * and customer counts are plain ints that stay zero when never set.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.model;

import java.io.Serializable;

public class Detail implements Serializable {
    private String total_amount;
    /**
     * Java serialization uses field names in its stored form, so renaming this field breaks
     * reading data written before the rename.
     */
    private int total_transation;
    private String total_avg;
    private int total_customer;

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public int getTotal_transation() {
        return total_transation;
    }

    public void setTotal_transation(int total_transation) {
        this.total_transation = total_transation;
    }

    public String getTotal_avg() {
        return total_avg;
    }

    public void setTotal_avg(String total_avg) {
        this.total_avg = total_avg;
    }

    public int getTotal_customer() {
        return total_customer;
    }

    public void setTotal_customer(int total_customer) {
        this.total_customer = total_customer;
    }
}
