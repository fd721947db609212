/*
 * Shows a fullscreen landscape introduction pager with four pages, each supplied by
 * PageFragment.newInstance. While the user scrolls, the progress-dot image follows the reported
 * page. When a page is selected, the end-intro button is looked up across the attached pages, and
 * if found, it is bound to finish the activity. All views come from intro_pager, which
 * setWindowParameters inflates before the pager is looked up.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

public class IntroductionActivity extends FragmentActivity {
    static final String TAG = "IntroductionActivity";

    static final int PAGE_COUNT = 4;
    ViewPager pager;
    PagerAdapter pagerAdapter;

    private Button endIntroButton;
    private ImageView dotProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowParameters();

        pager = (ViewPager) findViewById(R.id.introPager);
        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // This fires only when the selected page changes, not for the initial page, so the end
            // button gets its listener only after at least one swipe. findViewById searches the
            // whole activity, so the button can be found on any page the pager currently has
            // attached.
            @Override
            public void onPageSelected(int position) {
                //cast button
                endIntroButton = (Button) findViewById(R.id.endIntroButton);
                if (endIntroButton != null) {
                    endIntroButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
            }

            // This is called repeatedly during a drag, with position being the page whose left
            // edge is visible. Dragging from page 1 toward page 2 keeps reporting 1 until page 2
            // settles, so the dots then switch to prog3.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // This stays 0 only for positions outside 0 to 3, which PAGE_COUNT keeps from
                // occurring.
                int image_id = 0;

                switch (position) {
                    case 0:
                        image_id = R.drawable.prog1;
                        break;
                    case 1:
                        image_id = R.drawable.prog2;
                        break;
                    case 2:
                        image_id = R.drawable.prog3;
                        break;
                    case 3:
                        image_id = R.drawable.prog4;
                        break;
                }

                dotProgress = (ImageView) findViewById(R.id.dot_general);
                if (dotProgress != null)
                    dotProgress.setImageResource(image_id);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * This must run before the findViewById calls in onCreate, because it is what sets the content
     * view.
     */
    private void setWindowParameters() {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.intro_pager);
    }


    ////////////////////////////////////////////////////////////////////////////////////// Pager Adapter
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return PageFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // PAGE_COUNT bounds both this adapter and the dot switch in the scroll listener.
            return PAGE_COUNT;
        }
    }
}
