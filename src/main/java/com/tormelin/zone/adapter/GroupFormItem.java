/*
 * Form item heading a group of FormChild rows, holding its style entry and its visible and
 * expanded flags.
 */
package com.tormelin.zone.adapter;

import com.tormelin.zone.style.StyleHelper;

import java.util.List;

public class GroupFormItem extends FormItem {
	
	public List<FormChild> children;
	public StyleHelper.StyleItem styleType;
	public boolean visible;
	public boolean expanded;
}
