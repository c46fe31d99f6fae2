/*
 * Serializable description of one company: id, name, customer care contacts, image and thumbnail
 * lists, and lp conversion and minimum redemption settings for the bank channel and a second
 * channel. All numeric settings are primitive ints that default to 0 when never set, so a caller
 * cannot tell an absent value from an explicit zero.
 */
package com.valtebex.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class CompanyData implements Serializable {

    /**
     * Java compares serialVersionUID per class when deserializing, so this number only has to stay
     * stable for this class.
     */
    private static final long serialVersionUID = 2071651922145448557L;

    private String cust_care_email;

    private String cust_care_number;

    private int id;

    /**
     * img and img_thumb are separate lists with no link between their sizes or order. Their
     * getters return the stored lists themselves, and either list may be null.
     */
    private ArrayList<String> img;

    private ArrayList<String> img_thumb;

    /**
     * Each channel has a plain lp_min_redeem value and a _per_tx_ variant. This class stores them
     * independently and checks neither against the other or against lp_conversion_rate.
     */
    private int lp_conversion_rate;

    private int lp_min_redeem_bank;

    private int lp_min_redeem_paytm;

    private int lp_min_redeem_per_tx_bank;

    private int lp_min_redeem_per_tx_paytm;

    private String name;


    public String getCust_care_email() {
        return cust_care_email;
    }

    public String getCust_care_number() {
        return cust_care_number;
    }

    public int getId() {
        return id;
    }

    public ArrayList<String> getImg() {
        return img;
    }

    public ArrayList<String> getImg_thumb() {
        return img_thumb;
    }

    public int getLp_conversion_rate() {
        return lp_conversion_rate;
    }

    public int getLp_min_redeem_bank() {
        return lp_min_redeem_bank;
    }

    public int getLp_min_redeem_paytm() {
        return lp_min_redeem_paytm;
    }

    public int getLp_min_redeem_per_tx_bank() {
        return lp_min_redeem_per_tx_bank;
    }

    public int getLp_min_redeem_per_tx_paytm() {
        return lp_min_redeem_per_tx_paytm;
    }

    public String getName() {
        return name;
    }

    public void setCust_care_email(String cust_care_email) {
        this.cust_care_email = cust_care_email;
    }

    public void setCust_care_number(String cust_care_number) {
        this.cust_care_number = cust_care_number;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(ArrayList<String> img) {
        this.img = img;
    }

    public void setImg_thumb(ArrayList<String> img_thumb) {
        this.img_thumb = img_thumb;
    }

    public void setLp_conversion_rate(int lp_conversion_rate) {
        this.lp_conversion_rate = lp_conversion_rate;
    }

    public void setLp_min_redeem_bank(int lp_min_redeem_bank) {
        this.lp_min_redeem_bank = lp_min_redeem_bank;
    }

    public void setLp_min_redeem_paytm(int lp_min_redeem_paytm) {
        this.lp_min_redeem_paytm = lp_min_redeem_paytm;
    }

    public void setLp_min_redeem_per_tx_bank(int lp_min_redeem_per_tx_bank) {
        this.lp_min_redeem_per_tx_bank = lp_min_redeem_per_tx_bank;
    }

    public void setLp_min_redeem_per_tx_paytm(int lp_min_redeem_per_tx_paytm) {
        this.lp_min_redeem_per_tx_paytm = lp_min_redeem_per_tx_paytm;
    }

    public void setName(String name) {
        this.name = name;
    }
}
