/*
 * Serializable entry describing one scanned product, holding its company and product names and
 * images, a coupon, a field list, a reward, ratings and recommendation counts. Accessors store and
 * return values as given, with one exception: getUserRating maps a missing user rating to 0 and
 * returns a float even though the setter takes an Integer.
 */
package com.valtebex.beans;

import com.valtebex.utils.FieldIDList;

import java.io.Serializable;
import java.util.ArrayList;

public class MyProductsTemplateFile implements Serializable {

	private static final long serialVersionUID = 1763252456365194244L;
	private String company;
	private Integer companyId;
	private String companyImg;
	private String companyImgThumb;
	/**
	 * The coupon and rewards references are held and returned as given, with no copy made.
	 * Changing either one through a getter changes this entry.
	 */
	private MyProductsCoupon coupon;
	private ArrayList<FieldIDList> fields;
	private Integer itemId;
	private String product;
	private String productImg;
	private String productImgThumb;
	private Integer ratingCount;
	/**
	 * The primitive rating reads 0 when unset, while ratingCount, an Integer, reads null. Callers
	 * need different checks for the two.
	 */
	private float rating;
	private Integer recommendation;
	private String recommendationMsg;
	private GiftCouponData rewards;
	private Integer scanId;
	private Integer userRecommendation;
	private Integer userRating;
	
	/**
	 * This Integer is stored and returned unchanged. Nothing here interprets it as a time.
	 */
	private Integer verifiedOn;
	

	public String getCompany() {
		return company;
	}
	public Integer getCompanyId() {
		return companyId;
	}
	
	public String getCompanyImg() {
		return companyImg;
	}
	
	public String getCompanyImgThumb() {
		return companyImgThumb;
	}
	
	
	public MyProductsCoupon getCoupon() {
		return coupon;
	}
	/**
	 * Returns the live list, so adding to or removing from it changes this entry.
	 */
	public ArrayList<FieldIDList> getFields() {
		return fields;
	}
	public Integer getItemId() {
		return itemId;
	}
	public String getProduct() {
		return product;
	}
	
	public String getProductImg() {
		return productImg;
	}
	
	public String getProductImgThumb() {
		return productImgThumb;
	}
	
	public float getRating() {
		return rating;
	}
	public Integer getRatingCount() {
		return ratingCount;
	}
	public Integer getRecommendation() {
		return recommendation;
	}
	public String getRecommendationMsg() {
		return recommendationMsg;
	}
	public GiftCouponData getRewards() {
		return rewards;
	}
	public Integer getScanId() {
		return scanId;
	}
	
	/**
	 * The Integer field is widened to float on return; an entry the user has not rated reads 0,
	 * as rating does. The getter returns float while the setter takes Integer.
	 */
	public float getUserRating() {
		// The null check has to come before unboxing, because unboxing a null Integer throws.
		// Otherwise the int result widens to float, so 4 is returned as 4.0f.
		return userRating == null ? 0 : userRating;
	}
	public Integer getUserRecommendation() {
		return userRecommendation;
	}
	public Integer getVerifiedOn() {
		return verifiedOn;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public void setCompanyId(Integer companyId) {
		this.companyId = companyId;
	}
	
	public void setCompanyImg(String companyImg) {
		this.companyImg = companyImg;
	}
	
	public void setCompanyImgThumb(String companyImgThumb) {
		this.companyImgThumb = companyImgThumb;
	}
	
	public void setCoupon(MyProductsCoupon coupon) {
		this.coupon = coupon;
	}
	/**
	 * Stores the caller's list itself, so later changes the caller makes to that list show up
	 * here.
	 */
	public void setFields(ArrayList<FieldIDList> fields) {
		this.fields = fields;
	}
	public void setItemId(Integer itemId) {
		this.itemId = itemId;
	}
	public void setProduct(String product) {
		this.product = product;
	}
	
	public void setProductImg(String productImg) {
		this.productImg = productImg;
	}
	
	public void setProductImgThumb(String productImgThumb) {
		this.productImgThumb = productImgThumb;
	}
	
	public void setRating(float rating) {
		this.rating = rating;
	}
	public void setRatingCount(Integer ratingCount) {
		this.ratingCount = ratingCount;
	}
	public void setRecommendation(Integer recommendation) {
		this.recommendation = recommendation;
	}
	public void setRecommendationMsg(String recommendationMsg) {
		this.recommendationMsg = recommendationMsg;
	}
	public void setRewards(GiftCouponData rewards) {
		this.rewards = rewards;
	}
	public void setScanId(Integer scanId) {
		this.scanId = scanId;
	}
	/**
	 * Accepts null, which getUserRating then reports as 0.
	 */
	public void setUserRating(Integer userRating) {
		this.userRating = userRating;
	}
	public void setUserRecommendation(Integer userRecommendation) {
		this.userRecommendation = userRecommendation;
	}
	public void setVerifiedOn(Integer verifiedOn) {
		this.verifiedOn = verifiedOn;
	}
	

}
