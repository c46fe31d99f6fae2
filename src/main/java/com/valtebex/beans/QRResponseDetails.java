/*
 * Mutable serializable holder for the result of one scan: validity, verification, PIN, approval
 * and autoplay flags, pin and scan counts, a status message, and nested product, company,
 * recommendation, reward and rating objects plus a list of FieldIDList entries. It does no work of
 * its own, because each setter stores its argument unchanged and each getter returns the stored
 * value. The object is therefore filled field by field and read back later. Until set, object
 * fields are null, counts are 0 and flags are false, so readers must handle any nested part being
 * absent.
 */
package com.valtebex.beans;

import com.valtebex.utils.FieldIDList;

import java.io.Serializable;
import java.util.ArrayList;

public class QRResponseDetails implements Serializable
{
	/**
	 * The fixed version id lets serialized forms stay readable across compatible changes. Change
	 * it only when older streams must be rejected.
	 */
	private static final long serialVersionUID = 2071651922145448557L;
	
	private boolean is_valid;
	private boolean ask_verification_pin;
	private boolean is_verified;
	private boolean is_scratchable;
	private boolean is_pin_correct;
	private boolean is_user_approved;
	private boolean is_video_autoplay;
	private String status_message;
	private ProductData product;
	private RecommendationData recommendations;
	private CompanyData company;
	/**
	 * The list reference is stored as given, not copied, so later edits through the caller's list
	 * or through getProduct_info change this object.
	 */
	private ArrayList<FieldIDList> product_info;
	private int pin_count;
	private int scan_count;
	private RewardData reward;
	private RatingData ratings; 
	private int scanId;
	/**
	 * Kept as a String and never parsed, so its format is whatever the setter receives.
	 */
	private String verfied_on;
	private boolean verified_by_self;
	
	
	public CompanyData getCompany() 
	{
		return company;
	}
	public int getPin_count() 
	{
		return pin_count;
	}
	public ProductData getProduct() 
	{
		return product;
	}
	public ArrayList<FieldIDList> getProduct_info() 
	{
		return product_info;
	}
	public RatingData getRatings() 
	{
		return ratings;
	}
	public RecommendationData getRecommendations() 
	{
		return recommendations;
	}
	public RewardData getReward() 
	{
		return reward;
	}
	public int getScanId() 
	{
		return scanId;
	}
	public int getScan_count() 
	{
		return scan_count;
	}
	public String getStatus_message() 
	{
		return status_message;
	}
	public String getVerfied_on() 
	{
		return verfied_on;
	}
	public boolean isAsk_verification_pin()
	{
		return ask_verification_pin;
	}
	public boolean isIs_pin_correct() 
	{
		return is_pin_correct;
	}
	public boolean isIs_scratchable() 
	{
		return is_scratchable;
	}
	public boolean isIs_user_approved() 
	{
		return is_user_approved;
	}
	public boolean isIs_valid() 
	{
		return is_valid;
	}
	public boolean isIs_verified() 
	{
		return is_verified;
	}
	public boolean isIs_video_autoplay() 
	{
		return is_video_autoplay;
	}
	/**
	 * These accessor names differ from the field name verified_by_self. Code that maps JavaBeans
	 * properties sees the property as verifiedBySelf.
	 */
	public boolean isVerifiedBySelf() 
	{
		return verified_by_self;
	}
	public void setAsk_verification_pin(boolean ask_verification_pin) 
	{
		this.ask_verification_pin = ask_verification_pin;
	}
	public void setCompany(CompanyData company)
	{
		this.company = company;
	}
	public void setIs_pin_correct(boolean is_pin_correct)
	{
		this.is_pin_correct = is_pin_correct;
	}
	public void setIs_scratchable(boolean is_scratchable)
	{
		this.is_scratchable = is_scratchable;
	}
	public void setIs_user_approved(boolean is_user_approved)
	{
		this.is_user_approved = is_user_approved;
	}
	public void setIs_valid(boolean is_valid)
	{
		this.is_valid = is_valid;
	}
	public void setIs_verified(boolean is_verified)
	{
		this.is_verified = is_verified;
	}
	public void setIs_video_autoplay(boolean is_video_autoplay)
	{
		this.is_video_autoplay = is_video_autoplay;
	}
	public void setPin_count(int pin_count)
	{
		this.pin_count = pin_count;
	}
	public void setProduct(ProductData product)
	{
		this.product = product;
	}
	public void setProduct_info(ArrayList<FieldIDList> product_info) 
	{
		this.product_info = product_info;
	}
	public void setRatings(RatingData ratings)
	{
		this.ratings = ratings;
	}
	public void setRecommendations(RecommendationData recommendations) 
	{
		this.recommendations = recommendations;
	}
	public void setReward(RewardData reward) 
	{
		this.reward = reward;
	}
	public void setScanId(int scanId) 
	{
		this.scanId = scanId;
	}
	public void setScan_count(int scan_count)
	{
		this.scan_count = scan_count;
	}
	public void setStatus_message(String status_message) 
	{
		this.status_message = status_message;
	}
	public void setVerfied_on(String verfied_on) 
	{
		this.verfied_on = verfied_on;
	}
	public void setVerifiedBySelf(boolean verified_by_self)
	{
		this.verified_by_self = verified_by_self;
	} 
}
