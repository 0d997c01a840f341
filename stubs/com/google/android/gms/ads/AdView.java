// Stand-in for the AdMob banner view: a View usable in layouts that takes no room unless the
// layout gives it a fixed size, shows nothing and fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content gives 0 x 0; only exact sizes from the layout are kept.
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    /** Accepts the request and loads nothing. */
    public void loadAd(AdRequest request) {
    }

    public void pause() {
    }

    public void resume() {
    }

    /**
     * Empty here, while the SDK's destroy releases the banner's ad.
     */
    public void destroy() {
    }
}
