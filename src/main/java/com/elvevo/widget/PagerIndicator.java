package com.elvevo.widget;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvevo.smartflip.R;

/**
 * ViewPager 페이지 표시(인디케이터): 페이지마다 점 하나, 현재 페이지의 점은 선택 이미지로 표시
 */
public class PagerIndicator implements ViewPager.OnPageChangeListener {

    private ViewPager m_vwPager = null;
    private ViewGroup m_vgIndicator = null;

    public void initPager(Activity activity, ViewPager pager, ViewGroup vgIndicator) {
        m_vwPager = pager;
        m_vgIndicator = vgIndicator;

        m_vgIndicator.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++)
            m_vgIndicator.addView(new ImageView(activity));

        m_vwPager.setOnPageChangeListener(this);
        onPageSelected(m_vwPager.getCurrentItem());
    }

    public void releasePager() {
        if (m_vwPager != null) {
            m_vwPager.setOnPageChangeListener(null);
            m_vwPager = null;
        }
    }

    @Override
    public void onPageSelected(int nPosition) {
        for (int i = 0; i < m_vgIndicator.getChildCount(); i++) {
            ImageView vwDot = (ImageView)m_vgIndicator.getChildAt(i);
            vwDot.setImageResource((i == nPosition) ? R.drawable.btn_guide_circle_p : R.drawable.btn_guide_circle_n);
        }
    }

    @Override
    public void onPageScrolled(int nPosition, float fOffset, int nOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int nState) {
    }
}
