// Stand-in for the kankan wheel widget's adapter interface: what WheelView.setViewAdapter takes.
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * Lacks the kankan interface's getEmptyItem and its data set observer methods.
 */
public interface WheelViewAdapter {
    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);
}
