// Stand-in for AppIntro2 of com.github.paolorotolo:appintro 4.1.0. That release is built on the old
// support library (its AppIntroBase extends android.support.v7.app.AppCompatActivity, its slides are
// android.support.v4 fragments), so it cannot run with the androidx classes of this app. This is the
// same kind of screen on androidx: the slides in a ViewPager, and image buttons with the library's ids
// skip, next and done (looked up by name among the app's ids).
package com.github.paolorotolo.appintro;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public abstract class AppIntro2 extends AppCompatActivity {
    private final List<Fragment> slides = new ArrayList<>();
    private ViewPager pager;
    private FragmentPagerAdapter adapter;
    private ImageButton skip;
    private ImageButton next;
    private ImageButton done;
    private boolean skipShown = true;
    private boolean progressButtonEnabled = true;
    private int shownPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The slides are added anew by the subclass, so no old slide fragments are restored.
        super.onCreate(null);
        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        adapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return slides.get(position);
            }

            @Override
            public int getCount() {
                return slides.size();
            }
        };
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Fragment old = shownPosition < slides.size() ? slides.get(shownPosition) : null;
                shownPosition = position;
                updateButtons();
                onSlideChanged(old, slides.get(position));
            }
        });
        skip = button("skip", android.R.drawable.ic_media_ff, v -> onSkipPressed(currentSlide()));
        next = button("next", android.R.drawable.ic_media_play, v -> pager.setCurrentItem(pager.getCurrentItem() + 1));
        done = button("done", android.R.drawable.checkbox_on_background, v -> onDonePressed(currentSlide()));
        int barHeight = (int) (56 * getResources().getDisplayMetrics().density);
        // No slide indicator is added to this bar, while the library's AppIntro2 shows one.
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x33000000);
        bar.addView(skip);
        bar.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(next);
        bar.addView(done);
        FrameLayout root = new FrameLayout(this);
        root.addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        root.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, barHeight, Gravity.BOTTOM));
        setContentView(root);
        updateButtons();
    }

    private ImageButton button(String idName, int icon, View.OnClickListener listener) {
        ImageButton button = new ImageButton(this);
        button.setId(getResources().getIdentifier(idName, "id", getPackageName()));
        button.setImageResource(icon);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(listener);
        return button;
    }

    private Fragment currentSlide() {
        return slides.isEmpty() ? null : slides.get(pager.getCurrentItem());
    }

    private void updateButtons() {
        boolean last = pager.getCurrentItem() >= slides.size() - 1;
        skip.setVisibility(skipShown && !last ? View.VISIBLE : View.INVISIBLE);
        next.setVisibility(progressButtonEnabled && !last ? View.VISIBLE : View.GONE);
        done.setVisibility(progressButtonEnabled && last ? View.VISIBLE : View.GONE);
    }

    public void addSlide(Fragment fragment) {
        slides.add(fragment);
        adapter.notifyDataSetChanged();
        updateButtons();
    }

    public void showSkipButton(boolean show) {
        skipShown = show;
        updateButtons();
    }

    public void setProgressButtonEnabled(boolean enabled) {
        progressButtonEnabled = enabled;
        updateButtons();
    }

    /** The stand-in never vibrates. */
    public void setVibrate(boolean vibrate) {
    }

    public void setVibrateIntensity(int intensity) {
    }

    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
    }

    public void onDonePressed(Fragment currentFragment) {
    }

    public void onSkipPressed(Fragment currentFragment) {
    }
}
