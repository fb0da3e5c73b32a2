/*
 * Combines a newly loaded PortalForm into one already held. mergeForm adds the new data items at
 * the front or back, while replaceForm swaps them in completely. Both return at once if either
 * form is null.
 */
package com.tormelin.zone.adapter;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.ViewUtils.BoolUtil;
import com.tormelin.zone.style.view.FormView;

import java.util.ArrayList;

public class FormMerger {
	
	public static void mergeForm(ProtocolData.PortalForm targetForm,ProtocolData.PortalForm newForm, FormView.Position position,boolean importLayout) {
		if (newForm == null||targetForm==null){return;}
		if(importLayout){
			BoolUtil.copyProperties(newForm, targetForm, false);
		}
		if(targetForm.dataItemList==null){
			targetForm.dataItemList=new ArrayList();
		}
		if (newForm.dataItemList == null||newForm.dataItemList.isEmpty()){
			return;
		}
		
		// Example: a target holding [a,b] and a new form holding [c] give [c,a,b] for FRIST and
		// [a,b,c] otherwise.
		if (position == FormView.Position.FRIST)
			targetForm.dataItemList.addAll(0, newForm.dataItemList);
		else
			targetForm.dataItemList.addAll(newForm.dataItemList);
	}
	
	public static void replaceForm(ProtocolData.PortalForm targetForm, ProtocolData.PortalForm newForm) {
		if (newForm == null||targetForm==null){return;}
		BoolUtil.copyProperties(newForm, targetForm, false);
		if(targetForm.dataItemList==null){
			targetForm.dataItemList=new ArrayList();
		}
		
		// The list is cleared even when the new form has no items, so the target then ends up
		// empty.
		targetForm.dataItemList.clear();
		if (newForm.dataItemList == null||newForm.dataItemList.isEmpty())
			return;
		targetForm.dataItemList.addAll(newForm.dataItemList);
	}
	
}
