/*
 * Decodes the incoming picture once in initView and keeps its centred square in a field. The
 * square is written out only when confirm is called. Cancel and the failure paths finish without
 * calling setResult, so the caller gets the default RESULT_CANCELED.
 */
package cn.tormebex.krhelper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.xusangbo.basemoudle.base.BaseActivity;
import com.xusangbo.basemoudle.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture at extra "PHOTO_PATH" to its centred square. Confirm saves the square in the
 * app's storage and returns its path as extra "path"; cancel returns nothing.
 */
public class ImageCropActivity2 extends BaseActivity {
    /**
     * Set in initView only after decoding succeeds, and read by confirm.
     */
    private Bitmap square;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_crop;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        Bitmap picture = BitmapFactory.decodeFile(getIntent().getStringExtra("PHOTO_PATH"));
        // decodeFile gives null for a missing path or an unreadable file, so the screen reports
        // the failure and closes without a result.
        if (picture == null) {
            ToastUtils.showShortToast(this, "图片选择失败");
            finish();
            return;
        }
        // Example: a 4000×3000 picture gives side 3000, a left offset of (4000−3000)/2 = 500 and a
        // top offset of 0, so the square comes from the middle of the wider side.
        int side = Math.min(picture.getWidth(), picture.getHeight());
        square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
        ImageView image_crop = findViewById(R.id.image_crop);
        image_crop.setImageBitmap(square);
    }

    public void cancel(View view) {
        finish();
    }

    public void confirm(View view) {
        // The timestamp gives each saved square a new name in the app's private files directory,
        // so earlier saves are not overwritten.
        File file = new File(getFilesDir(), "header_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 on JPEG's 0 to 100 scale; the try block closes the stream even when
            // writing fails.
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            ToastUtils.showShortToast(this, "图片保存失败");
            return;
        }
        // Reached only when writing raised no IOException.
        setResult(RESULT_OK, new Intent().putExtra("path", file.getPath()));
        finish();
    }
}
