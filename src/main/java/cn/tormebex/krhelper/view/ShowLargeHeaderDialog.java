/*
 * Shows the image at a URL enlarged in a themed dialog and closes when the image is tapped. The
 * URL comes from the three-argument constructor and is read once in onCreate. The image is loaded
 * through ImageManager's shared instance with its head-image display options.
 */
package cn.tormebex.krhelper.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.tormebex.krhelper.R;
import cn.tormebex.krhelper.utils.ImageManager;

public class ShowLargeHeaderDialog extends Dialog implements android.view.View.OnClickListener {

    private Context context;

    private String imageUrl;

    public ShowLargeHeaderDialog(Context context) {
        super(context);
    }



    /**
     * Only this constructor stores the URL; with the other constructors imageUrl is still null
     * when onCreate hands it to the loader.
     */
    public ShowLargeHeaderDialog(Context context,String imageUrl,int themeResId) {
        super(context,themeResId);
        this.context = context;
        this.imageUrl = imageUrl;
    }




    protected ShowLargeHeaderDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_larger_header);
        ImageView image_header=findViewById(R.id.image_header);
        ImageManager.getInstance().displayImage(imageUrl,image_header, ImageManager.getViewsHeadOptions());
        // Tapping the picture dismisses the dialog; onCreate sets up no other click handling.
        image_header.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }

    }
}
