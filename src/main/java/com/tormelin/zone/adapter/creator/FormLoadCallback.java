/*
 * Receives the result of a user-action request and merges it into the forms a StyleLayout already
 * shows. If the first returned form holds Style9_Child items, the layout refreshes instead.
 * Otherwise a single returned form is taken as new comments, and two forms as a new hottest review
 * followed by new comments. The review replaces the existing DETAIL_HERO form, or is inserted
 * after the last OPT_WIDGET_BUTTON form if there is none. The comments are merged into each Style7
 * subForm whose commentType equals status. Callers must set status before the callback runs, since
 * it picks both the target subForms and the trimming rules.
 */
package com.tormelin.zone.adapter.creator;

import android.text.TextUtils;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.ViewUtils.BoolUtil;
import com.tormelin.zone.adapter.FormMerger;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.style.view.FormView;
import com.tormelin.zone.style.view.StyleLayout;

import java.util.ArrayList;

public class FormLoadCallback implements ReaduserdoNdAction.ActionCallback
{
	public int status;
	StyleLayout styleLayout;

	public FormLoadCallback(StyleLayout item)
	{
		this.styleLayout = item;
	}

	@Override
	public void onReadUserDoSuccess(ProtocolData.Response_7001 response)
	{
		if (response == null
				|| response.formList == null
				|| response.formList.isEmpty())
		{
			return;
		}
		if (response.formList.get(0).dataItemList != null
				&& !response.formList.get(0).dataItemList.isEmpty() && response.formList.get(0).dataItemList
						.get(0) instanceof ProtocolData.PortalItem_Style9_Child)
		{
			styleLayout.refresh(false, true);
			return;
		}

		ProtocolData.PortalForm formNewCooment = null;// 评论合并类型的评论框
		ProtocolData.PortalForm formNewHero = null;// 新更新的最热点评
		int newformSize = response.formList.size();
		// Three or more forms leave both variables null, and the method returns below without
		// changing anything.
		if (newformSize == 1)
		{
			formNewCooment = response.formList.get(0);
		}
		else if (newformSize == 2)
		{
			formNewHero = response.formList.get(0);
			formNewCooment = response.formList.get(1);
		}
		if (formNewHero == null && formNewCooment == null)
		{
			return;
		}
		// The layout's own list is edited in place. notifyFormsChanged at the end makes the layout
		// pick up the changes.
		ArrayList<ProtocolData.PortalForm> availableForms = styleLayout.getResponse().formList;
		boolean hasReplaceHero = false;// 是否已替换最热点评

		int formSize = availableForms.size();
		// Scans from the end. Every DETAIL_HERO form found is replaced, so several matches would
		// all receive the same new form.
		for (int i = formSize - 1; i >= 0; i--)
		{
			ProtocolData.PortalForm form = availableForms.get(i);
			if (null == form)
			{
				continue;
			}

			if (formNewHero != null && form.style == NdDataConst.FormStyle.DETAIL_HERO.value)
			{// 找到最热点评的位置，替换为新form
				availableForms.set(i, formNewHero);
				hasReplaceHero = true;
			}
			if (formNewCooment == null)
			{// 无新评论内容，无需再遍历
				continue;
			}

			//根据相应的Form里面的数据去做更新
			if (form.dataItemList != null && form.dataItemList.size() > 0
					&& form.dataItemList.get(0) instanceof ProtocolData.PortalItem_Style7)
			{
				ProtocolData.PortalItem_Style7 destPortalItem7;
				
				for (ProtocolData.PortalItem_BaseStyle twoDataItem : form.dataItemList)
				{//找到对应评论类型的评论框，合并新评论
					destPortalItem7 = (ProtocolData.PortalItem_Style7)twoDataItem;
					if (destPortalItem7.subForm == null
							|| destPortalItem7.subForm.commentType != status)
					{
						continue;
					}
					// Requires the subForm to hold at least one item, all of them Style9. An empty
					// list throws IndexOutOfBoundsException here.
					ProtocolData.PortalItem_Style9 last = (ProtocolData.PortalItem_Style9) destPortalItem7.subForm.dataItemList
							.get(destPortalItem7.subForm.dataItemList.size() - 1);
					// For status 1, a trailing item with an empty commentID is removed. For any
					// other status, a trailing item that is not a comment detail is removed.
					if ((TextUtils.isEmpty(last.commentID) && (status == 1))
							|| (status != 1 && !BoolUtil.toBoolean(last.isCommentDetail)))
					{// 最后一条是发表评论框，这里更新直接删除
						destPortalItem7.subForm.dataItemList.remove(last);
					}

					FormView.Position position = FormView.Position.FRIST;
					if (destPortalItem7.subForm.dataItemList.size() > 0
							&& status == 1
							&& BoolUtil.toBoolean(((ProtocolData.PortalItem_Style9) destPortalItem7.subForm.dataItemList
									.get(0)).isCommentDetail))
					{// 第一条是评论详情时，新评论放到末尾
						position = FormView.Position.END;
					}

					// The count is saved before merging and then increased by the new form's
					// count, so 20 existing plus 5 new gives 25, whatever mergeForm does to
					// recordCount.
					long count = destPortalItem7.subForm.recordCount;
					//合并相应的From里面的数据
					FormMerger.mergeForm(destPortalItem7.subForm, formNewCooment, position,
							true);
					destPortalItem7.subForm.recordCount = count
							+ formNewCooment.recordCount;
				}
			}
		}
		if (!hasReplaceHero && formNewHero != null)
		{// 未找到可替换的最热点评，插到操作按钮表单之后
			// Inserts after the last button form found from the end. The break stops the loop
			// right after the add shifts the list.
			for (int i = formSize - 1; i >= 0; i--)
			{
				ProtocolData.PortalForm form = availableForms.get(i);
				if (null != form && form.style == NdDataConst.FormStyle.OPT_WIDGET_BUTTON.value)
				{
					availableForms.add(i + 1, formNewHero);
					break;
				}
			}
		}

		styleLayout.notifyFormsChanged();
	}

	@Override
	public void onReadUserDoFail(ProtocolData.Response_7001 response)
	{
		// The failure response is not inspected; the layout is only told that loading failed.
		styleLayout.onLoadFailed();
	}
}
