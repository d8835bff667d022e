/*
 * Hosts three child pages (profession, skill and integrate) in a ViewPager, with a label and a
 * sliding indicator line above them. Tapping a label selects its page. Scrolling the pager moves
 * the line under the labels, and selecting a page recolors the labels. The lifecycle runs
 * onCreate, then onCreateView, which inflates or reuses the layout, then onActivityCreated, which
 * finds the views before initData builds the pages.
 */
package com.briratec.benghuai.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briratec.benghuai.R;
import com.briratec.benghuai.adapter.HomePagerAdapter;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

public class StrategyFragment extends Fragment implements View.OnClickListener {

    /**
     * These indices must match the order in which initData adds the pages to mFragmentList;
     * changing one means changing the other.
     */
    public static final int FRAGMENT_PROFESSION=0;
    public static final int FRAGMENT_SKILL=1;
    public static final int FRAGMENT_INTEGRATE=2;

    private View mView;
    private TextView mProfessionText;
    private TextView mSkillText;
    private TextView mIntegrateText;
    private ViewPager mViewPager;
    private HomePagerAdapter mAdapter;
    private List<Fragment> mFragmentList;
    private View mIndicateLine;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_strategy_layout, null);
        }

        // A reused view may still be attached to its old container, so it is detached before it is
        // returned.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        init();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();
        initData();
    }

    private void init() {

    }

    private void initView() {
        mProfessionText = (TextView) mView.findViewById(R.id.tv_profession);
        mSkillText = (TextView) mView.findViewById(R.id.tv_skill);
        mIntegrateText= (TextView) mView.findViewById(R.id.tv_integrate);
        mIndicateLine = mView.findViewById(R.id.v_indicate_line);
        mViewPager= (ViewPager) mView.findViewById(R.id.vp_fragment_strategy);

        // Listeners are attached here, before initData sets the adapter.
        initListener();
    }

    private void initListener() {
        mProfessionText.setOnClickListener(this);
        mSkillText.setOnClickListener(this);
        mIntegrateText.setOnClickListener(this);


        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The line is one third of the screen wide, so a full swipe moves it a third as
                // far. Example: a 1080 px screen gives a 360 px line; at position 1 with 540 px
                // offset it goes to 360 + 180 = 540.
                int offset = positionOffsetPixels / 3;
                int startPosition = mIndicateLine.getWidth() * position + offset;
                // A duration of 0 moves the line straight to the new spot, so it follows the
                // finger.
                ViewPropertyAnimator.animate(mIndicateLine).translationX(startPosition).setDuration(0);
            }

            @Override
            public void onPageSelected(int position) {
                // setTextLight reads the current item from the pager, which already holds the new
                // position here.
                setTextLight();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private void initData() {

        mFragmentList=new ArrayList<Fragment>();

        ProfessionFragment professionFragment=new ProfessionFragment();
        SkillFragment skillFragment=new SkillFragment();
        IntegrateFragment integrateFragment=new IntegrateFragment();

        mFragmentList.add(professionFragment);
        mFragmentList.add(skillFragment);
        mFragmentList.add(integrateFragment);

        // The child fragment manager makes the three pages belong to this fragment rather than to
        // the activity.
        mAdapter=new HomePagerAdapter(getChildFragmentManager(),mFragmentList);
        mViewPager.setAdapter(mAdapter);

        // Colors the labels for the starting page, since onPageSelected has not fired yet.
        setTextLight();

        setIndicateLineWidth();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_profession:
                mViewPager.setCurrentItem(FRAGMENT_PROFESSION);
                break;
            case R.id.tv_skill:
                mViewPager.setCurrentItem(FRAGMENT_SKILL);
                break;
            case R.id.tv_integrate:
                mViewPager.setCurrentItem(FRAGMENT_INTEGRATE);
                break;
        }
    }

    private void setTextLight() {
        // Only the label of the current page gets text_selected; the other two go back to black.
        int currentItem = mViewPager.getCurrentItem();

        mProfessionText.setTextColor(currentItem == FRAGMENT_PROFESSION? getResources()
                .getColor(R.color.text_selected) : Color.BLACK);
        mSkillText.setTextColor(currentItem == FRAGMENT_SKILL? getResources().getColor(R.color.text_selected)
                : Color.BLACK);
        mIntegrateText.setTextColor(currentItem == FRAGMENT_INTEGRATE? getResources()
                .getColor(R.color.text_selected) : Color.BLACK);
    }

    private void setIndicateLineWidth() {
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams params = mIndicateLine.getLayoutParams();
        // Example: a display 1080 px wide gives a 360 px line, one label's width, which
        // onPageScrolled uses as its step.
        params.width = width / 3;
    }

}
