/*
 * Supplies xUtils ImageOptions presets and re-encodes a Bitmap as JPEG. Each preset centre-crops
 * and shows a placeholder drawable while loading and on failure. The sized preset converts dp to
 * pixels for a square target with rounded corners, while the other two differ only in their
 * placeholder. cQuality lowers JPEG quality in steps of 10 until the encoded bytes fall under its
 * limit, then decodes them back into a Bitmap.
 */
package com.game.gamerebate.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.game.gamerebate.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;

public class ImageUtils {

    /**
     * size and radius are in dp, and the target is square; a size of 48 on a density-2 screen
     * gives about 96×96 pixels.
     */
    public static ImageOptions getImageOptions(float size, float radius) {
        return new ImageOptions.Builder().
                setSize(DensityUtil.dip2px(size), DensityUtil.dip2px(size))
                .setRadius(DensityUtil.dip2px(radius))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.gray_bg)
                .setFailureDrawableId(R.drawable.gray_bg).build();
    }

    public static ImageOptions getImageOptions() {
        return new ImageOptions.Builder().
                setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.gray_bg)
                .setFailureDrawableId(R.drawable.gray_bg).build();
    }

    /**
     * Same as the no-argument preset, but with touxiang11 as the placeholder.
     */
    public static ImageOptions getImageOptions2() {
        return new ImageOptions.Builder().
                setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.touxiang11)
                .setFailureDrawableId(R.drawable.touxiang11).build();
    }


    /*
    图片压缩
     */
    public static Bitmap cQuality(Bitmap bitmap) {
        Bitmap newBitmap = null;
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        // Starts at quality 100, the highest JPEG setting.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bOut);
        int beginRate = 100;
        // Integer division in MiB means the loop runs only while the output is at least 101 MiB,
        // since 100.9 rounds down to 100. For a 150 MiB result, quality drops to 90 and the bitmap
        // is re-encoded.
        while (bOut.size() / 1024 / 1024 > 100) {
            //压缩后仍大于100MB时降低质量继续压缩
            beginRate = beginRate - 10;
            bOut.reset();  //重置baos，让下次的写入数据覆盖之前的内容
            //先写BitMap的内容到baos,以JPEG的格式
            bitmap.compress(Bitmap.CompressFormat.JPEG, beginRate, bOut);
        }

        //创建一个bais,接收bOut流中的数据,以便Bitmap读取inputStream
        ByteArrayInputStream bInt = new ByteArrayInputStream(bOut.toByteArray());

        //将bais通过BitmapFactory读取,生成新BitMap
        newBitmap = BitmapFactory.decodeStream(bInt);
        // If decoding fails, the caller gets the input bitmap back, so a non-null input never
        // yields null.
        if (null == newBitmap) {
            newBitmap = bitmap;
        }
        return newBitmap;
    }


}
