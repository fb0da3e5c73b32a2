/*
 * Form item bound to one PortalForm, with its selected flag, StyleCallback and PageInfo.
 */
package com.tormelin.zone.adapter;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.style.PageInfo;
import com.tormelin.zone.style.StyleCallback;

public class StyledFormItem extends FormItem {
	public boolean selected;
	public ProtocolData.PortalForm form;
	public StyleCallback layout;
	public PageInfo style;
}
