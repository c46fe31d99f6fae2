/*
 * Serializable value object for a balance reply. It holds cashback and gifts as strings,
 * per-channel transfer limits with today's totals, account and approval flags, a PAN status string
 * and a list of PointsData entries. Every field is private and has a plain getter and setter with
 * no checks or derived values, so callers must handle missing values themselves.
 */
package com.valtebex.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *  This class is use as a bean class to store the balance response
 */
public class BalanceResponse implements Serializable {

    private static final long serialVersionUID = 2071651922145448557L;

    /**
     * The limits and today's totals are boxed Integers, so an unset value reads as null, and
     * unboxing it into an int throws NullPointerException. Each bank_ value has a parallel value
     * for the second channel, and this class keeps the two sets independent.
     */
    private Integer bank_min_per_txn_limit;

    private Integer bank_per_day_limit;

    private Integer bank_today_total;

    private String cashback;

    private String gifts;

    /**
     * The two enabled flags are primitive booleans that default to false and are read through
     * isIs_ getters. The other flags are Boolean, can be null and are read through getIs_ getters.
     */
    private boolean is_bank_transfer_enabled;

    private Boolean is_bank_verified;

    private boolean is_paytm_enabled;

    /**
     * is_redeem_on_hold and is_user_approved are boxed, so a check such as if
     * (getIs_redeem_on_hold()) throws when the value was never set.
     */
    private Boolean is_redeem_on_hold;
    private Boolean is_user_approved;

    private String pan_status;

    private Integer paytm_min_per_txn_limit;

    private Integer paytm_per_day_limit;

    private Integer paytm_today_total;

    /**
     * getPoints returns this stored list itself, so changes made through it show up in this
     * object.
     */
    private ArrayList<PointsData> points;

    public Integer getBank_min_per_txn_limit() {
        return bank_min_per_txn_limit;
    }

    public Integer getBank_per_day_limit() {
        return bank_per_day_limit;
    }

    public Integer getBank_today_total() {
        return bank_today_total;
    }

    public String getCashback() {
        return cashback;
    }

    public String getGifts() {
        return gifts;
    }

    public Boolean getIs_bank_verified() {
        return is_bank_verified;
    }

    public Boolean getIs_redeem_on_hold() {
        return is_redeem_on_hold;
    }

    public Boolean getIs_user_approved() {
        return is_user_approved;
    }

    public String getPan_status() {
        return pan_status;
    }

    public Integer getPaytm_min_per_txn_limit() {
        return paytm_min_per_txn_limit;
    }

    public Integer getPaytm_per_day_limit() {
        return paytm_per_day_limit;
    }

    public Integer getPaytm_today_total() {
        return paytm_today_total;
    }

    public ArrayList<PointsData> getPoints() {
        return points;
    }

    public boolean isIs_bank_transfer_enabled() {
        return is_bank_transfer_enabled;
    }

    public boolean isIs_paytm_enabled() {
        return is_paytm_enabled;
    }

    public void setBank_min_per_txn_limit(Integer bank_min_per_txn_limit) {
        this.bank_min_per_txn_limit = bank_min_per_txn_limit;
    }

    public void setBank_per_day_limit(Integer bank_per_day_limit) {
        this.bank_per_day_limit = bank_per_day_limit;
    }

    public void setBank_today_total(Integer bank_today_total) {
        this.bank_today_total = bank_today_total;
    }

    public void setCashback(String cashback) {
        this.cashback = cashback;
    }

    public void setGifts(String gifts) {
        this.gifts = gifts;
    }

    public void setIs_bank_transfer_enabled(boolean is_bank_transfer_enabled) {
        this.is_bank_transfer_enabled = is_bank_transfer_enabled;
    }

    public void setIs_bank_verified(Boolean is_bank_verified) {
        this.is_bank_verified = is_bank_verified;
    }

    public void setIs_paytm_enabled(boolean is_paytm_enabled) {
        this.is_paytm_enabled = is_paytm_enabled;
    }

    public void setIs_redeem_on_hold(Boolean is_redeem_on_hold) {
        this.is_redeem_on_hold = is_redeem_on_hold;
    }

    public void setIs_user_approved(Boolean is_user_approved) {
        this.is_user_approved = is_user_approved;
    }

    public void setPan_status(String pan_status) {
        this.pan_status = pan_status;
    }

    public void setPaytm_min_per_txn_limit(Integer paytm_min_per_txn_limit) {
        this.paytm_min_per_txn_limit = paytm_min_per_txn_limit;
    }

    public void setPaytm_per_day_limit(Integer paytm_per_day_limit) {
        this.paytm_per_day_limit = paytm_per_day_limit;
    }

    public void setPaytm_today_total(Integer paytm_today_total) {
        this.paytm_today_total = paytm_today_total;
    }

    public void setPoints(ArrayList<PointsData> points) {
        this.points = points;
    }
}
