package com.oa.library.pulltorefresh.common;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Each pull state has its own label setter. A new state needs a new setter here and in every
 * implementing layout.
 */
public interface ILoadingLayout {

    /**
     * Set the Loading drawable to be used for this Loading View
     *
     * @param drawable - Drawable to display
     */
    public void setLoadingDrawable(Drawable drawable);

    /**
     * Set the text to be displayed when the refreshable View is in the Pulling state
     *
     * @param pullLabel - CharSequence to display
     */
    public void setPullLabel(CharSequence pullLabel);

    /**
     * Set the text to be displayed when the refreshable View is in the Refreshing state
     *
     * @param refreshingLabel - CharSequence to display
     */
    public void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * Set the text to be displayed when the refreshable View is in the Releasing state
     *
     * @param releaseLabel - CharSequence to display
     */
    public void setReleaseLabel(CharSequence releaseLabel);

    /**
     * Set the text custom Typeface
     *
     * @param tf - Typeface
     */
    public void setTextTypeface(final Typeface tf);

    /**
     * Sets the Text to display to the user when updated. This often represents
     * when the page was last updated.
     *
     * @param label - Label to display
     */
    public void setLastUpdatedLabel(CharSequence label);

}
