package com.tormelin.zone.adapter;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.style.LayoutInfo;
import com.tormelin.zone.style.StyleInfo;

/**
 * List item for one form together with its layout and style.
 */
public class StyledFormItem extends FormItem {
	public boolean selected;
	public ProtocolData.PortalForm form;
	public LayoutInfo layout;
	public StyleInfo style;
}
