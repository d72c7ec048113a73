package com.elvevo.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.elvevo.smartflip.R;

/**
 * 제품선택 도움말 팝업(pop_prod_help); 닫기 버튼으로 닫는다.
 */
public class DlgHelp extends Dialog {

    public DlgHelp(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pop_prod_help);

        ((ImageView)findViewById(R.id.img_bg)).setImageResource(R.drawable.img_help_contents);
        findViewById(R.id.btn_pop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
