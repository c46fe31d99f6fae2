/*
 * Serializable notification record holding an id, reference number, company name, title, image
 * paths, short and long text, and a timestamp string. The timestamp is reachable only through
 * getDate and setDate.
 */
package com.valtebex.beans;

import java.io.Serializable;

public class NotificationDetailsResponse implements Serializable {
	
	private static final long serialVersionUID = -2692992292410645141L;
	/**
	 * Both ntId and ntRefNo are Integers and read null until set.
	 */
	private Integer ntId;
	private String cmpName, title, imgThumb, shortText, longText, img, timestamp;
	private Integer ntRefNo;
	
	

	public String getCmpName() {
		return cmpName;
	}

	/**
	 * Returns the raw timestamp string without parsing or formatting it.
	 */
	public String getDate() {
		return timestamp;
	}

	public String getImg() {
		return img;
	}

	public String getImgThumb() {
		return imgThumb;
	}

	public String getLongText() {
		return longText;
	}

	public Integer getNtId() {
		return ntId;
	}

	public Integer getNtRefNo() {
		return ntRefNo;
	}

	public String getShortText() {
		return shortText;
	}

	public String getTitle() {
		return title;
	}

	public void setCmpName(String cmpName) {
		this.cmpName = cmpName;
	}

	/**
	 * Stores the argument into timestamp. Passing null clears it.
	 */
	public void setDate(String date) {
		this.timestamp = date;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setImgThumb(String imgThumb) {
		this.imgThumb = imgThumb;
	}

	public void setLongText(String longText) {
		this.longText = longText;
	}

	public void setNtId(Integer ntId) {
		this.ntId = ntId;
	}

	public void setNtRefNo(Integer ntRefNo) {
		this.ntRefNo = ntRefNo;
	}

	public void setShortText(String shortText) {
		this.shortText = shortText;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	

}
