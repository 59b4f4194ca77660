package com.alrotra.sweebble.ui.fragments;

import android.app.Fragment;

import ru.noties.scrollable.a_2;

/**
 * Kept abstract; subclasses such as FeedFragment implement canScrollVertically from a_2.
 */
public abstract class BaseFragment extends Fragment implements a_2{


}
