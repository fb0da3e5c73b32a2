/*
 * Toggles the current user's up-vote on a comment inside forms already held by a FormListAdapter,
 * so the list redraws without a reload. onFormAction receives notifier commands and, for command
 * 2, treats the href as the comment ID and passes it to updateCommentApproval. That method walks
 * every cached form: approval forms get the user's name added or removed, while comment forms,
 * direct or nested under a reward button's sub-form, go through applyCommentToForm and
 * toggleUpVote. All edits change the form objects returned by getForms in place, so a later
 * refresh rebuilds rows from the edited data. The adapter is notified only when some form reported
 * a change.
 */
package com.tormelin.zone.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.tormelin.netprotocol.NdDataConst.FormStyle;
import com.tormelin.netprotocol.NdDataConst.MockType;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style16;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style16_Child;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style7;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style9;
import com.tormelin.netprotocol.client.Turnable;
import com.tormelin.util.ViewUtils;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.view.form.FormChangeNotifier;
import com.jiasoft.novelking.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reacts to form actions raised by FormChangeNotifier and patches the adapter's cached forms in place, so a
 * vote shows up without reloading the list.
 */
public class CommentVoteHandler implements FormChangeNotifier.FormListener
{
	/**
	 * Adapter whose cached forms are edited and which is told to redraw; set once by the
	 * constructor.
	 */
	FormListAdapter adapter;

	public CommentVoteHandler(FormListAdapter adapter)
	{
		this.adapter = adapter;
	}
	
    @Override
    public void onFormAction(int command, PortalForm form, String href) 
    {
    	boolean incBuddyNum = false;
    	
        // Only command 2 is handled, the same key FormListAdapter uses when it registers this
        // handler. Any other command leaves the flag false and nothing is redrawn.
        switch(command)
        {
        case 2:
        	// The href argument is used as the comment ID to match.
        	incBuddyNum = updateCommentApproval(adapter, href);
        	break;
        }
        
        if (incBuddyNum)
        {
            // Redraw only when at least one form was actually changed.
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * @return true:  successfully applied. false: Cannot apply. 
     */
	public boolean applyCommentToForm(PortalForm form, String commentID, Context context)
	{
		// Scans every item and keeps the last Style9 entry whose commentID matches and whose
		// isCommentDetail is not 1; items of other types are skipped. Only that one entry is
		// toggled, so earlier duplicates stay unchanged.
		ArrayList<PortalItem_BaseStyle> dataItemList = form.dataItemList;
		PortalItem_Style9 sub = null;
		for (PortalItem_BaseStyle item : dataItemList)
    	{
    		if ((item instanceof PortalItem_Style9) == false)
    		{
    			continue;
    		}
    		
			PortalItem_Style9 pis9 = (PortalItem_Style9) item;
			if (pis9.commentID.equals(commentID) == false || pis9.isCommentDetail == 1)
			{
				continue;
			}
			
			sub = pis9;
    	}
		boolean incBuddyNum = false;
		if (sub != null)
		{
            toggleUpVote(context, sub);
            incBuddyNum = true;
		}

		return incBuddyNum;
	}
	
	/**
	 * Flips the user's vote on one comment: first the separator-joined list of supporter names,
	 * then the vote control's caption, href and counts, and finally lets a Turnable item react
	 * through turn().
	 */
	public void toggleUpVote(Context context, PortalItem_Style9 pis9)
    {
        List<String> list = new ArrayList<String>(Arrays.asList(pis9.supportList.split("\u3001")));
        
        // Splitting an empty supportList yields one empty string, which this check drops so the
        // list starts out empty.
        if (TextUtils.isEmpty(list.get(0)))
        {
            list.remove(0);
        }
        
        // With no logged-in user, the empty name is the one toggled.
        String myUserName = "";
        if (SessionManager.getUserInfo() != null)
        {
            myUserName = SessionManager.getUserInfo().getNickName();
        }
        
        // An existing name is removed; otherwise the name goes to the front as the newest
        // supporter. Example: list A, B and user C gives C, A, B.
        if (list.contains(myUserName))
        {
            list.remove(myUserName);
        }
        else
        {
            list.add(0, myUserName);
        }
        
        // Only one name is added per call, so removing index 5 is enough to keep at most five
        // names. With A to E and a new user F, the list becomes F, A, B, C, D after E is dropped.
        if (list.size() > 5)
        {
            list.remove(5);
        }
        
        // An empty list is stored as the empty string, which the split above turns back into an
        // empty list.
        if (list.size() == 0)
        {
            pis9.supportList = "";
        }
        else if (list.size() > 0)
        {
            // Rejoins the names in order with the same separator used for splitting, so C, A, B is
            // stored in that order.
            StringBuffer stringBuffer = new StringBuffer();
            String tempString;
            int supportNum = list.size();
            if (supportNum > 0)
            {
                tempString = list.get(0);
                stringBuffer.append(tempString);
            }
            for (int j = 1; j < supportNum; j++)
            {
                tempString = list.get(j);
                stringBuffer.append("\u3001").append(tempString);
            }
            pis9.supportList = stringBuffer.toString();
        }
        
        // Each control is matched by its current caption against the vote-up and cancel strings.
        // The first branch rewrites the caption, so the else branch cannot flip the same control
        // back in the same pass.
        for (PortalItem_Style7 pis7 : pis9.controlList) 
        {
            if (pis7.caption.equals(context.getString(R.string.vote_up))) 
            {
                // Swaps actionid 30002 for 30003 in the href so the next click sends the other
                // action, marks the vote and raises upCount by one.
                pis7.href = pis7.href.replace("actionid=" + "30002", "actionid=" + "30003");
                pis9.hasUpVote = 1;
                pis9.upCount = String.valueOf(ViewUtils.BoolUtil.toInt(pis9.upCount) + 1);
                pis7.caption = context.getResources().getString(R.string.cancel);
            }
            else if (pis7.caption.equals(context.getString(R.string.cancel))) 
            {
                // Reverse of the vote-up branch: actionid 30003 goes back to 30002, hasUpVote is
                // cleared and upCount drops by one.
                pis7.href = pis7.href.replace("actionid=" + "30003", "actionid=" + "30002");
                pis9.hasUpVote = 0;
                pis9.upCount = String.valueOf(ViewUtils.BoolUtil.toInt(pis9.upCount) - 1);
                pis7.caption = context.getResources().getString(R.string.vote_up);
            }
        }
        
        if (pis9 instanceof Turnable)
        {
            ((Turnable) pis9).turn();
        }
    }

	/**
	 * 在评论列表中点赞和取消赞
	 * @return true:  successfully applied. false: Cannot apply. 
	 */
	private boolean updateCommentApproval(FormListAdapter formListAdapter, String commentID)
	{
		// Set to true when any form is changed; the caller uses it to decide whether to redraw.
		boolean incBuddyNum = false;
		
		Context context = formListAdapter.getContext();
		
		List<StyleHelper.StyleItem> itemList = formListAdapter.getForms();
		// Every form of every style item is visited, not only the selected one.
		for (StyleHelper.StyleItem styleItem : itemList)
		{
            for (PortalForm form : styleItem.forms)
            {
                // Approval forms list supporters as children. Each Style16 item gets the user's
                // entry removed if present or added at the front, with recordCount moved by one to
                // match. This branch reports a change even when no user is logged in.
                if (form.style == FormStyle.COMMENT_APPROVE.value)
                {
                    int size = form.dataItemList.size();
                    for (int i = 0; i < size; i++)
                    {
                        PortalItem_Style16 pis16 = (PortalItem_Style16) form.dataItemList.get(i);
                        ArrayList<PortalItem_Style16_Child> childList = pis16.childList;
                        
                        if (SessionManager.getUserInfo() != null)
                        {
                            String myUserName = SessionManager.getUserInfo().getNickName();
                            boolean decPraise = false;
                            for (PortalItem_Style16_Child child : childList)
                            {
                                if (child.title.equals(myUserName))
                                {
                                    pis16.recordCount--;
                                    // The break right after remove ends the for-each before its
                                    // iterator advances, which would otherwise throw
                                    // ConcurrentModificationException.
                                    childList.remove(child);
                                    decPraise = true;
                                    break;
                                }
                            }
                            
                            if (decPraise == false)
                            {
                                pis16.recordCount++;
                                PortalItem_Style16_Child child = new PortalItem_Style16_Child();
                                child.title = myUserName;
                                childList.add(0, child);
                            }
                        }
                    }
                    incBuddyNum = true;
                }
                else if (form.style == FormStyle.OPT_WIDGET_BUTTON.value)
                {
                    ArrayList<PortalItem_BaseStyle> dataItemList = form.dataItemList;
                    for (PortalItem_BaseStyle item : dataItemList)
                    {
                        // Reward buttons carry a nested comment form as subForm; only those whose
                        // subForm has style COMMENT are searched for the comment.
                        PortalItem_Style7 pis7 = (PortalItem_Style7) item;
                        if (pis7.mockType == MockType.DETAIL_COMMENT_REWARD.value)
                        {
                            if (pis7.subForm != null && pis7.subForm.style == FormStyle.COMMENT.value)
                            {
                            	if (applyCommentToForm(pis7.subForm, commentID, context))
                            	{
                            		incBuddyNum = true;
                            	}
                            }
                        }
                    }
                }
                else if (form.style == FormStyle.COMMENT.value)
                {
					// Plain comment forms are searched directly.
					if (applyCommentToForm(form, commentID, context))
                	{
                		incBuddyNum = true;
                	}
                }
            }
		}
		
		return incBuddyNum;
	}
}
