package ru.draritix.celltowerlocator;

import androidx.fragment.app.Fragment;

/**
 * A tab of the settings screen that can listen to data while it is shown.
 */
public abstract class TabFragment extends Fragment {

    public abstract void registerDataListener();

    public abstract void unregisterDataListener();
}
