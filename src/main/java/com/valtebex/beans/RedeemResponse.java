/*
 * Serializable bean describing one redemption: status strings, reward id, type, times, title,
 * instructions, terms, account, amount, transaction status, value and unit, two image lists and
 * two integer tds fields. Every field is public and also has a getter and setter, so values can be
 * written either way. The accessors add no checking. Amount-like values such as redeem_amount and
 * value are Strings, while tds_per and tds_amt are ints.
 */
package com.valtebex.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping fields changes it and stops earlier serialized copies from being read.
 */
public class RedeemResponse implements Serializable {

	/**
	 * Status and approval values are Strings rather than booleans or enums, so callers compare
	 * text.
	 */
	public String redeem_status_message, redeem_status, reward_id, redemption_approved;

	public String type, redeemed_on_timespan, redeemed_on_timestamp, title;

	public String redemption_instructions, tnc, redeem_account, redeem_amount, txn_status;

	public String value;

	public String unit;
	
	public String redeem_to;
	
	/**
	 * Nothing here keeps img and img_thumb the same size or order. A reader pairing them by index
	 * must check both lengths.
	 */
	public ArrayList<String> img;
	public ArrayList<String> img_thumb;
	/**
	 * Being ints, these hold whole numbers only, unlike the String amount fields.
	 */
	public int tds_per;
	public int tds_amt;
	public String getRedeem_to() {
		return redeem_to;
	}

	public void setRedeem_to(String redeem_to) {
		this.redeem_to = redeem_to;
	}
	
	public String getRedeem_status_message() {
		return redeem_status_message;
	}

	public void setRedeem_status_message(String redeem_status_message) {
		this.redeem_status_message = redeem_status_message;
	}

	public String getRedeem_status() {
		return redeem_status;
	}

	public void setRedeem_status(String redeem_status) {
		this.redeem_status = redeem_status;
	}

	public String getReward_id() {
		return reward_id;
	}

	public void setReward_id(String reward_id) {
		this.reward_id = reward_id;
	}

	public String getRedemption_approved() {
		return redemption_approved;
	}

	public void setRedemption_approved(String redemption_approved) {
		this.redemption_approved = redemption_approved;
	}

	public String getType() {
		return type;
	}

	public ArrayList<String> getImg() {
		return img;
	}

	/**
	 * Stores the caller's list itself rather than a copy.
	 */
	public void setImg(ArrayList<String> img) {
		this.img = img;
	}

	public ArrayList<String> getImg_thumb() {
		return img_thumb;
	}

	public void setImg_thumb(ArrayList<String> img_thumb) {
		this.img_thumb = img_thumb;
	}

	public int getTds_per() {
		return tds_per;
	}

	public void setTds_per(int tds_per) {
		this.tds_per = tds_per;
	}

	public int getTds_amt() {
		return tds_amt;
	}

	public void setTds_amt(int tds_amt) {
		this.tds_amt = tds_amt;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRedeemed_on_timespan() {
		return redeemed_on_timespan;
	}

	public void setRedeemed_on_timespan(String redeemed_on_timespan) {
		this.redeemed_on_timespan = redeemed_on_timespan;
	}

	public String getRedeemed_on_timestamp() {
		return redeemed_on_timestamp;
	}

	public void setRedeemed_on_timestamp(String redeemed_on_timestamp) {
		this.redeemed_on_timestamp = redeemed_on_timestamp;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRedemption_instructions() {
		return redemption_instructions;
	}

	public void setRedemption_instructions(String redemption_instructions) {
		this.redemption_instructions = redemption_instructions;
	}

	public String getTnc() {
		return tnc;
	}

	public void setTnc(String tnc) {
		this.tnc = tnc;
	}

	public String getRedeem_account() {
		return redeem_account;
	}

	public void setRedeem_account(String redeem_account) {
		this.redeem_account = redeem_account;
	}

	public String getRedeem_amount() {
		return redeem_amount;
	}

	public void setRedeem_amount(String redeem_amount) {
		this.redeem_amount = redeem_amount;
	}

	public String getTxn_status() {
		return txn_status;
	}

	public void setTxn_status(String txn_status) {
		this.txn_status = txn_status;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

}
