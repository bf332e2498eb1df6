// Stand-in for uCrop (Yalantis/uCrop): the crop screen. It crops the source image (a file uri)
// to the centre part of the asked aspect ratio, scales it down to the asked maximum size, writes
// it to the destination in the asked format and quality, and answers RESULT_OK with the output
// uri, or UCrop.RESULT_ERROR with the error.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Unlike uCrop, whose screen lets the user move and zoom the crop area before saving, this
    // stub shows nothing to adjust: it always takes the centred area of the asked ratio, saves it
    // and finishes inside onCreate.
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    String title = intent.getStringExtra(UCrop.Options.EXTRA_UCROP_TITLE_TEXT_TOOLBAR);
    if (title != null) {
      setTitle(title);
    }
    Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
    Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
    try {
      crop(intent, input, output);
      setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
    } catch (IOException | RuntimeException e) {
      setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
    }
    finish();
  }

  private void crop(Intent options, Uri input, Uri output) throws IOException {
    if (input == null || output == null) {
      throw new IllegalArgumentException("Both input and output Uri must be specified");
    }
    Bitmap source;
    InputStream in = getContentResolver().openInputStream(input);
    if (in == null) {
      throw new FileNotFoundException(input.toString());
    }
    try {
      source = BitmapFactory.decodeStream(in);
    } finally {
      in.close();
    }
    if (source == null) {
      throw new IOException("Not an image: " + input);
    }
    int width = source.getWidth();
    int height = source.getHeight();
    float ratioX = options.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f);
    float ratioY = options.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f);
    if (ratioX > 0 && ratioY > 0) {
      float ratio = ratioX / ratioY;
      if (width > height * ratio) {
        width = Math.max(1, Math.round(height * ratio));
      } else {
        height = Math.max(1, Math.round(width / ratio));
      }
    }
    Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
        (source.getHeight() - height) / 2, width, height);
    int maxX = options.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
    int maxY = options.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
    if (maxX > 0 && maxY > 0 && (width > maxX || height > maxY)) {
      float scale = Math.min((float) maxX / width, (float) maxY / height);
      cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)),
          Math.max(1, Math.round(height * scale)), true);
    }
    String formatName = options.getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME);
    Bitmap.CompressFormat format = formatName != null
        ? Bitmap.CompressFormat.valueOf(formatName) : Bitmap.CompressFormat.JPEG;
    int quality = options.getIntExtra(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90);
    OutputStream out = getContentResolver().openOutputStream(output);
    if (out == null) {
      throw new FileNotFoundException(output.toString());
    }
    try {
      cropped.compress(format, quality, out);
    } finally {
      out.close();
    }
  }
}
