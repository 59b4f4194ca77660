/*
 * Shows the balance screen by inflating the fragment_balance layout without attaching it to the
 * container; the fragment keeps no state or logic of its own.
 */
package com.alrotra.sweebble.ui.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrotra.sweebble.R;

public class BalanceFragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_balance, container, false);
    }
}
