/*
 * Serializable holder for one end user's profile, identity-document, bank, address and reward
 * fields. It holds state only and does no checks, parsing or derivation. Three pairs of accessors
 * share one field each: the Acccount_ifsc and Branch_ifsc accessors both use branch_ifsc, the
 * Is_approved and Is_user_approved accessors both use is_user_approved, and the two
 * setIs_bluetick_enabled overloads both write is_bluetick_enabled. Because of this, a value
 * written through one name of a pair is read back through the other.
 */
package com.valtebex.beans;

import java.io.Serializable;

public class EndUserLoginResponse implements Serializable {
	
	/**
	 * Deserialization compares this value with the one stored in the stream. Changing it makes
	 * instances serialized earlier fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 6620408925864105071L;
	private String first_name;
	private String last_name;
	private String user_id;
	private String gender;
	private String age_group;
	private String dob;
	private String aadhar_number;
	private String aadhar_status;
	private String pan_number;
	private String pan_status;
	private String elec_lic_number;
	private String acccount_number;
	private String acccount_name;
	private String branch_ifsc;
	private String bank_verify_status;
	private String address;
	private String pincode;
	private String state;
	private String city;
	/**
	 * The Boolean wrapper fields stay null until set. Unboxing one of them into a boolean before
	 * it is set throws NullPointerException.
	 */
	private Boolean is_bluetick_enabled;
	private String email;
	private String photo;
	private String coupon_count;
	private TotalRedemptionInFY total_redemption_in_fy;
	/**
	 * The int fields redeemable_points and registered_on read 0 when never set, so 0 cannot be
	 * told apart from "not supplied".
	 */
	private int redeemable_points;
	private Boolean has_pwd;
	private Boolean has_ace_badge;
	private int registered_on;
	private String tsi_name;
	private String tsi_code;
	private String phone;
	private Boolean is_redeem_on_hold;
	private Boolean is_bank_verified;
	private Boolean is_user_approved;
	private Boolean is_kyc_update;
	private String bank_error_msg;
	public String getAadhar_number() {
		return aadhar_number;
	}
	public String getAadhar_status() {
		return aadhar_status;
	}
	/**
	 * There is no separate account IFSC field. This getter returns branch_ifsc, the same value as
	 * getBranch_ifsc.
	 */
	public String getAcccount_ifsc() {
		return branch_ifsc;
	}
	public String getAcccount_name() {
		return acccount_name;
	}
	public String getAcccount_number() {
		return acccount_number;
	}
	public String getAddress() {
		return address;
	}
	public String getAge_group() {
		return age_group;
	}
	public String getBank_error_msg() {
		return bank_error_msg;
	}
	public String getBank_verify_status() {
		return bank_verify_status;
	}
	public String getBranch_ifsc() {
		return branch_ifsc;
	}
	public String getCity() {
		return city;
	}
	public String getCoupon_count() {
		return coupon_count;
	}
	public String getDob() {
		return dob;
	}
	public String getElec_lic_number() {
		return elec_lic_number;
	}
	public String getEmail() {
		return email;
	}
	public String getFirst_name() {
		return first_name;
	}
	public String getGender() {
		return gender;
	}
	public Boolean getHas_ace_badge() {
		return has_ace_badge;
	}
	public Boolean getHas_pwd() {
		return has_pwd;
	}
	/**
	 * Reads is_user_approved, so it always agrees with getIs_user_approved.
	 */
	public Boolean getIs_approved() {
		return is_user_approved;
	}

	public Boolean getIs_bank_verified() {
		return is_bank_verified;
	}

	public Boolean getIs_bluetick_enabled() {
		return is_bluetick_enabled;
	}

	public Boolean getIs_kyc_update() {
		return is_kyc_update;
	}

	public Boolean getIs_redeem_on_hold() {
		return is_redeem_on_hold;
	}

	public Boolean getIs_user_approved() {
		return is_user_approved;
	}

	public String getLast_name() {
		return last_name;
	}

	public String getPan_number() {
		return pan_number;
	}

	public String getPan_status() {
		return pan_status;
	}

	public String getPhone() {
		return phone;
	}

	public String getPhoto() {
		return photo;
	}

	public String getPincode() {
		return pincode;
	}

	public int getRedeemable_points() {
		return redeemable_points;
	}

	public int getRegistered_on() {
		return registered_on;
	}

	public String getState() {
		return state;
	}

	/**
	 * Returns the stored reference, so changes made through the returned object also show up in
	 * this response.
	 */
	public TotalRedemptionInFY getTotal_redemption_in_fy() {
		return total_redemption_in_fy;
	}

	public String getTsi_code() {
		return tsi_code;
	}

	public String getTsi_name() {
		return tsi_name;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setAadhar_number(String aadhar_number) {
		this.aadhar_number = aadhar_number;
	}

	public void setAadhar_status(String aadhar_status) {
		this.aadhar_status = aadhar_status;
	}

	/**
	 * Writes branch_ifsc, the same field setBranch_ifsc writes. Whichever of the two is called
	 * last wins.
	 */
	public void setAcccount_ifsc(String branch_ifsc) {
		this.branch_ifsc = branch_ifsc;
	}

	public void setAcccount_name(String acccount_name) {
		this.acccount_name = acccount_name;
	}

	public void setAcccount_number(String acccount_number) {
		this.acccount_number = acccount_number;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAge_group(String age_group) {
		this.age_group = age_group;
	}

	public void setBank_error_msg(String bank_error_msg) {
		this.bank_error_msg = bank_error_msg;
	}

	public void setBank_verify_status(String bank_verify_status) {
		this.bank_verify_status = bank_verify_status;
	}

	public void setBranch_ifsc(String branch_ifsc) {
		this.branch_ifsc = branch_ifsc;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCoupon_count(String coupon_count) {
		this.coupon_count = coupon_count;
	}

	public void setDob(String dob) {
		this.dob = dob;
	}

	public void setElec_lic_number(String elec_lic_number) {
		this.elec_lic_number = elec_lic_number;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setHas_ace_badge(Boolean has_ace_badge) {
		this.has_ace_badge = has_ace_badge;
	}

	public void setHas_pwd(Boolean has_pwd) {
		this.has_pwd = has_pwd;
	}

	/**
	 * Shares is_user_approved with setIs_user_approved. Either call overwrites the other's value.
	 */
	public void setIs_approved(Boolean is_user_approved) {
		this.is_user_approved = is_user_approved;
	}

	public void setIs_bank_verified(Boolean is_bank_verified) {
		this.is_bank_verified = is_bank_verified;
	}

	/**
	 * With a Boolean argument Java picks this overload, and the argument may be null, which clears
	 * the flag.
	 */
	public void setIs_bluetick_enabled(Boolean is_bluetick_enabled) {
		this.is_bluetick_enabled = is_bluetick_enabled;
	}

	/**
	 * Java picks this overload for a primitive boolean argument, since an exact match beats
	 * boxing. The value is boxed on assignment, so this path never stores null.
	 */
	public void setIs_bluetick_enabled(boolean enabled) {
		is_bluetick_enabled = enabled;

	}

	public void setIs_kyc_update(Boolean is_kyc_update) {
		this.is_kyc_update = is_kyc_update;
	}

	public void setIs_redeem_on_hold(Boolean is_redeem_on_hold) {
		this.is_redeem_on_hold = is_redeem_on_hold;
	}

	public void setIs_user_approved(Boolean is_user_approved) {
		this.is_user_approved = is_user_approved;
	}

	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}

	public void setPan_number(String pan_number) {
		this.pan_number = pan_number;
	}

	public void setPan_status(String pan_status) {
		this.pan_status = pan_status;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setPincode(String pincode) {
		this.pincode = pincode;
	}

	public void setRedeemable_points(int redeemable_points) {
		this.redeemable_points = redeemable_points;
	}

	public void setRegistered_on(int registered_on) {
		this.registered_on = registered_on;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setTotal_redemption_in_fy(TotalRedemptionInFY total_redemption_in_fy) {
		this.total_redemption_in_fy = total_redemption_in_fy;
	}

	public void setTsi_code(String tsi_code) {
		this.tsi_code = tsi_code;
	}

	public void setTsi_name(String tsi_name) {
		this.tsi_name = tsi_name;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	

}
