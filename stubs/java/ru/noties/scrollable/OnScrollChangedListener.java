// A stand-in for the library ru.noties.scrollable (OnScrollChangedListener), written from its
// caller ProfileActivity.
package ru.noties.scrollable;

/**
 * Told each time a ScrollableLayout's own vertical scroll changes.
 */
public interface OnScrollChangedListener {

    /**
     * @param y    the new scroll position, from 0 to maxY
     * @param oldY the position before
     * @param maxY the layout's maximum scroll
     */
    void onScrollChanged(int y, int oldY, int maxY);
}
