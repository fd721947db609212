/*
 * Runs a fullscreen landscape pager of three pages that guides the user through calibrating the
 * horizontal view angle. The current angle comes in as the "horAngle" extra and is shown in the
 * first page's text. Each page-scroll callback refreshes the progress dots and that text, and
 * binds the calculate button when an attached page contains it. Pressing the button computes an
 * angle from three typed side lengths. If the angle is valid, it is returned as the int extra
 * "CAL_AN" with RESULT_OK and the activity finishes; otherwise a toast asks for correct values.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.Intent;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;

public class CalibrationGuideActivity extends FragmentActivity {

    private TextView textScreen1Compound;
    static final String TAG = "CalibrationGuideActivity";
    static final int PAGE_COUNT = 3;
    ViewPager pager;
    PagerAdapter pagerAdapter;
    private Button endCalGuideButton;
    private ImageView dotProgress;

    private float a;
    private float b;
    private float m;

    private EditText a_side;
    private EditText b_side;
    private EditText m_side;

    private Button calculateAngle;
    private TextView angleResult;
    private double horAngle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // setWindowParameters calls setContentView, so it has to come before the findViewById
        // calls below.
        setWindowParameters();

        //get extras
        horAngle = getIntent().getDoubleExtra("horAngle", 1.0);

        pager = (ViewPager) findViewById(R.id.calibGuidePager);
        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }

            // Views are looked up again on every scroll callback because they live in the page
            // fragments' layouts, which the pager creates on its own schedule. Each lookup is
            // null-checked because no attached page may contain that view yet.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // This stays 0 only for positions outside 0 to 2, which PAGE_COUNT keeps from
                // occurring.
                int image_id = 0;

                switch (position) {
                    case 0:
                        image_id = R.drawable.cg_prog1;
                        break;
                    case 1:
                        image_id = R.drawable.cg_prog2;
                        break;
                    case 2:
                        image_id = R.drawable.cg_prog3;
                        break;
                }

                dotProgress = (ImageView) findViewById(R.id.cg_dot_general);
                if (dotProgress != null)
                    dotProgress.setImageResource(image_id);

                textScreen1Compound = (TextView) findViewById(R.id.textScreen1Compound);

                // The "###.#" pattern prints at most one decimal and drops a trailing zero, so
                // 54.0 shows as "54" and 62.57 as "62.6".
                if (textScreen1Compound != null)
                    textScreen1Compound.setText(
                            getString(R.string.calib_guide_screen_1_text2)
                                    + " " + new DecimalFormat("###.#").format(horAngle) + " "
                                    + getString(R.string.calib_guide_screen_1_text3)
                    );

                ////////////////////////////////////// enable hand made calculation button
                calculateAngle = (Button) findViewById(R.id.calculateAngle);
                if (calculateAngle != null) {
                    // The listener is set again on every scroll callback, and each call replaces
                    // the previous listener, so only one is ever active.
                    calculateAngle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //get values
                            a_side = (EditText) findViewById(R.id.oneSide);
                            b_side = (EditText) findViewById(R.id.secondSide);
                            m_side = (EditText) findViewById(R.id.connectingSide);

                            try {
                                // A blank or non-numeric field throws NumberFormatException, which
                                // the catch below turns into the wrong-values toast.
                                float a = Float.parseFloat(a_side.getText().toString().trim());
                                float b = Float.parseFloat(b_side.getText().toString().trim());
                                float m = Float.parseFloat(m_side.getText().toString().trim());

                                if (a > b) {
                                    float middle = a;
                                    a = b;
                                    b = middle;
                                }

                                // w1 / w2 is sin²(θ/2) from the law of cosines, m² = a² + b² −
                                // 2ab·cosθ, where a and b are the two sides meeting at the viewer
                                // and m is the side facing the angle.
                                float w1 = m * m - (b - a) * (b - a);
                                float w2 = 4 * a * b;
                                // Example: a = b = 1 and m = 1 give w1 = 1 and w2 = 4, so
                                // sqrt(0.25) = 0.5, asin = 30°, and the result is 60. Impossible
                                // lengths make asin return NaN, which the int cast turns into 0.
                                int result = (int) Math.toDegrees(2 * Math.asin((float) Math.sqrt(w1 / w2)));
                                // A NaN result, cast to 0, also lands here and is rejected along
                                // with angles outside 10 to 160.
                                if (result < 10 || result > 160)
                                    throw new Exception(); // lets limit angles to sane values

                                Utils.toasterLong(getString(R.string.result_angle_text) + " " + result + " " + getString(R.string.degrees));
                                Intent intent = new Intent();
                                intent.putExtra("CAL_AN", result);
                                setResult(RESULT_OK, intent);
                                finish();
                            } catch (Exception e) {
                                Utils.toasterLong(getString(R.string.wrong_values));
                            }
                        }
                    });
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * The fullscreen flag and landscape orientation are applied before the layout is inflated.
     */
    private void setWindowParameters() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.calib_guide_pager);
    }


    ////////////////////////////////////////////////////////////////////////////////////// Pager Adapter
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each position from 0 to PAGE_COUNT − 1 gets its page from
            // CG_PageFragment.newInstance.
            return CG_PageFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }
}
