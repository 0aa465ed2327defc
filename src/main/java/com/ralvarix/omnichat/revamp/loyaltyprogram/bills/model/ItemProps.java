package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

import java.util.List;

public class ItemProps {
    @a_2
    @c_2(a = "itemProp")
    private List<ItemProp> itemProp = null;

    public List<ItemProp> getItemProp() {
        return itemProp;
    }

    public void setItemProp(List<ItemProp> itemProp) {
        this.itemProp = itemProp;
    }

}
