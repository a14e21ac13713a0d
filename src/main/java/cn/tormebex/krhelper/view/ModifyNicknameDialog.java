/*
 * Lets the user edit a nickname in a themed dialog that is prefilled with the current value. The
 * old nickname passed to the constructor fills the text field in onCreate. Confirm reads the field
 * and either passes a non-empty string to the caller's listener or shows a toast asking for a
 * nickname. Cancel dismisses the dialog, while confirm leaves closing to the listener.
 */
package cn.tormebex.krhelper.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.tormebex.krhelper.R;

import com.xusangbo.basemoudle.utils.ToastUtils;

public class ModifyNicknameDialog extends Dialog implements android.view.View.OnClickListener {

    private Context context;

    private String old_nickname;
    private EditText edit_nickname;
    private TextView text_cancel,text_confirm;
    private OnConfirmClickListener onConfirmClickListener;

    public ModifyNicknameDialog(Context context) {
        super(context);
    }



    /**
     * This is the constructor that sets both the context, which the empty-input toast uses, and
     * the old nickname shown in the field.
     */
    public ModifyNicknameDialog(Context context,String old_nickname,int themeResId) {
        super(context,themeResId);
        this.context = context;
        this.old_nickname = old_nickname;
    }




    protected ModifyNicknameDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_modify_nickname);
        edit_nickname=findViewById(R.id.edit_nickname);
        edit_nickname.setText(old_nickname);
        // Moves the cursor to the end of the prefilled text. The step is skipped for null or empty
        // text, so length is never read from null; for "Tom" the cursor lands at index 3.
        if(!TextUtils.isEmpty(old_nickname)){
            edit_nickname.setSelection(old_nickname.length());
        }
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
                String nickname = edit_nickname.getText().toString();
                // TextUtils.isEmpty rejects only null and zero-length text, so a lone space passes
                // the check and reaches the listener unchanged.
                if(!TextUtils.isEmpty(nickname)){
                    // There is no null check here, so setOnConfirmClickListener must have been
                    // called before confirm is tapped.
                    onConfirmClickListener.onConfirmClick(nickname);
                }else{
                    ToastUtils.showShortToast(context,"请输入昵称");
                }

            }
        });

    }
    public interface OnConfirmClickListener {
        void onConfirmClick(String nickname);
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
