package com.gardeza.countit.ui.fragments;

import androidx.fragment.app.Fragment;

/**
 * Fragment whose content can be refreshed
 */
public abstract class RefreshableFragment extends Fragment {

    /**
     * Reloads the content, so callers can refresh without knowing the concrete fragment.
     */
    public abstract void refresh();
}
