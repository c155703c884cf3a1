/*
 * Shows the help text from R.string.manual_text in a scrolling view; the page number given to
 * newInstance travels in the fragment arguments under the "page" key.
 */
package ru.draritix.celltowerlocator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * The help text.
 */
public class ManualFragment extends Fragment {

    private static final String PAGE = "page";

    /**
     * Arguments go through a Bundle so they survive the system recreating the fragment, which
     * constructor parameters would not.
     */
    public static ManualFragment newInstance(int page) {
        ManualFragment fragment = new ManualFragment();
        Bundle args = new Bundle();
        args.putInt(PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        TextView textView = new TextView(inflater.getContext());
        // 16 dp converted to pixels: at density 2.0 this is 32 px on every side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(R.string.manual_text);
        scrollView.addView(textView);
        return scrollView;
    }
}
