/*
 * Serializable record of one gift coupon or reward, including its issuer, text, terms, redemption
 * state and dates. All values are stored exactly as given: the dates and approval stay strings,
 * and the two state flags are nullable Booleans.
 */
package com.valtebex.beans;

import java.io.Serializable;

public class GiftCouponData implements Serializable {
	/**
	 * This value must stay the same for previously serialized instances to keep deserializing.
	 */
	private static final long serialVersionUID = 3586946549120978997L;
	private String name;
	private String value;
	private String img;
	private String type;
	/**
	 * Both availed_on and redeemed_on are plain strings. Nothing here parses them or checks their
	 * format or order.
	 */
	private String availed_on;
	/**
	 * Both flags can be null when unset. Unboxing them without a null check throws
	 * NullPointerException.
	 */
	private Boolean is_redeemed;
	private Boolean is_availed;
	private String reward_id;
	private String company;
	private String message;
	private String tnc;
	private String redemption_instructions;
	/**
	 * Held as a String, unlike the Boolean is_redeemed and is_availed, so callers have to
	 * interpret its text themselves.
	 */
	private String redemption_approved;
	private String redeemed_on;
	
	public String getAvailed_on() {
		return availed_on;
	}
	public String getCompany() {
		return company;
	}
	public String getImg() {
		return img;
	}
	public Boolean getIs_availed() {
		return is_availed;
	}
	public Boolean getIs_redeemed() {
		return is_redeemed;
	}
	public String getMessage() {
		return message;
	}
	public String getName() {
		return name;
	}
	public String getRedeemed_on() {
		return redeemed_on;
	}
	public String getRedemption_approved() {
		return redemption_approved;
	}
	public String getRedemption_instructions() {
		return redemption_instructions;
	}
	public String getReward_id() {
		return reward_id;
	}
	public String getTnc() {
		return tnc;
	}
	public String getType() {
		return type;
	}
	public String getValue() {
		return value;
	}
	public void setAvailed_on(String availed_on) {
		this.availed_on = availed_on;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public void setIs_availed(Boolean is_availed) {
		this.is_availed = is_availed;
	}
	public void setIs_redeemed(Boolean is_redeemed) {
		this.is_redeemed = is_redeemed;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setRedeemed_on(String redeemed_on) {
		this.redeemed_on = redeemed_on;
	}
	public void setRedemption_approved(String redemption_approved) {
		this.redemption_approved = redemption_approved;
	}
	public void setRedemption_instructions(String redemption_instructions) {
		this.redemption_instructions = redemption_instructions;
	}
	public void setReward_id(String reward_id) {
		this.reward_id = reward_id;
	}
	public void setTnc(String tnc) {
		this.tnc = tnc;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
}
