/*
 * Serializable container for two lists, one of TdsCertificates entries and one of TdsDetail
 * entries. The setters keep the given list references, and nothing here links an entry in one list
 * to an entry in the other.
 */
package com.valtebex.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class TdsDataResponse implements Serializable
{
	private static final long serialVersionUID = -843025892759516632L;
	
	private ArrayList<TdsCertificates> certificates;
	private ArrayList<TdsDetail> tds;
	
	public ArrayList<TdsCertificates> getCertificates() 
	{
		return certificates;
	}
	public ArrayList<TdsDetail> getTds() 
	{
		return tds;
	}
	
	public void setCertificates(ArrayList<TdsCertificates> certificates)
	{
		this.certificates = certificates;
	}
	public void setTds(ArrayList<TdsDetail> tds)
	{
		this.tds = tds;
	} 
}
