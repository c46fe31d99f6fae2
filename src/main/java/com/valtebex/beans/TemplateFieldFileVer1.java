/*
 * Serializable record tying a category ID and a domain ID to a list of FieldIDList entries.
 */
package com.valtebex.beans;

import com.valtebex.utils.FieldIDList;

import java.io.Serializable;
import java.util.ArrayList;

public class TemplateFieldFileVer1 implements Serializable
{
	private static final long serialVersionUID = 5085620861786465262L;
	
	private int categoryID;
	private int domainID;
	/**
	 * Public as well as wrapped by its accessors, so code may replace or mutate the list directly.
	 * The setter keeps the caller's list, not a copy.
	 */
	public ArrayList<FieldIDList> idList;
	
	public int getCategoryID() 
	{
		return categoryID;
	}
	public int getDomainID()
	{
		return domainID;
	}
	
	public ArrayList<FieldIDList> getIdList()
	{
		return idList;
	}
	
	public void setCategoryID(int categoryID)
	{
		this.categoryID = categoryID;
	}
	public void setDomainID(int domainID)
	{
		this.domainID = domainID;
	} 
	
	public void setIdList(ArrayList<FieldIDList> idList) 
	{
		this.idList = idList;
	}
}
