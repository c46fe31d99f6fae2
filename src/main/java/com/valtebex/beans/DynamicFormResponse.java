/*
 * Read-only holder with getters and no setters. id is a boxed Integer and the list is a reference,
 * so either may be null, and the list is returned as it is, not copied.
 */
package com.valtebex.beans;

import java.util.ArrayList;

/**
 * One field of the additional info form. A non-null placeholder_type makes the field a dropdown of
 * placeholder_value; otherwise it is a text box. value holds the current answer.
 */
public class DynamicFormResponse
{
	private Integer id;
	private String title;
	private String placeholder_type;
	private ArrayList<String> placeholder_value;
	private String value;

	public Integer getId()
	{
		return id;
	}
	public String getTitle()
	{
		return title;
	}
	public String getPlaceholder_type()
	{
		return placeholder_type;
	}
	public ArrayList<String> getPlaceholder_value()
	{
		return placeholder_value;
	}
	public String getValue()
	{
		return value;
	}
}
