/*
 * Serializable pair of integers, a fy value and its total_redeemed_amt, set and read through plain
 * accessors with no checks.
 */
package com.valtebex.beans;

import java.io.Serializable;

public class TotalRedemptionInFY implements Serializable
{
	private int fy;
	private int total_redeemed_amt;
	
	public int getFy() 
	{
		return fy;
	}
	public int getTotal_redeemed_amt()
	{
		return total_redeemed_amt;
	}
	public void setFy(int fy) 
	{
		this.fy = fy;
	}
	public void setTotal_redeemed_amt(int total_redeemed_amt)
	{
		this.total_redeemed_amt = total_redeemed_amt;
	} 
}
