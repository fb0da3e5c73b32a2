// Stand-in for the support library's pager adapter (PagerAdapter), renamed changdu...v4.view.d:
// a pager asks it for its pages. The one-letter names are those its subclasses override.
package changdu.android.support.v4.view;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class d {
    /** getItemPosition's answer for a page that is gone or changed. */
    public static final int POSITION_NONE = -2;

    private final DataSetObservable observable = new DataSetObservable();

    /** The number of pages. */
    public abstract int e();

    /** The number of items behind the pages (as many as the pages unless they loop). */
    public int d() {
        return e();
    }

    /** The item of a page: its position within the items. */
    public int b(int position) {
        int count = d();
        return count == 0 ? 0 : position % count;
    }

    /** Whether view is the page that instantiateItem made as object. */
    public abstract boolean a(View view, Object object);

    /** instantiateItem: adds the page of position to container and returns it. */
    public abstract Object b(ViewGroup container, int position);

    /** destroyItem: takes the page out of container. */
    public void b(ViewGroup container, int position, Object object) {
        // The support library's default destroyItem throws UnsupportedOperationException when a
        // subclass does not override it; this stub instead removes the page's view from container.
        container.removeView((View) object);
    }

    /** setPrimaryItem: the page shown now. */
    public void a(ViewGroup container, int position, Object object) {
    }

    /** getItemPosition: where a page stands after a change; POSITION_NONE rebuilds it. */
    public int a(Object object) {
        return -1;
    }

    /** notifyDataSetChanged. */
    public void g() {
        observable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
