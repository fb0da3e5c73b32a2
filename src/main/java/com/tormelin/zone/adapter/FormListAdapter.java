/*
 * Turns a list of StyleHelper.StyleItem entries into flat FormItem rows for a ListView and builds
 * each row's view. buildItems takes each item's selected form and emits an optional group header,
 * one or more FormChild rows depending on the form style, separator rows and a pager row, then
 * gives every row the shared callbacks. refresh reruns it on the stored forms and notifies the
 * list, and getView hands each row to an ItemCreator cached per item type. The constructor
 * registers a CommentVoteHandler with FormChangeNotifier under key 2, which edits the stored forms
 * in place, and release removes it. Row clicks reach ItemClickListener, which reads the
 * ClickWrapper that StyleClickBinder put on the view.
 */
package com.tormelin.zone.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.tormelin.EventTracker;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.NdDataConst.FormStyle;
import com.tormelin.netprotocol.NdDataConst.HeroAreaType;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style10;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style3;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style4;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style7;
import com.tormelin.storage.AppUtils;
import com.tormelin.util.ViewUtils;
import com.tormelin.zone.BookStoreActivity;
import com.tormelin.zone.adapter.creator.ItemCreator;
import com.tormelin.zone.adapter.creator.widget.WidgetCreator;
import com.tormelin.zone.style.PageInfo;
import com.tormelin.zone.style.StyleCallback;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.view.FormView;
import com.tormelin.zone.style.view.StyleLayout;
import com.tormelin.zone.style.view.SuperStyleView;
import com.tormelin.zone.style.view.form.FormChangeNotifier;
import com.jiasoft.novelking.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormListAdapter extends BaseAdapter implements Refreshable
{
    private static final boolean DEBUG_MODE = false;

    /**
     * Lazily captures the text inside the first pair of parentheses, so "a(b)c(d)" yields "b".
     * Used to pull an embedded link out of a click target for event tracking.
     */
    public static final Pattern PARENTHESES_PATTERN = Pattern.compile("\\((.*?)\\)");

    /**
     * One ItemCreator per item type, made on first use by creatorFactory and reused for every
     * later row of that type.
     */
    private SparseArray<ItemCreator> viewCreators = null;
    private ItemCreatorFactory creatorFactory = null;
    protected Context context;
    private IDrawablePullover imagePuller;
    ListView listView;
    /**
     * Style items last passed to buildItems. refresh rebuilds from them, and CommentVoteHandler
     * edits them in place through getForms.
     */
    private ArrayList<StyleHelper.StyleItem> forms = new ArrayList<StyleHelper.StyleItem>();
    /**
     * Flat rows shown by the list, replaced as a whole on each buildItems.
     */
    public List<FormItem> items = new ArrayList<FormItem>();
    private StyleCallback styleCallback;
    private DataPullTask dataCallback;
    private SuperStyleView.OnStyleClickListener itemClickListener;
    private SuperStyleView.OnStyleClickListener hostListener;
    private StyleLayout styleLayout;
    public SparseArray<Bundle> bundles;
    WidgetCreator widgetCreator;

    /**
     * Registered with FormChangeNotifier in the constructor and unregistered by release.
     */
    private CommentVoteHandler approveListener;

    /**
     * A single listener instance shared by every row built here.
     */
    private View.OnClickListener clickListener = new ItemClickListener();

    @Override
    public Object getItem(int position)
    {
        return getItemAt(position);
    }

    public FormListAdapter(Context context, IDrawablePullover imagePuller, ListView listView)
    {
        super();
        this.context = context;
        this.imagePuller = imagePuller;
        this.listView = listView;

        this.creatorFactory = new DefaultItemCreatorFactory();
        this.viewCreators = new SparseArray<ItemCreator>();

        approveListener = new CommentVoteHandler(this);
        // Key 2 matches the only command CommentVoteHandler reacts to.
        FormChangeNotifier.registerListener(2, approveListener);

        widgetCreator = new WidgetCreator();
    }

    public void setDataCallback(DataPullTask callback)
    {
        this.dataCallback = callback;
    }

    public void setStyleCallback(StyleCallback style)
    {
        this.styleCallback = style;
    }

    public void setItemClickListener(SuperStyleView.OnStyleClickListener listener)
    {
        this.itemClickListener = listener;
    }

    public void setHostListener(SuperStyleView.OnStyleClickListener listener)
    {
        this.hostListener = listener;
    }

    public void setStyleLayout(StyleLayout styleLayout)
    {
        this.styleLayout = styleLayout;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    public FormItem getItemAt(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        FormItem item = getItemAt(position);
        // Use creator to create view
        int itemType = getItemType(position);
        // Creators are cached by the raw item type. The factory is asked only once per type, and
        // the new creator is given the list view before its first use.
        ItemCreator creator = viewCreators.get(itemType);
        if (creator == null)
        {
            creator = creatorFactory.getCreator(itemType);
            creator.setListView(listView);
            viewCreators.put(itemType, creator);
        }
        else
        {
            creator = viewCreators.get(itemType);
        }
        return creator.createView(context, imagePuller, item, convertView, parent);
    }

    @Override
    public int getItemViewType(int position)
    {
        // BaseAdapter needs view types from 0 to getViewTypeCount minus one, so the raw type key
        // is mapped to its index instead of being returned as is.
        FormItem item = items.get(position);
        return FormTypes.indexOfTypeKey(item.itemType);
    }

    public int getItemType(int position)
    {
        FormItem item = items.get(position);
        return item.itemType;
    }

    @Override
    public int getViewTypeCount()
    {
        return FormTypes.MAX_TYPES;
    }

    /**
     * Requires setStyleLayout to have been called first, since every row reads
     * styleLayout.formLoadCallback. Does not notify the list; refresh does that after calling
     * this.
     */
    public void buildItems(ArrayList<StyleHelper.StyleItem> forms)
    {
        List<FormItem> items2 = new ArrayList<FormItem>();
        int count = forms.size();
        for (int i = 0; i < count; i++)
        {
            StyleHelper.StyleItem styleItem = forms.get(i);

            // The header row is added before the form is checked, so it stays even when its form
            // is then skipped.
            if (styleItem.hasHeader())
            {
                GroupFormItem header = new GroupFormItem();
                header.styleType = styleItem;
                header.itemType = FormTypes.TYPE_GROUP_HEADER;
                addItem(items2, header);
            }

            PortalForm form = styleItem.getForm(styleItem.selectedIndex);
            // A null form is skipped before its style is read.
            if (form == null || FormStyle.toFormStyle(form.style) == FormStyle.NONE)
            {
                continue;
            }

            // rows is used only by the multi-column TOP_TXT branch below.
            boolean isTopText = isWideForm(form);

            int rows = 1;
            if (isTopText)
            {
                int spanCount = (form.rowCol > 1) ? form.rowCol : 1;
                // Rounds up: 7 items with rowCol 3 give (7 - 1) / 3 + 1 = 3 rows. With rowCol 1 or
                // less, every item is its own row.
                rows = (spanCount > 1) ? ((form.dataItemList.size() - 1) / spanCount + 1) : form.dataItemList.size();
            }

            if (form.style == NdDataConst.FormStyle.TOP_TXT.value && form.rowCol > 1)
            {
                for (int row = 0; row < rows; row++)
                {
                    int itemType = FormTypes.TOP_TXT_TYPE_2;

                    FormChild formChild = new FormChild();
                    formChild.orderID = row;
                    formChild.portalForm = form;
                    formChild.spanCount = form.rowCol;

                    // Row r takes items from spanCount * r up to the end of the list at most; for
                    // 7 items and rowCol 3, the rows hold items 0-2, 3-5 and 6.
                    List<PortalItem_BaseStyle> subList = form.dataItemList.subList(formChild.spanCount * row,
                            Math.min((row + 1) * formChild.spanCount, form.dataItemList.size()));
                    formChild.children.addAll(subList);
                    formChild.itemType = itemType;

                    addItem(items2, formChild);
                }
            }
            else if (isTopText)
            {
                // Other wide forms get one row per data item, with the row type chosen from the
                // item's class.
                for (int row = 0; row < form.dataItemList.size(); row++)
                {
                    int itemType = FormTypes.TOP_TXT_TYPE_0;

                    PortalItem_BaseStyle topItem = form.dataItemList.get(row);
                    if (topItem instanceof PortalItem_Style3)
                    {
                        PortalItem_Style3 topItem3 = (PortalItem_Style3) topItem;
                        // A Style3 item uses the richer type when it has an image or an
                        // introduction, else the plain one.
                        boolean hasMessage = !(TextUtils.isEmpty(topItem3.img) && TextUtils.isEmpty(topItem3.introduce));
                        itemType = hasMessage ? FormTypes.TOP_TXT_TYPE_1 : FormTypes.TOP_TXT_TYPE_0;
                    }
                    else if (topItem instanceof PortalItem_Style4)
                    {
                        PortalItem_Style4 winItem4 = (PortalItem_Style4) topItem;
                        // Likewise, a Style4 item uses WIN_MIX_TYPE_1 when it has right-side info
                        // or a right icon.
                        boolean hasMessage = !(TextUtils.isEmpty(winItem4.rightInfo) && TextUtils
                                .isEmpty(winItem4.rightIcon));
                        itemType = hasMessage ? FormTypes.WIN_MIX_TYPE_1 : FormTypes.WIN_MIX_TYPE_0;
                    }
                    else
                    {
                        itemType = getFormItemType(form);
                    }

                    FormChild formChild = new FormChild();
                    formChild.orderID = row;
                    formChild.portalForm = form;
                    formChild.spanCount = form.rowCol;
                    formChild.children.add(form.dataItemList.get(row));
                    formChild.itemType = itemType;

                    addItem(items2, formChild);
                }
            }
            else
            {
                // Forms that are not wide become a single row holding all their items.
                int itemType = getFormItemType(form);

                FormChild formChild = new FormChild();
                formChild.orderID = 0;
                formChild.portalForm = form;
                formChild.spanCount = form.rowCol;
                formChild.children.addAll(form.dataItemList);
                formChild.itemType = itemType;
                addItem(items2, formChild);

                if (itemType == FormTypes.DETAIL_COMMENT_REWARD_TYPE)
                {
                    // The reward row's Style7 item at form.index may carry a sub-form; its items
                    // follow as one row each, then its own pager. addItem puts no separator after
                    // the reward row, so these rows come right after it.
                    PortalItem_Style7 pis7 = (PortalItem_Style7) form.dataItemList.get(form.index);
                    if (pis7.subForm != null)
                    {
                        int rows2 = pis7.subForm.dataItemList.size();
                        int spanCount = pis7.subForm.rowCol;
                        for (int row = 0; row < rows2; row++)
                        {

                            FormChild formChild2 = new FormChild();
                            formChild2.orderID = row;
                            formChild2.portalForm = pis7.subForm;
                            formChild2.spanCount = spanCount;
                            formChild2.children.add(pis7.subForm.dataItemList.get(row));
                            formChild2.itemType = getFormItemType(pis7.subForm);
                            addItem(items2, formChild2);
                        }
                        // The sub-form's pager is never marked selected and records the parent
                        // form's index.
                        StyledFormItem pagerItem = createPager(pis7.subForm, form.index, false);
                        if (pagerItem != null)
                        {
                            addItem(items2, pagerItem);
                        }
                    }
                }
            }
            
            // Only the pager of the last style item is marked selected.
            StyledFormItem pagerItem = createPager(form, styleItem.selectedIndex, (i >= count - 1));
            if (pagerItem != null)
            {
                addItem(items2, pagerItem);
            }
        }
        
        // A trailing separator is dropped so the list does not end with an empty row.
        if (items2.size() > 1)
        {
            FormItem lastOne = items2.get(items2.size()-1);
            if (lastOne.itemType == FormTypes.TYPE_EMPTY)
            {
                // 最后一个分隔符
                items2.remove(lastOne);
            }            
        }

        for (FormItem item : items2)
        {
            // Every row gets the same shared callbacks and creators, so setters called after this
            // take effect only on the next build.
            item.dataSource = dataCallback;
            item.callback = this;
            item.clickListener = clickListener;
            item.styleListener = itemClickListener;
            item.styleLayout = styleLayout;
            item.creator = styleLayout.formLoadCallback;
            item.widgetCreator = widgetCreator;
        }
        // The new list replaces the old one in a single assignment, and only then is forms stored.
        items = items2;

        this.forms = forms;
    }

    /**
     * 加入元素到当前结果集，会做一些附加的动作，如添加分隔类型
     */
    private void addItem(List<FormItem> list, FormItem item)
    {
        // prv is only read when the list already holds at least two rows.
        FormItem prv = null;
        if (list.size() > 1)
        {
            prv = list.get(list.size() - 1);
        }

        // A DETAIL_RPRCO_TYPE row takes the place of a separator that ends the list. Example:
        // header, child, separator, then a DETAIL_RPRCO row gives header, child, DETAIL_RPRCO row,
        // separator.
        if (isSpecialItem(item))
        {
            if (prv != null && prv.itemType == FormTypes.TYPE_EMPTY)
            {
                // 当前列表的最后一个分隔符，移出当前
                list.remove(prv);
            }
        }

        list.add(item);

        // Every row except group headers and reward rows is followed by a separator row.
        if (needsDivider(item))
        {
            // 分隔符
            list.add(createSeparatorItem());
        }
    }

    private boolean isSpecialItem(FormItem item)
    {
        return item.itemType == FormTypes.DETAIL_RPRCO_TYPE;
    }

    private boolean needsDivider(FormItem item)
    {
        return !(item instanceof GroupFormItem) && item.itemType != FormTypes.DETAIL_COMMENT_REWARD_TYPE;
    }

    private StyledFormItem createPager(PortalForm form, int formIndex, boolean selected)
    {
        StyledFormItem pagerItem = null;
        // Despite its name, itemType here holds the number of data items already loaded.
        int itemType = form.dataItemList.size();
        // A pager is made only when more records exist than are loaded and there is an action to
        // fetch them; otherwise null is returned. Example: 45 records, 20 loaded, pageIndex 0 and
        // pageSize 0 give pageIndex 1 and pageSize 20.
        if (form.recordCount > itemType && !TextUtils.isEmpty(form.listButtonAction))
        {
            PageInfo style = new PageInfo();
            style.index = formIndex;
            // pageIndex is at least 1, and pageSize falls back to the loaded count when it is not
            // positive.
            style.pageIndex = (form.pageIndex >= 1) ? form.pageIndex : 1;
            style.pageSize = (form.pageSize <= 0) ? itemType : form.pageSize;
            style.recordNum = (int) (form.recordCount);
            style.buttonAction = form.listButtonAction;
            pagerItem = new StyledFormItem();
            pagerItem.itemType = FormTypes.TYPE_PAGER;
            pagerItem.layout = styleCallback;
            pagerItem.style = style;
            pagerItem.selected = selected;
            pagerItem.form = form;
        }
        return pagerItem;
    }

    private FormItem createSeparatorItem()
    {
        FormItem separator = new FormItem();
        separator.itemType = FormTypes.TYPE_EMPTY;
        return separator;
    }

    /**
     * 判断是否是跨行的宽元素
     */
    public boolean isWideForm(PortalForm formData)
    {
        // Wide forms are laid out in buildItems as one row per item, or per group of rowCol items
        // for TOP_TXT. Three styles qualify directly; the others qualify by their computed type
        // key.
        boolean wide = false;
        if (formData.style == NdDataConst.FormStyle.TOP_TXT.value
                || formData.style == NdDataConst.FormStyle.WIN_MIX.value
                || formData.style == NdDataConst.FormStyle.DETAIL_WEB.value)
        {
            wide = true;
        }
        if (!wide)
        {
            // Hero more-info, comment and comment-approve type keys also count as wide.
            int formItemType = getFormItemType(formData);
            if (formItemType == FormTypes.DETAIL_HERO_MORE_INFO_TYPE)
            {
                wide = true;
            }
            else if (formItemType == FormTypes.COMMENT_TYPE)
            {
                wide = true;
            }
            else if (formItemType == FormTypes.COMMENT_APPROVE_TYPE)
            {
                wide = true;
            }
        }
        return wide;
    }

    private int getFormItemType(PortalForm form)
    {
        // The base key comes from the form style, and two styles add an offset read from their
        // first item, so those forms need at least one data item. StyleClickBinder recovers the
        // style from a key by shifting it right by FormTypes.STYLE_SHIFT.
        int itemtype = FormTypes.toTypeKey(form.style);
        if (form.style == FormStyle.DETAIL_HERO.value)
        {
            PortalItem_Style10 style = (PortalItem_Style10) form.dataItemList.get(0);
            // Hero forms add the first item's hero area type.
            itemtype += HeroAreaType.toHeroAreaType(style.heroAreaType).value;
        }
        else if (form.style == FormStyle.OPT_WIDGET_BUTTON.value)
        {
            PortalItem_Style7 item = (PortalItem_Style7) form.dataItemList.get(0);
            // Widget button forms add the first item's mockType.
            itemtype += item.mockType;
        }
        return itemtype;
    }

    @Override
    public void refresh()
    {
        // Rebuilds from the stored forms, which CommentVoteHandler may have edited in place, then
        // redraws.
        if (forms != null)
        {
            buildItems(forms);
            this.notifyDataSetChanged();
        }
    }

    public void reset()
    {

    }

    public StyleHelper.StyleItem getFormAt(int index)
    {
        return null;
    }

    public Context getContext()
    {
        return context;
    }

    public ArrayList<StyleHelper.StyleItem> getForms()
    {
        // Returns the stored list itself, not a copy, so edits to it change what refresh rebuilds.
        return forms;
    }

    public final class ItemClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Clicks that AppUtils.canClick rejects for this view's hash code and the value 1000
            // are dropped.
            if (!AppUtils.canClick(v.hashCode(), 1000))
                return;

            boolean interruptVoid = false;
            Object tag = v.getTag();
            // A LabelClick tag supplies the interrupt flag and is then cleared, so it applies to
            // this click only.
            if(tag!=null&&tag instanceof FormView.LabelClick)
            {
            	FormView.LabelClick labelClick = (FormView.LabelClick)tag;
            	interruptVoid = labelClick.interrupt;
            	v.setTag(null);
            }
            
            // The wrapper is stored by StyleClickBinder; views without one are ignored.
            ClickWrapper clw = (ClickWrapper) v.getTag(R.id.style_click_wrap_data);

            if (clw == null)
                return;
            
            String targetUrl = clw.href;
            Bundle data = new Bundle();
            // StyleClickBinder stores its tag as href, usually empty. In that case the link is
            // taken from the style data, but only when an item listener and style data exist or
            // the label asked to interrupt; any extras are copied into the bundle first.
            if (StringUtil.isEmpty(targetUrl))
            {
                PortalItem_BaseStyle styleData = clw.styleData;
                if ((FormListAdapter.this.itemClickListener != null && styleData != null) || interruptVoid)
                {
                	if (clw.extras!=null)
                    {
                		data.putAll(clw.extras);
                    }
                    targetUrl = ViewUtils.BoolUtil.getHref(styleData);
                }
            }
            
            boolean hasUrl = false;
            // A non-empty target is passed to itemClickListener when one is set.
            if(!TextUtils.isEmpty(targetUrl))
            {
                if (FormListAdapter.this.itemClickListener != null)
                {
                    FormListAdapter.this.itemClickListener.onStyleClick(clw.formStyle, targetUrl, clw.view, data);
                }

                // Event tracking runs only inside BookStoreActivity. The left label gets its own
                // event; other views are matched on the actionid and formtype query values of the
                // link inside the first parentheses.
                if (v.getContext() instanceof BookStoreActivity)
                {
                	if (v.getId()==R.id.sty_label_left) {
                		EventTracker.trackEventWithValue(v.getContext(), "30018", "\u4e66\u57ce_\u6587\u5b57\u8f6e\u64ad\u5e7f\u544a");
    				}else{
                        Matcher m = PARENTHESES_PATTERN.matcher(targetUrl);
                        // Example: a target "go(page?actionid=3001&formtype=10005)" yields
                        // "page?actionid=3001&formtype=10005", whose two query values select
                        // tracking event 30010.
                        if (m.find())
                        {
                            String content = m.group(1);
                            Uri uri = Uri.parse(content);
                            String actionid = uri.getQueryParameter("actionid");
                            String formtype = uri.getQueryParameter("formtype");

                            if (actionid != null && formtype != null && actionid.equals("3001"))
                            {
                                if (formtype.equals("10008"))
                                {
                                    EventTracker.trackEventWithValue(v.getContext(), "30009", "\u4e66\u57ce_\u9996\u9875_\u65b0\u4e66");
                                }
                                else if (formtype.equals("10005"))
                                {
                                    EventTracker.trackEventWithValue(v.getContext(), "30010", "\u4e66\u57ce_\u9996\u9875_\u5b8c\u672c");
                                }
                                else if (formtype.equals("10009"))
                                {
                                    EventTracker.trackEventWithValue(v.getContext(), "30011", "\u4e66\u57ce_\u9996\u9875_\u5305\u6708");
                                }
                            }
                        }
    				}
                    if (targetUrl.startsWith("www.") || targetUrl.startsWith("http:"))
                    {
                        hasUrl = true;
                    }
                }
            }

            // The wrapper's listener runs after any item-listener call, unless hasUrl was set.
            if (clw.clickListener != null && !hasUrl)
                clw.clickListener.onClick(v);
        }
    }

    public void release()
    {
        // Unregistering stops the notifier from calling into this adapter and editing its forms;
        // each constructed adapter needs this call.
        FormChangeNotifier.unregisterListener(2, approveListener);
        widgetCreator.release();
    }
}
