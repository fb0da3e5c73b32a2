/*
 * Form item for one child row. toString splits itemType into a FormStyle (bits above STYLE_SHIFT)
 * and a subtype (low byte), printing the subtype only when it is above 0; for example, 1282 gives
 * style value 5 and subtype 2.
 */
package com.tormelin.zone.adapter;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;
import java.util.List;

public class FormChild extends FormItem{
	public int orderID;
	public ProtocolData.PortalForm portalForm;
	public int spanCount;
	public List children=new ArrayList();
	@Override
	public String toString() {
		NdDataConst.FormStyle fs=NdDataConst.FormStyle.toFormStyle(itemType>>FormTypes.STYLE_SHIFT);
		String desc="FormChild [itemType="+fs.name();
		int subType=itemType&0xFF;
		if(subType>0){
			desc+="     subType:"+subType;
		}		
		desc+="]";
		return desc;
	}
	
	
}
