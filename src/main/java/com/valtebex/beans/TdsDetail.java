/*
 * Serializable record of integer amounts for one fy_year: total_redeemed_amt, tds_amt and
 * buffer_amt, filled through setters and defaulting to 0 when unset.
 */
package com.valtebex.beans;

import java.io.Serializable;

public class TdsDetail implements Serializable
{
	private static final long serialVersionUID = -843025892559516672L;
	
	/**
	 * As ints these hold whole amounts only, and arithmetic on them wraps silently past
	 * Integer.MAX_VALUE.
	 */
	private int total_redeemed_amt;
	private int tds_amt;
	private int buffer_amt;
	private int fy_year;
	
	public int getBuffer_amt()
	{
		return buffer_amt;
	}
	public int getFy_year() 
	{
		return fy_year;
	}
	public int getTds_amt()
	{
		return tds_amt;
	}
	public int getTotal_redeemed_amt() 
	{
		return total_redeemed_amt;
	}
	public void setBuffer_amt(int buffer_amt) 
	{
		this.buffer_amt = buffer_amt;
	}
	public void setFy_year(int fy_year) 
	{
		this.fy_year = fy_year;
	}
	public void setTds_amt(int tds_amt) 
	{
		this.tds_amt = tds_amt;
	}
	public void setTotal_redeemed_amt(int total_redeemed_amt) 
	{
		this.total_redeemed_amt = total_redeemed_amt;
	} 
}
