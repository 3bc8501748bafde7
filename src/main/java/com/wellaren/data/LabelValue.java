/*
 * A plain pair of a label and its value, both public and mutable.
 */
package com.wellaren.data;

public class LabelValue {
	public String label;
	public String value;
}
