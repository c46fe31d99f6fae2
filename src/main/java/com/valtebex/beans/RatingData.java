/*
 * Serializable bean for rating figures: an average and a user value kept as text and an integer
 * total, each set and read through plain accessors with no checks.
 */
package com.valtebex.beans;

import java.io.Serializable;

public class RatingData implements Serializable
{

	private static final long serialVersionUID = 2071651922145448557L;
	
	private String avg;
	private int total;
	private String user; 
	
	public String getAvg() 
	{
		return avg;
	}
	public int getTotal() 
	{
		return total;
	}
	public String getUser()
	{
		return user;
	}
	public void setAvg(String avg) 
	{
		this.avg = avg;
	}
	public void setTotal(int total) 
	{
		this.total = total;
	}
	public void setUser(String user)
	{
		this.user = user;
	}
}
