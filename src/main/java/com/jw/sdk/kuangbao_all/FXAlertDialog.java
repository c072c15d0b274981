/*
 * Shows a modal message with tappable links and two buttons, and reports the pressed button
 * through FXCallback before dismissing itself. The constructor does all setup, so setListener must
 * be called before the user can press a button; clicks call the listener without a null check.
 */
package com.jw.sdk.kuangbao_all;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class FXAlertDialog extends Dialog {


    private Context context;
    private FXCallback fxCallback;

    private Button btn_ok;
    private Button btn_cancel;

    private SpannableString ss;
    private boolean isAgree;
    private TextView tv_content;
    private TextView tv_title;


    public FXAlertDialog(Context context, SpannableString msg, boolean isAgree) {
        super(context, R.style.Theme_CustomDialog);
        // Back key and outside taps do not close it, leaving the buttons as the user's way out.
        this.setCancelable(false);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // Must precede initView, whose lookups read this layout.
        setContentView(R.layout.fx_dialog_content);
        this.context = context;
        this.ss = msg;
        this.isAgree = isAgree;
        initView();
        initData();
        initEvent();
    }

    public void setListener(FXCallback fxCallback) {
        this.fxCallback = fxCallback;
    }

    private void initView() {
        btn_ok = findViewById(R.id.fx_btn_realname_ok);
        btn_cancel = findViewById(R.id.fx_btn_realname_next);
        tv_content = findViewById(R.id.fx_tv_new_rule);
        tv_title = findViewById(R.id.fx_id_real_tip);

    }

    private void initData() {
        // With isAgree false the layout's title and button labels are replaced.
        if (!isAgree) {
            tv_title.setText("温馨提示");
            btn_cancel.setText("取消授权");
            btn_ok.setText("我再想想");
        }
        tv_content.setText(ss);
        // Needed for the message's ClickableSpans to react to taps.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initEvent() {
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, with true here and false from the cancel
                // button.
                fxCallback.onResult(true);
                dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fxCallback.onResult(false);
                dismiss();
            }
        });
    }

}
