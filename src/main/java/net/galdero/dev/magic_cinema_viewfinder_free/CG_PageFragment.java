package net.galdero.dev.magic_cinema_viewfinder_free;

/**
 * One page of the calibration guide; the page at a position shows that position's layout.
 */
public class CG_PageFragment extends PageFragment {

    static CG_PageFragment newInstance(int page) {
        CG_PageFragment pageFragment = new CG_PageFragment();
        pageFragment.setArguments(pageArguments(page));
        return pageFragment;
    }

    @Override
    int[] pageLayouts() {
        return new int[]{R.layout.calib_page_1, R.layout.calib_page_2, R.layout.calib_page_3};
    }
}
