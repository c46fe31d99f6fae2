/*
 * Serializable type with no fields; its fixed serialVersionUID keeps serialized instances readable
 * when the class is rebuilt.
 */
package com.valtebex.beans;

import java.io.Serializable;

/**
 * Recommendations part of a scan result. No screen reads it, so it holds no fields.
 */
public class RecommendationData implements Serializable
{

	private static final long serialVersionUID = 2071651922145448557L;
}
