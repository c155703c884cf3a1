/*
 * Supplies a blank page: each instance inflates no layout and returns a bare FrameLayout built
 * from the inflater's context.
 */
package ru.draritix.celltowerlocator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * An empty page, for fragment types that have no content.
 */
public class DummyFragment extends Fragment {

    /**
     * Returns a new fragment with no arguments set; the page value is not stored.
     */
    public static DummyFragment newInstance(int page) {
        return new DummyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
