/*
 * Serializable product record holding an int id, a name, and two lists of image and thumbnail
 * strings. The lists are stored and returned by reference.
 */
package com.valtebex.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductData implements Serializable {

	/**
	 * Equal to the UIDs in PointsData and QRResponseData. Each class's UID is checked only against
	 * that class, so sharing the value has no effect.
	 */
	private static final long serialVersionUID = 2071651922145448557L;
	
	private int id;
	private String name;
	/**
	 * Nothing here keeps img and img_thumb the same length or matches their entries to each other.
	 * Both are null until set.
	 */
	private ArrayList<String> img;
	private ArrayList<String> img_thumb;
	
	public int getId() {
		return id;
	}
	public ArrayList<String> getImg() {
		return img;
	}
	public ArrayList<String> getImg_thumb() {
		return img_thumb;
	}
	public String getName() {
		return name;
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
	public void setName(String name) {
		this.name = name;
	}
}
