// Stand-in for the image cropper library's crop screen, which is not served here. It shows the
// picked image under a "Crop" button. The crop window is the whole image, or its centred square
// with a fixed (1:1) aspect ratio; Crop writes the window as a PNG file in the app's cache.
package com.talnetia.color.changer.pro.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends Activity {

    Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button crop = new Button(this);
        crop.setText("Crop");
        layout.addView(crop);
        ImageView imageView = new ImageView(this);
        layout.addView(imageView);
        setContentView(layout);
        try (InputStream input = getContentResolver().openInputStream((Uri) getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE))) {
            source = BitmapFactory.decodeStream(input);
            if (source == null) {
                throw new IOException("Not an image");
            }
            imageView.setImageBitmap(source);
        } catch (Exception e) {
            fail(e);
            return;
        }
        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
    }

    void crop() {
        int width = source.getWidth(), height = source.getHeight();
        if (getIntent().getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false)) {
            width = height = Math.min(width, height);
        }
        // Unlike the library, where the user can move and resize the crop window, this window is
        // fixed and centred. For example, a 400x300 image with a fixed ratio gives a 300x300
        // window starting at x 50, y 0.
        Bitmap window = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        try {
            File file = File.createTempFile("cropped", ".png", getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                window.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(file)));
            finish();
        } catch (Exception e) {
            fail(e);
        }
    }

    void fail(Exception e) {
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
        finish();
    }
}
