package com.elvevo.smartflip;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * 사용설명서 4 페이지: 각 페이지는 pop_user_guide 의 WebView 에 assets/guide_N.html 을 표시
 */
public class GuidePagerAdapter extends PagerAdapter {

    private static final int PAGE_COUNT = 4;

    private Context m_context;

    public GuidePagerAdapter(Context context) {
        m_context = context;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int nPosition) {
        View vwPage = LayoutInflater.from(m_context).inflate(R.layout.pop_user_guide, container, false);
        ((WebView)vwPage.findViewById(R.id.web_guide)).loadUrl("file:///android_asset/guide_" + (nPosition + 1) + ".html");
        container.addView(vwPage);
        return vwPage;
    }

    @Override
    public void destroyItem(ViewGroup container, int nPosition, Object object) {
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
