// A stand-in for the library ru.noties.scrollable (CanScrollVerticallyDelegate), written from its
// callers: ProfileActivity and the fragments that extend BaseFragment.
package ru.noties.scrollable;

/**
 * Tells a ScrollableLayout whether its scrolling content can still scroll, so that the layout
 * expands its header only once the content is back at its top.
 */
public interface CanScrollVerticallyDelegate {

    /**
     * As View.canScrollVertically: a negative direction asks about scrolling up (towards the
     * start), a positive one about scrolling down.
     */
    boolean canScrollVertically(int direction);
}
