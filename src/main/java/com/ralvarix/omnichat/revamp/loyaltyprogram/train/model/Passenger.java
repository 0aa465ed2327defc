/*
 * Holds one traveller's profile and booking state, stored through Realm and also usable as a Java
 * Serializable. Realm persists the plain fields, while the fields marked @Ignore live in memory
 * only. The two view-holder references are also transient, so Java serialization drops them as
 * well. Equality and hashing rest on id together with fragmentPosition, so the same person placed
 * at two positions counts as two separate entries in sets and maps.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.model;

import com.ralvarix.omnichat.revamp.loyaltyprogram.train.adapter.SectionedPassengerAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.viewholder.PassengerDetailViewHolder;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;

import java.io.Serializable;

public class Passenger extends RealmObject implements Serializable {
    private int id;
    private String parent_name;
    private String type;
    /**
     * Part of equality together with id, and starts at 0 from the constructor.
     */
    private int fragmentPosition;
    private boolean isSelected;
    private String sign;
    @Ignore
    private String alpha;
    private String name;
    private String phone;
    private String userPic;
    private String document_type;
    private String document_no;
    private String gender;
    private String dob;
    /**
     * Neither stored by Realm nor serialized, so after a reload or a Serializable round trip this
     * reference is null and must be set again.
     */
    @Ignore
    private transient PassengerDetailViewHolder passengerHolder;
    @Ignore
    private transient SectionedPassengerAdapter.PassengerViewHolder headerPassengerHolder;

    /**
     * Every new instance starts unselected at position 0, set through the setters.
     */
    public Passenger() {
        setSelected(false);
        setFragmentPosition(0);
    }

    public String getAlpha() {
        return alpha;
    }

    public void setAlpha(String alpha) {
        this.alpha = alpha;
    }

    public PassengerDetailViewHolder getPassengerHolder() {
        return passengerHolder;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParent_name() {
        return parent_name;
    }

    public void setParent_name(String parent_name) {
        this.parent_name = parent_name;
    }

    public void setPassengerHolder(PassengerDetailViewHolder passengerHolder) {
        this.passengerHolder = passengerHolder;
    }

    public SectionedPassengerAdapter.PassengerViewHolder getHeaderPassengerHolder() {
        return headerPassengerHolder;
    }

    public void setHeaderPassengerHolder(SectionedPassengerAdapter.PassengerViewHolder headerPassengerHolder) {
        this.headerPassengerHolder = headerPassengerHolder;
    }

    public int getFragmentPosition() {
        return fragmentPosition;
    }

    public void setFragmentPosition(int fragmentPosition) {
        this.fragmentPosition = fragmentPosition;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDocument_type() {
        return document_type;
    }

    public void setDocument_type(String document_type) {
        this.document_type = document_type;
    }

    public String getDocument_no() {
        return document_no;
    }

    public void setDocument_no(String document_no) {
        this.document_no = document_no;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same runtime class, so an instance of any subclass never equals a
        // plain Passenger.
        if (o == null || getClass() != o.getClass()) return false;

        Passenger passenger = (Passenger) o;

        // Only id and fragmentPosition are compared, so two records with different names, phones,
        // documents or selection state but matching id and position are equal.
        if (id != passenger.id) return false;
        return fragmentPosition == passenger.fragmentPosition;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals uses, so equal objects get equal hashes; for id
        // 5 and fragmentPosition 2 the result is 31 * 5 + 2 = 157.
        int result = id;
        result = 31 * result + (fragmentPosition);
        return result;
    }
}
