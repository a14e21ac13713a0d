/*
 * Edits a remark in a themed dialog that starts out holding the existing remark. The constructor's
 * old remark is loaded into the input in onCreate. Confirm forwards any non-empty text to the
 * registered listener and otherwise shows a toast asking for a remark. Cancel dismisses the
 * dialog, and confirm never closes it by itself.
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

public class ModifyRemarkDialog extends Dialog implements android.view.View.OnClickListener {

    private Context context;

    private String old_remark;
    private EditText edit_remark;
    private TextView text_cancel,text_confirm;
    private OnConfirmClickListener onConfirmClickListener;

    public ModifyRemarkDialog(Context context) {
        super(context);
    }



    /**
     * The context saved here is the one the empty-remark toast uses, and the old remark saved here
     * seeds the input field.
     */
    public ModifyRemarkDialog(Context context, String old_remark, int themeResId) {
        super(context,themeResId);
        this.context = context;
        this.old_remark = old_remark;
    }




    protected ModifyRemarkDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_modify_mark);
        edit_remark=findViewById(R.id.edit_remark);
        edit_remark.setText(old_remark);
        // Puts the cursor after the last character of the existing remark. The null or empty case
        // is skipped so length is never called on null; a five-character remark leaves the cursor
        // at 5.
        if(!TextUtils.isEmpty(old_remark)){
            edit_remark.setSelection(old_remark.length());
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
                String remark = edit_remark.getText().toString();
                // Only null or zero-length input is refused, so text made only of spaces is still
                // passed on as it stands.
                if(!TextUtils.isEmpty(remark)){
                    // The listener is invoked without a null check and so must be registered
                    // before confirm can be tapped.
                    onConfirmClickListener.onConfirmClick(remark);
                }else{
                    ToastUtils.showShortToast(context,"请输入备注");
                }

            }
        });

    }
    public interface OnConfirmClickListener {
        void onConfirmClick(String remark);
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
