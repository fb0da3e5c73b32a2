/*
 * Base for list-item creators that fill a layout's title, icon and rating views from text fields.
 * Styled titles are built off the main thread by LoadTitleTask through StyleHelper.parseStyledText
 * and kept in the static titleCache, so a later bind of the same text sets the cached result
 * directly. Each title view carries its running task as its tag; setTitle reads that tag to cancel
 * stale work, and the task clears it once it has set the text. The entity field is left for
 * subclasses to set while binding.
 */
package com.tormelin.zone.adapter.creator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.RatingBar;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.StriketTextView;
import com.tormelin.storage.NumberUtil;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.view.IconView;

import java.lang.ref.WeakReference;

/**
 * 标题抽象处理
 */
@SuppressLint("NewApi")
public abstract class AbstractTextCreator<T extends ItemTag> extends LayoutItemCreator<T, FormChild> {
	
	/**
	 * Holds the entity a subclass bound most recently.
	 */
	protected FormChild entity;
	
	// built titles, keyed by the hash of their source text
	static SparseArray<CharSequence> titleCache = new SparseArray<CharSequence>();
	
	public AbstractTextCreator(int layoutId) {
		super(layoutId);
	}

	// Declared again with T so that subclasses of the raw type bind their ItemTag holders.
	@Override
	protected abstract T createHolder(Context context, View view);

	@Override
	protected abstract void bindHolder(T holder, Object data, IDrawablePullover drawablePullover, Context context);
	
	/**
	 * The tag is checked before the cache so that a task for other text is cancelled even when the
	 * new text is cached, which stops it from overwriting the view later. When the tag's task has
	 * the same text, ignoring case, and nothing is cached yet, no second task starts because the
	 * running one will set the text. Empty or null text clears the view.
	 */
	protected void setTitle(StriketTextView title, String text, IDrawablePullover puller, int iconSize) {
		LoadTitleTask task = (LoadTitleTask)title.getTag();
		boolean isSameText = false;
		if (task != null) {
			if (task.text != null && task.text.equalsIgnoreCase(text)) {
				isSameText = true;
			} else if (!task.isCancelled()) {
				task.cancel(true);
			}
		}
		
		if (!TextUtils.isEmpty(text)) {
			// The key is text.hashCode(), the same key that LoadTitleTask.onPostExecute writes.
			CharSequence sb = titleCache.get(text.hashCode());
			if (sb != null) {
				title.setText(sb);
			} else if ( ! isSameText ){
				task = new LoadTitleTask(text, title, puller, iconSize);
				executeTask(task);
				title.setTag(task);
			}
		} else {
			title.setText("");
		}
		
		
	}
	
	/**
	 * Runs on the shared thread pool so that several titles can be parsed at once instead of
	 * queued one after another.
	 */
	private void executeTask(LoadTitleTask task) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * An empty or null icon only hides the view with GONE and leaves its old icon settings
	 * untouched; otherwise the icon is loaded square, at iconSize by iconSize.
	 */
	protected void setIcon(IconView subTitleIcon, String icon, IDrawablePullover puller, int iconSize) {
		boolean visible = false;
		if (!TextUtils.isEmpty(icon)) {
			visible = true;
		}
		if (visible) {
			subTitleIcon.setDrawablePullover(puller);
			subTitleIcon.setIconShape(iconSize, iconSize);
			subTitleIcon.setIcon(icon);
		}
		subTitleIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Uses the same show-or-hide rule as setIcon: the bar is shown and set from NumberUtil.toFloat
	 * only when text is non-empty.
	 */
	protected void setRating(RatingBar starInfo, String text) {
		boolean visible = false;
		
		if (!TextUtils.isEmpty(text)) {
			visible = true;
		} 
		
		if (visible) {
			starInfo.setRating(NumberUtil.toFloat(text));
		}
		
		starInfo.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * The class is static and holds the view through a WeakReference, so a pending task does not
	 * keep a recycled or detached view alive.
	 */
	private static class LoadTitleTask extends AsyncTask<Void, Void, CharSequence> {
		
		public WeakReference<StriketTextView> viewRef;
		public String text;
		public IDrawablePullover puller;
		int iconSize;
		
		public LoadTitleTask(String text, StriketTextView view, IDrawablePullover puller, int iconSize) {
			super();
			this.text = text;
			this.viewRef = new WeakReference<StriketTextView>(view);
			this.puller = puller;
			this.iconSize = iconSize;
		}

		@Override
		protected CharSequence doInBackground(Void... v) {
			// A collected view yields null, which onPostExecute ignores.
			if (viewRef.get() != null) {
				return StyleHelper.parseStyledText(viewRef.get().getContext(), text, puller, iconSize);
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(CharSequence text) {
			
			if (!isCancelled() && text != null) {
				// The result is cached before the view is checked, so the next bind of this text
				// skips parsing even if this view is gone.
				titleCache.put(this.text.hashCode(), text);
				if (viewRef != null) {
					StriketTextView view = viewRef.get();
					if (view != null) {
						view.setText(text);
						// Clearing the tag tells setTitle that no task is pending for this view.
						view.setTag(null);
					}
				}
			}
		}
	}

}
