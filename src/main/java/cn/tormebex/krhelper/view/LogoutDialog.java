/*
 * Asks the user to confirm logging out, in a themed layout with cancel and confirm buttons. Cancel
 * dismisses the dialog. Confirm calls the listener registered through setOnConfirmClickListener
 * and does not dismiss by itself, so the caller's callback handles both the logout and closing the
 * dialog.
 */
package cn.tormebex.krhelper.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.tormebex.krhelper.R;

public class LogoutDialog extends Dialog implements android.view.View.OnClickListener {

    private Context context;

    private TextView text_cancel,text_confirm;
    private OnConfirmClickListener onConfirmClickListener;

    public LogoutDialog(Context context) {
        super(context);
    }



    /**
     * Only this constructor keeps the Context; the other constructors leave that field null.
     */
    public LogoutDialog(Context context,int themeResId) {
        super(context,themeResId);
        this.context = context;
    }




    protected LogoutDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_logout);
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

                // Called without a null check, so a listener must be registered before show lets
                // the user tap confirm.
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
