/*
 * Feeds a search results list whose rows come from two sections: a collapsible head built from
 * dataList and a tail taken from items. getView asks getDataAt for the entry at a position,
 * switches on SearchData.type and shows one of three sub-views in the recycled row: plain text, a
 * group header or a book card. Book covers are chosen through tags on the cover view plus
 * background tasks in this package, which call back into createCoverDrawable. Click listeners and
 * tasks reach back into the package-private activity, historyManager and drawablePullover, and the
 * expand state toggled from a group header decides how much of dataList is shown.
 */
package com.tormelin.zone.search;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tormelin.bookshelf.BookShelfManager;
import com.tormelin.bookshelf.BookShelfManager.BookShelfItem;
import com.tormelin.bookshelf.CoverManager;
import com.tormelin.browser.filebrowser.FileBrowserOpener;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.common.view.SmartTextView;
import com.tormelin.common.view.StriketTextView;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.skin.SkinManager;
import com.tormelin.storage.AppUtils;
import com.tormelin.storage.NumberUtil;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.view.StyleBookCoverView;
import com.jiasoft.novelking.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchAdapter extends BaseAdapter {
	/**
	 * Package-private so the click listeners and cover tasks can reach it; ItemClickListener skips
	 * its work when this is null.
	 */
	Activity activity;
	/**
	 * Handed to each ViewHolder's cover view when the holder is built and to CoinTextTask, so set
	 * it before the first getView; holders built earlier keep the old value.
	 */
	protected IDrawablePullover drawablePullover;
	/**
	 * Tail section, shown after all visible head entries; getDataAt indexes it with the position
	 * minus getVisibleCount().
	 */
	private ArrayList<SearchData> items;
	/**
	 * Full head section; rebuildVisible copies all or part of it into visibleItems depending on
	 * expandState.
	 */
	private LinkedList<SearchData> dataList;
	private String keyword;
	/**
	 * Used by AddRecordClickListener to open a book file; bindButtons installs that listener only
	 * when this is non-null.
	 */
	FileBrowserOpener historyManager = null;
	private LinkedList<SearchData> visibleItems;
	/**
	 * Holds either STATE_COLLAPSED or STATE_EXPANDED; toggleExpand flips between them with
	 * FLAG_EXTRA.
	 */
	private int expandState = SearchData.STATE_COLLAPSED;
	/**
	 * Created on the first createCoverDrawable call and reused for each later cover.
	 */
	private Paint paint = null;

	public SearchAdapter(Activity activity) {
		this.activity = activity;

		visibleItems = new LinkedList<SearchData>();
		historyManager = FileBrowserOpener.from(activity);
	}

	public void setDrawablePullover(IDrawablePullover drawablePullover) {
		this.drawablePullover = drawablePullover;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * Stores the reference only; the list shows the change after notifyDataSetChanged.
	 */
	public void setItems(ArrayList<SearchData> items) {
		this.items = items;
	}

	/**
	 * Resets to collapsed and rebuilds visibleItems, but does not notify the list.
	 */
	public void setDataList(LinkedList<SearchData> dataList) {
		this.dataList = dataList;
		resetExpand();
	}

	/**
	 * Positions below getVisibleCount() come from visibleItems, the rest from items shifted down
	 * by that count: with 2 visible entries, position 5 reads items.get(3).
	 */
	public SearchData getDataAt(int postion) {
		SearchData data = null;
		if (visibleItems != null) {
			int visibleCount = getVisibleCount();
			if (postion >= visibleCount) {
				data = items.get(postion - visibleCount);
			} else {
				data = visibleItems.get(postion);
			}
		} else {
			data = items.get(postion);
		}

		return data;
	}

	public int getVisibleCount() {
		return visibleItems != null ? visibleItems.size() : 0;
	}

	public int getItemCount() {
		return items != null ? items.size() : 0;
	}

	/**
	 * Returns -1 for an empty dataList and 0 when it is null; getView shows the expand toggle only
	 * when this is at least 2, meaning three or more head entries, the same threshold
	 * rebuildVisible uses.
	 */
	public int getLastDataIndex() {
		return dataList != null ? dataList.size() - 1 : 0;
	}

	public void toggleExpand() {
		// 0x100100 ^ 0x010000 gives 0x110100, which is STATE_EXPANDED, and a second XOR returns to
		// STATE_COLLAPSED.
		expandState = expandState ^ SearchData.FLAG_EXTRA;
		rebuildVisible();
		// Needed because rebuildVisible changes getCount and the header's status label depends on
		// expandState.
		notifyDataSetChanged();
	}

	public void resetExpand() {
		expandState = SearchData.STATE_COLLAPSED;
		rebuildVisible();
	}

	/**
	 * With three or more head entries, collapsed keeps only the first two and expanded keeps all
	 * of them.
	 */
	private void rebuildVisible() {
		// Cleared first so each call starts empty instead of appending to the previous result.
		visibleItems.clear();

		if (dataList != null && dataList.size() > 2) {
			if (expandState == SearchData.STATE_COLLAPSED) {
				visibleItems.add(dataList.get(0));
				visibleItems.add(dataList.get(1));
			} else if (expandState == SearchData.STATE_EXPANDED) {
				visibleItems.addAll(dataList);
			}
		}
		// fewer than three entries: show them all
		else if (dataList != null) {
			// entries are copied, so the next clear() in this method leaves the caller's list intact.
			visibleItems.addAll(dataList);
		}
	}

	@Override
	public int getCount() {
		// Row count is the visible head entries plus all tail items; 2 visible entries and 10
		// items give 12 rows.
		return getItemCount() + getVisibleCount();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0L;
	}

	/**
	 * Looks up each sub-view of one search_data_layout row once, so recycled rows skip
	 * findViewById; the cover view also gets the small style and the current drawable pullover
	 * here.
	 */
	class ViewHolder {
		public ViewHolder(View convertView) {
			groupView = convertView.findViewById(R.id.group);
			groupTitle = (TextView) convertView.findViewById(R.id.group_title);
			statusView = (TextView) convertView.findViewById(R.id.status);

			bookView = convertView.findViewById(R.id.book);
			coverView = (StyleBookCoverView) convertView
					.findViewById(R.id.cover);
			coverView.setCoverStyle(BookCoverLayout.CoverStyle.SMALL);
			coverView.setDrawablePullover(drawablePullover);

			titleView = (TextView) convertView.findViewById(R.id.title);
			authorView = (TextView) convertView.findViewById(R.id.author);
			rightInfoView = (TextView) convertView.findViewById(R.id.rightInfo);
			introView = (SmartTextView) convertView.findViewById(R.id.introduce);
			starBar = (RatingBar) convertView.findViewById(R.id.star);
			starInfoView = (StriketTextView) convertView.findViewById(R.id.starInfo);

			textView = (TextView) convertView.findViewById(R.id.text);
		}

		View groupView;
		View bookView;
		TextView textView;

		TextView groupTitle;
		TextView statusView;

		StyleBookCoverView coverView;

		TextView titleView;
		TextView authorView;
		TextView rightInfoView;
		SmartTextView introView;
		RatingBar starBar;
		StriketTextView starInfoView;
	}

	/**
	 * Each of these three methods makes exactly one of the book, group and text sub-views visible
	 * and hides the other two.
	 */
	public void showBookView(ViewHolder holder) {
		holder.bookView.setVisibility(View.VISIBLE);
		holder.groupView.setVisibility(View.GONE);
		holder.textView.setVisibility(View.GONE);
	}

	public void showGroupView(ViewHolder holder) {
		holder.bookView.setVisibility(View.GONE);
		holder.textView.setVisibility(View.GONE);

		holder.groupView.setVisibility(View.VISIBLE);
	}

	public void showTextView(ViewHolder holder) {
		holder.bookView.setVisibility(View.GONE);
		holder.groupView.setVisibility(View.GONE);

		holder.textView.setVisibility(View.VISIBLE);
	}

	/**
	 * Decodes the given drawable resource, prints name on a mutable copy inside the box from
	 * createCoverRect and wraps the result as a drawable; it reads only the view's resources,
	 * which is what lets the cover tasks call it from their background work.
	 */
	Drawable createCoverDrawable(int defaultCover, View view,
			String name) {
		if (paint == null) {
			paint = new Paint();
			paint.setColor(Color.BLACK);
			paint.setAntiAlias(true);
			paint.setTextSize(AppUtils.spToPx(10.5f));
		}

		Bitmap b = BitmapFactory.decodeResource(view.getResources(),
				defaultCover);
		// A decoded bitmap may be immutable and a Canvas needs a mutable one, so the text is drawn
		// on an ARGB_8888 copy.
		b = b.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(b);

		Rect rect = createCoverRect(b.getWidth(), b.getHeight());
		// Moves the text box's top 3dp down and its bottom 6dp down.
		rect.top += AppUtils.dpToPx(3.0f);
		rect.bottom += AppUtils.dpToPx(6.0f);
		CoverManager.getInstance().drawCoverText(canvas, name,
				rect, paint);
		return new BitmapDrawable(b);
	}

	/**
	 * Box width is 70% of the bitmap, centred and moved 1 pixel right, top at 26% of the height,
	 * and bottom set to the box width as an absolute y rather than top plus width. For a 100 by
	 * 140 bitmap: w 70, left 16, right 86, top 36, bottom 70.
	 */
	private Rect createCoverRect(int width, int height) {
		Rect r = new Rect(0, 0, 0, 0);

		double ratio = 0.70;
		int w = (int) (width * ratio);
		int h = w;

		r.left = (width - w) / 2 + 1;
		r.right = r.left + w;

		r.top = (int) (height * 0.26);
		r.bottom = h;

		return r;
	}

	/**
	 * coverType 2 uses a built-in or custom cover; any other type tries the local bitmap for
	 * item.path, then coverUrl, then the default cover. Each branch compares the view's tag with
	 * the key its result would set, so a recycled view already showing that cover is not reloaded.
	 * Without an item only coverUrl is used.
	 */
	private void bindCover(StyleBookCoverView view, String coverUrl,
			String maskUrl, BookShelfItem item) {
		if (view == null)
			return;

		if (item != null) {
			if (item.coverType == 2)
			{
				// 默认封面或更换封面
				if (item.defaultCoverIndex > -1 && item.defaultCoverIndex <= 5) {
					// Index 0 to 5 counts as a built-in cover; the key is the index plus the book
					// name, as CoverDrawableTask sets it.
					Object tag = view.getTag();
					if (tag == null
							|| !tag.equals(String.valueOf(item.defaultCoverIndex) + item.bookName)) {
						new CoverDrawableTask(this, item, view).execute();
					}
				} else if (!TextUtils.isEmpty(item.customCover)) {
					Object tag = view.getTag();
					if (tag == null || !tag.equals(item.customCover)) {
						new CoverUrlTask(this, item, view).execute();
					}
				}
			} else {
				// A bitmap found for the local path is set at once, with the path as the tag.
				Bitmap bmp = CoverManager.getInstance().getCoverBitmap(item.path);

				if (bmp != null) {
					Object tag = view.getTag();
					if (tag == null || !tag.equals(item.path)) {
						view.setBookCover(new BitmapDrawable(bmp));
						view.setTag(item.path);
					}
				} else if (!TextUtils.isEmpty(coverUrl)) {
					// load from server
					view.setImageUrl((coverUrl));
				} else {
					// set default cover
					Object tag = view.getTag();
					// Key matches the tag DefaultCoverTask sets after drawing.
					if (tag == null
							|| !tag.equals(String
									.valueOf(R.drawable.shelf_default_cover)
									+ item.bookName)) {
						new DefaultCoverTask(this, view, item).execute();
					}
				}
			}
		}
		else if (!TextUtils.isEmpty(coverUrl)) {
			view.setImageUrl((coverUrl));
		}
	}

	/**
	 * An empty or null rating leaves the bar in the visibility the caller set; otherwise the
	 * string is converted by NumberUtil.toFloat and the bar is shown.
	 */
	private void bindRating(RatingBar view, String rating) {
		if (view == null || TextUtils.isEmpty(rating) || view == null)
			return;

		view.setRating(NumberUtil.toFloat(rating));
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the formatted intro, passing the keyword along when one is set; an empty intro leaves
	 * the view as the caller set it.
	 */
	private void bindIntro(SmartTextView view, String intro, int maxLine) {
		if (view == null || TextUtils.isEmpty(intro) || view == null)
			return;

		if (!TextUtils.isEmpty(keyword)) {
			view.setOriginalText(StyleHelper.formatText(intro), keyword);
		} else {
			view.setOriginalText(StyleHelper.formatText(intro));

		}
		// Both calls are needed to fix the height at maxLine lines as well as cap it.
		view.setMaxLines(maxLine);
		view.setLines(maxLine);
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * The styled text is built in CoinTextTask, which also makes the view visible once it is
	 * ready.
	 */
	private void bindStrikeText(StriketTextView view, String text) {
		if (view == null || TextUtils.isEmpty(text) || view == null)
			return;

		new CoinTextTask(this, text, view)
				.execute();
	}

	/**
	 * Treats keyword as a regular expression and marks each match in text blue and fake-bold; with
	 * no keyword the text is set plain.
	 */
	public void highlightText(TextView view, String text) {
		if (view != null) {
			if (!TextUtils.isEmpty(keyword)) {
				SpannableString ss = new SpannableString(text);
				try {
					// A keyword that is not a valid pattern throws here, and the catch lets the
					// text still be set below, without highlights.
					Pattern p = Pattern.compile(keyword);
					Matcher m = p.matcher(ss);

					while (m.find()) {
						ss.setSpan(new ForegroundColorSpan(view.getResources()
								.getColor(R.color.common_text_blue)), m.start(),
								m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// A relative size of 1 keeps the text size unchanged; the override only
						// turns on fake bold for the match.
						ss.setSpan(new RelativeSizeSpan(1f) {
							@Override
							public void updateDrawState(TextPaint ds) {
								ds.setFakeBoldText(true);
							}
						}, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					}
				} catch (Exception e) {
					// 掩盖正则表达时，可能出现的无效输入异常
					e.printStackTrace();
				}
				view.setText(ss);
			} else {
				view.setText(text);
			}
		}
	}

	/**
	 * Returns false when the type has bit 0x10 set: group titles, group statuses and both book
	 * types, e.g. TYPE_BOOK 0x111 & 0x10 is 0x10. History, service, spacer, blank, portal and
	 * state rows stay enabled.
	 */
	@Override
	public boolean isEnabled(int position) {
		return (getDataAt(position).type & SearchData.FLAG_DISABLED) != SearchData.FLAG_DISABLED;
	}

	/**
	 * Sets the HTML text and skin drawables only when right is non-empty. The click target is
	 * chosen in order: the action string, else opening the book file, else no listener and not
	 * clickable.
	 */
	private void bindButtons(TextView view, String right,
			final String rightAction, final BookShelfItem item) {
		if (view == null)
			return;

		if (!TextUtils.isEmpty(right)) {
			view.setText(Html.fromHtml(right));
			view.setVisibility(View.VISIBLE);
			view.setBackgroundDrawable(SkinManager
					.getInstance().getDrawable("search_reader_book_btn_selector"));
			view.setTextColor(SkinManager.getInstance()
					.getColorStateList("search_reader_btn_color_selector"));
		}
		if (view != null) {
			if (!TextUtils.isEmpty(rightAction)) {
				view.setOnClickListener(new ItemClickListener(this, rightAction,
						item));
			} else if (item != null && historyManager != null) {
				view.setOnClickListener(new AddRecordClickListener(this, item));
			} else {
				view.setOnClickListener(null);
				view.setClickable(false);
			}
		}
	}

	/**
	 * Only local books whose status is NEW are marked read; others are left unchanged.
	 */
	void markRead(BookShelfItem item) {
		boolean isLocal = item.isLocal();
		if (isLocal && item.status == BookShelfManager.BookStatus.NEW) {
			BookShelfManager.markRead(item.path);
		}
	}

	void saveRecord(String aid, String name) {
		BookShelfManager.saveRecord(aid, name);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// View holder reuse: every view built here has a ViewHolder tag, so the cast on recycle
		// holds.
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.search_data_layout,
					null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		SearchData data = getDataAt(position);
		// The text view carries the row's data; spacer rows clear it again below.
		viewHolder.textView.setTag(data);
		// Clears the divider a previous book row may have set on this recycled view.
		convertView.setBackgroundResource(0);

		switch (data.type) {
		case SearchData.TYPE_BLANK:
		case SearchData.TYPE_SERVICE:
		case SearchData.TYPE_HISTORY:
		// State values serve as row types here and are drawn as centred text with no icon, because
		// both include FLAG_NO_ICON.
		case SearchData.STATE_COLLAPSED:
		case SearchData.STATE_EXPANDED: {
			showTextView(viewHolder);

			if (data.type == SearchData.TYPE_HISTORY
					|| data.type == SearchData.TYPE_SERVICE) {
				// History rows get the history icon only while no keyword is set; with a keyword
				// they use the service icon.
				int dr = data.type == SearchData.TYPE_HISTORY
						&& TextUtils.isEmpty(keyword) ? R.drawable.search_history_selector
						: R.drawable.search_service_selector;
				Drawable serviceDr = convertView.getResources().getDrawable(dr);
				viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(
						serviceDr, null, null, null);
				// 5dp converted to pixels and rounded by adding 0.5 before the int cast.
				int padding = (int) (AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						5.0f) + 0.5);
				viewHolder.textView.setCompoundDrawablePadding(padding);
				viewHolder.textView.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.LEFT);
				viewHolder.textView.setTextColor(convertView.getResources()
						.getColorStateList(R.color.uniform_black_red_selector));
			} else if (data.type == SearchData.TYPE_BLANK
					|| (data.type & SearchData.FLAG_NO_ICON) == SearchData.FLAG_NO_ICON) {
				viewHolder.textView.setCompoundDrawables(null, null, null, null);
				viewHolder.textView.setGravity(Gravity.CENTER);
				viewHolder.textView.setTextColor(convertView.getResources()
						.getColorStateList(R.color.uniform_light_gray_red));
			}

			viewHolder.textView
					.setBackgroundResource(R.drawable.search_list_selector);
			// 15dp horizontal padding, rounded the same way.
			int padding = (int) (AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.0f) + 0.5);

			viewHolder.textView.setPadding(padding, 0, padding, 0);
			viewHolder.textView.setTag(data);

			// Only history and service text is highlighted against the keyword; other text rows
			// are set plain.
			if (data.type == SearchData.TYPE_HISTORY
					|| data.type == SearchData.TYPE_SERVICE) {
				highlightText(viewHolder.textView, (String) data.payload);
			} else {
				viewHolder.textView.setText((String) data.payload);
			}
		}
			break;
		case SearchData.TYPE_SPACER: {
			showTextView(viewHolder);

			viewHolder.textView.setCompoundDrawables(null, null, null, null);
			viewHolder.textView.setGravity(Gravity.CENTER_VERTICAL
					| Gravity.LEFT);
			viewHolder.textView.setBackgroundResource(R.drawable.item_bg);
			// Spacer rows clear the data tag and the text so nothing from a recycled row remains.
			viewHolder.textView.setTag(null);
			viewHolder.textView.setText("");
		}
			break;
		case SearchData.TYPE_GROUP_TITLE: {
			showGroupView(viewHolder);

			viewHolder.groupTitle.setText((String) data.payload);
			viewHolder.statusView.setVisibility(View.GONE);
			// The expand or collapse link appears only when the head section has three or more
			// entries, and its label follows expandState.
			if (getLastDataIndex() >= 2) {
				viewHolder.statusView.setVisibility(View.VISIBLE);
				viewHolder.statusView
						.setText(convertView.getResources().getString(
								expandState == SearchData.STATE_COLLAPSED ? R.string.search_expand
										: R.string.search_closed));
				viewHolder.statusView
						.setOnClickListener(new ExpandClickListener(this));
			}
		}
			break;
		// Status rows reuse the group layout but hide the status link and drop its listener, so a
		// recycled header's toggle cannot fire here.
		case SearchData.TYPE_GROUP_STATUS: {
			showGroupView(viewHolder);
			viewHolder.statusView.setVisibility(View.GONE);
			viewHolder.statusView
					.setOnClickListener(null);
			viewHolder.groupTitle.setText((String) data.payload);
		}
			break;
		case SearchData.TYPE_BOOK:
		case SearchData.TYPE_BOOK_PLAIN: {
			showBookView(viewHolder);

			BookShelfItem item = (BookShelfItem) data.payload;

			// 分割线
			if (position != getVisibleCount() - 1) {
				// Each book row gets a divider except the last visible head row at position
				// getVisibleCount() - 1; with 3 visible entries, position 2 has none.
				convertView.setBackgroundResource(R.drawable.search_book_seq);
			}

			// title
			highlightText(viewHolder.titleView, item.bookName);

			// author
			viewHolder.authorView.setVisibility(View.VISIBLE);
			// star
			viewHolder.starBar.setVisibility(View.GONE);
			// intro
			viewHolder.introView.setVisibility(View.GONE);
			// starInfo
			viewHolder.starInfoView.setVisibility(View.GONE);

			// The mask argument gets customCover when set, otherwise the file path.
			bindCover(viewHolder.coverView, item.coverUrl,
					TextUtils.isEmpty(item.customCover) ? item.path : item.customCover, item);
			// A missing author is shown as a fixed placeholder name.
			viewHolder.authorView
					.setText(TextUtils.isEmpty(item.author) ? "佚名" : item.author);
			// The button shows a fixed label and runs item.action when present, otherwise opens
			// the book.
			bindButtons(viewHolder.rightInfoView, "阅读", item.action, item);

		}
			break;

		case SearchData.TYPE_PORTAL_STYLE4: {
			showBookView(viewHolder);

			ProtocolData.PortalItem_Style4 item = (ProtocolData.PortalItem_Style4) data.payload;

			// title
			highlightText(viewHolder.titleView, item.title);

			// author
			viewHolder.authorView.setVisibility(View.GONE);

			// No shelf item here, so bindCover uses only the image URL.
			bindCover(viewHolder.coverView, item.img, item.maskImg, null);

			// Hidden first because the view may be recycled; each bind call below shows its view
			// again only when its data is non-empty.
			viewHolder.starBar.setVisibility(View.GONE);
			viewHolder.introView.setVisibility(View.GONE);
			viewHolder.starInfoView.setVisibility(View.GONE);
			bindRating(viewHolder.starBar, item.star);
			bindIntro(viewHolder.introView, item.introduce, 1);
			bindStrikeText(viewHolder.starInfoView, item.statInfo);

			// With no shelf item, an empty rightAction leaves the button without a listener and
			// not clickable.
			bindButtons(viewHolder.rightInfoView, "阅读", item.rightAction, null);

		}
			break;
		}

		return convertView;
	}
}
