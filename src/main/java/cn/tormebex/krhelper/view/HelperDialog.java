/*
 * Shows a themed dialog telling the user that a relative's account is asking for video help, with
 * cancel and confirm buttons. The account and theme come in through the three-argument
 * constructor, and onCreate reads the account when it inflates the layout and builds the message.
 * Cancel only dismisses. Confirm hands off to the listener set through setOnConfirmClickListener
 * and leaves the dialog open, so the listener decides whether to close it.
 */
package cn.tormebex.krhelper.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.tormebex.krhelper.R;

public class HelperDialog extends Dialog implements android.view.View.OnClickListener {

    private Context context;

    private String account;
    private TextView text_help_account,text_cancel,text_confirm;
    private OnConfirmClickListener onConfirmClickListener;

    public HelperDialog(Context context) {
        super(context);
    }



    /**
     * Only this constructor stores the account and context; onCreate builds its message from the
     * account.
     */
    public HelperDialog(Context context,String account,int themeResId) {
        super(context,themeResId);
        this.context = context;
        this.account = account;
    }




    protected HelperDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_help);
        text_help_account=findViewById(R.id.text_help_account);
        text_help_account.setText("亲友"+account+"向您发起了视频求助");
        text_cancel=findViewById(R.id.text_cancel);
        text_confirm=findViewById(R.id.text_confirm);
        text_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
        text_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The listener is called without a null check, so it must be set before the user
                // can tap confirm.
                onConfirmClickListener.onConfirmClick();
            }
        });

    }
    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener){
        this.onConfirmClickListener = onConfirmClickListener;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }

    }
}
