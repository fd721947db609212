/*
 * Creates the pages of a pager. newInstance stores the page position in the arguments bundle, and
 * onCreateView reads it back to pick an entry of pageLayouts, which a subclass overrides to give
 * its own list. Positions start at 0, and a position beyond the array's end throws an index
 * exception when the view is created.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of the introduction; the page at a position shows that position's layout.
 */
public class PageFragment extends Fragment {

    static final String ARGUMENT_PAGE_NUMBER = "arg_page_number";

    static PageFragment newInstance(int page) {
        PageFragment pageFragment = new PageFragment();
        pageFragment.setArguments(pageArguments(page));
        return pageFragment;
    }

    /**
     * Shared with subclasses so their newInstance stores the position under the same key.
     */
    static Bundle pageArguments(int page) {
        Bundle arguments = new Bundle();
        arguments.putInt(ARGUMENT_PAGE_NUMBER, page);
        return arguments;
    }

    int[] pageLayouts() {
        return new int[]{R.layout.intro_page_1, R.layout.intro_page_2, R.layout.intro_page_3,
                R.layout.intro_page_4};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container; the pager adds the
        // returned view itself.
        return inflater.inflate(pageLayouts()[getArguments().getInt(ARGUMENT_PAGE_NUMBER)], container, false);
    }
}
