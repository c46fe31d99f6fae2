/*
 * Serializable result of handling one QR scan. It carries validity, authentication and coupon
 * flags, the company and product names, images, ids and relation, rating and recommendation
 * figures, a reward, a field list and points won. Every field starts with a default, so a freshly
 * built instance reads as an invalid QR, already authenticated, with no coupon and no data
 * associated, until the setters change it. The class only stores values: nothing derives one field
 * from another or checks combinations.
 */
package com.valtebex.beans;

import com.valtebex.utils.FieldIDList;

import java.io.Serializable;
import java.util.ArrayList;

public class QRResponseData implements Serializable {

	private static final long serialVersionUID = 2071651922145448557L;
	/**
	 * Every flag defaults to false except isAlreadyAuthenticated, which starts true. A caller that
	 * never sets that flag gets true.
	 */
	private boolean isVideoAutoPlay = false;
	private boolean isValidQR = false;
	private boolean isAlreadyAuthenticated = true;
	private boolean isDataAssociated = false;
	private boolean isCouponPresent = false;
	/**
	 * isCouponWon and isCouponLost are set independently. Nothing here stops both from being true
	 * or both false.
	 */
	private boolean isCouponWon = false; 
	private boolean isCouponLost = false;
	/**
	 * Unlike the String fields, the list starts null, so callers must null-check getIdList.
	 */
	private ArrayList<FieldIDList> idList = null; 
	/**
	 * Each String field starts as "" rather than null, so its getter returns "" unless a setter
	 * was passed null.
	 */
	private String couponWowMsg = "";
	private String couponConfirmMsg = "";
	private String couponConsoleMsg = "";
	private String cmpName = "";
	/**
	 * The cmpId, tmplId and scanId fields default to -1 until set. No setter rejects any value.
	 */
	private int cmpId = -1;
	private int tmplId = -1;
	/**
	 * The primitive rating starts at 0, while ratingCount has no initializer and reads null.
	 */
	private float rating = 0;
	private int scanId = -1;
	private String pdtName = "";
	private String pdtRelation = "";
	/**
	 * Both recommendation figures are stored exactly as given. No percentage is computed from the
	 * count here.
	 */
	private float recommPercentage = 0;
	private long totalRecommCount = 0;
	private String recommMsg = "";
	private String cmpImg = "";
	private String cmpImgThumb = "";
	private String pdtImg = "";
	private String pdtImgThumb = "";
	/**
	 * The reward, verifiedBySelf and ratingCount fields have no initializer and are null until
	 * set.
	 */
	private RewardData reward;
	private Boolean verifiedBySelf;
	private Integer ratingCount;
	/**
	 * Defaults to 0, so a scan with no points reported reads the same as one that won none.
	 */
	private int points_win = 0;
	public int getCmpId() {
		return cmpId;
	}

	public String getCmpImg() {
		return cmpImg;
	}

	public String getCmpImgThumb() {
		return cmpImgThumb;
	}

	public String getCmpName() {
		return cmpName;
	}

	public String getCouponConfirmMsg() {
		return couponConfirmMsg;
	}

	public String getCouponConsoleMsg() {
		return couponConsoleMsg;
	}

	public String getCouponWowMsg() {
		return couponWowMsg;
	}

	public ArrayList<FieldIDList> getIdList() {
		return idList;
	}

	public String getPdtImg() {
		return pdtImg;
	}

	public String getPdtImgThumb() {
		return pdtImgThumb;
	}

	public String getPdtName() {
		return pdtName;
	}

	public String getPdtRelation() {
		return pdtRelation;
	}

	public int getPoints_win() {
		return points_win;
	}

	public float getRating() {
		return rating;
	}

	public Integer getRatingCount() {
		return ratingCount;
	}

	public String getRecommMsg() {
		return recommMsg;
	}

	public float getRecommPercentage() {
		return recommPercentage;
	}

	public RewardData getReward() {
		return reward;
	}

	public int getScanId() {
		return scanId;
	}

	public int getTmplId() {
		return tmplId;
	}

	public long getTotalRecommCount() {
		return totalRecommCount;
	}

	public Boolean getVerifiedBySelf() {
		return verifiedBySelf;
	}

	/**
	 * The boolean getters keep the field's is prefix, but the matching setters drop it, for
	 * example isValidQR pairs with setValidQR.
	 */
	public boolean isAlreadyAuthenticated() {
		return isAlreadyAuthenticated;
	}

	public boolean isCouponLost() {
		return isCouponLost;
	}

	public boolean isCouponPresent() {
		return isCouponPresent;
	}

	public boolean isCouponWon() {
		return isCouponWon;
	}

	public boolean isDataAssociated() {
		return isDataAssociated;
	}

	public boolean isValidQR() {
		return isValidQR;
	}

	public boolean isVideoAutoPlay() {
		return isVideoAutoPlay;
	}

	/**
	 * All boolean setters just overwrite their flag. None of them resets the related coupon flags
	 * or messages.
	 */
	public void setAlreadyAuthenticated(boolean isAlreadyAuthenticated) {
		this.isAlreadyAuthenticated = isAlreadyAuthenticated;
	}

	public void setCmpId(int cmpId) {
		this.cmpId = cmpId;
	}

	public void setCmpImg(String cmpImg) {
		this.cmpImg = cmpImg;
	}

	public void setCmpImgThumb(String cmpImgThumb) {
		this.cmpImgThumb = cmpImgThumb;
	}

	public void setCmpName(String cmpName) {
		this.cmpName = cmpName;
	}

	public void setCouponConfirmMsg(String couponConfirmMsg) {
		this.couponConfirmMsg = couponConfirmMsg;
	}

	public void setCouponConsoleMsg(String couponConsoleMsg) {
		this.couponConsoleMsg = couponConsoleMsg;
	}

	public void setCouponLost(boolean isCouponLost) {
		this.isCouponLost = isCouponLost;
	}

	public void setCouponPresent(boolean isCouponPresent) {
		this.isCouponPresent = isCouponPresent;
	}

	public void setCouponWon(boolean isCouponWon) {
		this.isCouponWon = isCouponWon;
	}

	public void setCouponWowMsg(String couponWowMsg) {
		this.couponWowMsg = couponWowMsg;
	}

	public void setDataAssociated(boolean isDataAssociated) {
		this.isDataAssociated = isDataAssociated;
	}

	public void setIdList(ArrayList<FieldIDList> idList) {
		this.idList = idList;
	}

	public void setPdtImg(String pdtImg) {
		this.pdtImg = pdtImg;
	}

	public void setPdtImgThumb(String pdtImgThumb) {
		this.pdtImgThumb = pdtImgThumb;
	}

	public void setPdtName(String pdtName) {
		this.pdtName = pdtName;
	}

	public void setPdtRelation(String pdtRelation) {
		this.pdtRelation = pdtRelation;
	}

	public void setPoints_win(int points_win) {
		this.points_win = points_win;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public void setRatingCount(Integer ratingCount) {
		this.ratingCount = ratingCount;
	}

	public void setRecommMsg(String recommMsg) {
		this.recommMsg = recommMsg;
	}

	public void setRecommPercentage(float recommPercentage) {
		this.recommPercentage = recommPercentage;
	}

	/**
	 * Stores the caller's reference. Later changes to that RewardData object show through
	 * getReward.
	 */
	public void setReward(RewardData reward) {
		this.reward = reward;
	}

	public void setScanId(int scanId) {
		this.scanId = scanId;
	}

	public void setTmplId(int tmplId) {
		this.tmplId = tmplId;
	}

	public void setTotalRecommCount(long totalRecommCount) {
		this.totalRecommCount = totalRecommCount;
	}

	public void setValidQR(boolean isValidQR) {
		this.isValidQR = isValidQR;
	}

	public void setVerifiedBySelf(Boolean verifiedBySelf) {
		this.verifiedBySelf = verifiedBySelf;
	}

	public void setVideoAutoPlay(boolean isVideoAutoPlay) {
		this.isVideoAutoPlay = isVideoAutoPlay;
	}

	
}
