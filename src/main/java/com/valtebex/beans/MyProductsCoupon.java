/*
 * Serializable coupon entry for one product, holding its id, name, value, image paths, redemption
 * state and win message. Redemption state is stored as Integers, so every numeric field is null
 * until set.
 */
package com.valtebex.beans;

import java.io.Serializable;

public class MyProductsCoupon implements Serializable{

	private static final long serialVersionUID = -2961141639579458494L;
	private Integer coupon_id;
	private String coupon_name;
	private String coupon_value;
	private String couponImg;
	private String couponImgThumb;
	/**
	 * An Integer rather than a Boolean, unlike GiftCouponData's is_redeemed. Reading it into an
	 * int unboxes it, and a null value throws NullPointerException.
	 */
	private Integer is_redeemed;
	/**
	 * Stored as an Integer, while GiftCouponData keeps its redeemed_on as a String. Converting
	 * between the two is left to callers.
	 */
	private Integer redeemed_on;
	private String redeemed_to;
	private String winMessage;
	public String getCouponImg() {
		return couponImg;
	}
	public String getCouponImgThumb() {
		return couponImgThumb;
	}
	public Integer getCoupon_id() {
		return coupon_id;
	}
	public String getCoupon_name() {
		return coupon_name;
	}
	public String getCoupon_value() {
		return coupon_value;
	}
	public Integer getIs_redeemed() {
		return is_redeemed;
	}
	public Integer getRedeemed_on() {
		return redeemed_on;
	}
	public String getRedeemed_to() {
		return redeemed_to;
	}
	public String getWinMessage() {
		return winMessage;
	}
	public void setCouponImg(String couponImg) {
		this.couponImg = couponImg;
	}
	public void setCouponImgThumb(String couponImgThumb) {
		this.couponImgThumb = couponImgThumb;
	}
	public void setCoupon_id(Integer coupon_id) {
		this.coupon_id = coupon_id;
	}
	public void setCoupon_name(String coupon_name) {
		this.coupon_name = coupon_name;
	}
	public void setCoupon_value(String coupon_value) {
		this.coupon_value = coupon_value;
	}
	public void setIs_redeemed(Integer is_redeemed) {
		this.is_redeemed = is_redeemed;
	}
	public void setRedeemed_on(Integer redeemed_on) {
		this.redeemed_on = redeemed_on;
	}
	public void setRedeemed_to(String redeemed_to) {
		this.redeemed_to = redeemed_to;
	}
	public void setWinMessage(String winMessage) {
		this.winMessage = winMessage;
	}
	
	
	
	
	
}
