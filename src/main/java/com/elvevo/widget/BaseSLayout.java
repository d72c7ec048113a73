package com.elvevo.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.elvevo.common.ComScreen;
import com.elvevo.smartflip.R;

/**
 * 대기화면/수신화면 위젯 공통 상속 레이아웃: 위젯 레이아웃을 담고, 부모(FrameLayout) 안에서의 위치(마진)와
 * 이동버튼(btn_move_up/down/left/right)을 처리한다.
 */
public class BaseSLayout extends FrameLayout {

    /** A left margin of 999 (ConfigData's "none saved") centres the widget horizontally. */
    public static final int MARGIN_CENTER = 999;
    private static final int MOVE_STEP_DP = 4;

    private Point m_ptMargin = new Point(MARGIN_CENTER, 0);

    public BaseSLayout(Context context, AttributeSet attrs, int nLayoutResId) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(nLayoutResId, this, true);
    }

    /**
     * Places the widget pt.x pixels from the left and pt.y pixels from the top of its parent.
     */
    public void setWidgetMargin(Point pt) {
        m_ptMargin = new Point(pt);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)getLayoutParams();
        lp.gravity = Gravity.TOP | ((pt.x == MARGIN_CENTER) ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT);
        lp.leftMargin = (pt.x == MARGIN_CENTER) ? 0 : pt.x;
        lp.topMargin = pt.y;
        setLayoutParams(lp);
    }

    public Point getWidgetMargin() {
        return new Point(m_ptMargin);
    }

    /**
     * 매개변수 화면의 이동버튼들이 위젯을 한 단계씩 이동하도록 이벤트 등록
     */
    public void setOnClickForMoveEvent(View vwParent) {
        vwParent.findViewById(R.id.btn_move_up).setOnClickListener(mOnMoveClick);
        vwParent.findViewById(R.id.btn_move_down).setOnClickListener(mOnMoveClick);
        vwParent.findViewById(R.id.btn_move_left).setOnClickListener(mOnMoveClick);
        vwParent.findViewById(R.id.btn_move_right).setOnClickListener(mOnMoveClick);
    }

    private View.OnClickListener mOnMoveClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int nStep = ComScreen.getDipToPixel(getContext(), MOVE_STEP_DP);
            Point pt = getWidgetMargin();
            // A centred widget moves on from where it is drawn now.
            if (pt.x == MARGIN_CENTER)
                pt.x = getLeft();

            switch (v.getId()) {
                case R.id.btn_move_up:
                    pt.y -= nStep;
                    break;
                case R.id.btn_move_down:
                    pt.y += nStep;
                    break;
                case R.id.btn_move_left:
                    pt.x -= nStep;
                    break;
                case R.id.btn_move_right:
                    pt.x += nStep;
                    break;
            }
            setWidgetMargin(pt);
        }
    };
}
