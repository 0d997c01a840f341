// Stand-in for the kankan wheel widget's text adapter: inflates the item layout and puts
// getItemText(index) into its text view.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    protected final Context context;
    protected int itemResource;
    protected int itemTextResource;

    /**
     * @param itemResource     layout inflated for each item
     * @param itemTextResource id of the TextView in it that shows the text
     */
    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    @Override
    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(itemResource, parent, false);
        }
        ((TextView) view.findViewById(itemTextResource)).setText(getItemText(index));
        return view;
    }
}
