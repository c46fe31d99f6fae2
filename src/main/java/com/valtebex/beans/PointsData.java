/*
 * Serializable pairing of a company with an int point total that reads 0 until set.
 */
package com.valtebex.beans;

import java.io.Serializable;

public class PointsData implements Serializable {

	private static final long serialVersionUID = 2071651922145448557L;
	
	private CompanyData company;
	private int points;
	
	public CompanyData getCompany() {
		return company;
	}
	public int getPoints() {
		return points;
	}
	
	public void setCompany(CompanyData company) {
		this.company = company;
	}
	public void setPoints(int points) {
		this.points = points;
	}
}
