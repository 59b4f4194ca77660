package com.alrotra.sweebble.ui.fragments;

import android.app.Fragment;

import ru.noties.scrollable.CanScrollVerticallyDelegate;

/**
 * Kept abstract; subclasses such as FeedFragment implement canScrollVertically from CanScrollVerticallyDelegate.
 */
public abstract class BaseFragment extends Fragment implements CanScrollVerticallyDelegate{


}
