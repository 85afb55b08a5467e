/*
 * Loads, downsamples, scales and saves bitmaps. Path-based scaling reads only the image bounds
 * first, derives an integer subsample factor from the requested size, decodes at that reduced size
 * and enlarges images narrower than the target; the path variant also keeps its results in a
 * shared static LRU cache keyed by file path whose evicted bitmaps are recycled. Other methods fit
 * a full decode inside a box, save a bitmap or a view's drawing as JPEG, and encode to PNG bytes.
 */
package com.zalravia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片处理相关
 *
 */
public class ImageHelper {
    /**
     * 图片缓存区
     */
    private static LruCache<String, Bitmap> imageCache = new LruCache<String, Bitmap>(3*1024) {
        // 返回每个bitmap对象占用的大小
        protected int sizeOf(String key, Bitmap value) {
            // Example: a 1000x800 bitmap counts as 1000*800*4/1024 = 3125 units against the
            // capacity of 3*1024 units (3 MB).
            return value.getHeight() * value.getWidth() * 4 / 1024; // bitmap
            // 每个像素占4个字节，除以1024表示每张图片占用多少kb内存
        }

        // Recycles a bitmap only when the cache evicts it, by trimming for space or through
        // clearCache, not when put replaces it; a caller still holding an evicted bitmap then
        // holds a recycled one that cannot be drawn.
        @Override
        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            if(evicted){
                oldValue.recycle();
                remove(key);
            }
        }
    };


    /**
     * 获取缓存数量
     * @return
     */
    public static int cacheSize(){
        // Returns the summed sizeOf units (roughly kilobytes) of the cached bitmaps, not the
        // number of entries.
        return imageCache.size();
    }

    /**
     * 清空缓存区
     */
    public static void clearCache(){
        // Evicts every entry, so each cached bitmap is recycled through entryRemoved.
        imageCache.evictAll();
    }

    /**
     * 缩小图片
     * 根据输出的宽和高进行缩放,内部进行然后判断调用哪个压缩方法
     * @param imagePath 图片地址
     * @param destinationWidth 输出的宽度
     * @param destinationHeight 输出的高度
     * @return 根据宽和高进行缩放后的位图
     */
    public static Bitmap scaleImage(String imagePath,int destinationWidth,int destinationHeight){
        Bitmap bmp = null;
        // The key is the whole path, so /a/x.jpg and /b/x.jpg each get their own entry.
        String cacheKey = imagePath;
        // 从缓存区取图片，有图片，返回图片

        bmp = imageCache.get(cacheKey);
        if (bmp == null)
        {

            BitmapFactory.Options options = new BitmapFactory.Options();
            //Optioins的inJustDecodeBounds字段为true时，解析器将只解析图片的大小base属性，并不将图片解析出来
            options.inJustDecodeBounds = true;
            //设置运行时回收图片
            options.inPurgeable = true;
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
            // are allocated.
            BitmapFactory.decodeFile(imagePath, options);

            int outHeight = options.outHeight;
            int outWidth = options.outWidth;
            // Integer division: the destination sizes must be nonzero or this throws
            // ArithmeticException, and any source smaller than the target gives a ratio of 0.
            int ration_height = outHeight / destinationHeight;
            int ration_width = outWidth / destinationWidth;
            Log.e("图片缩放比例"," ration_height="+ration_height+"  ration_width="+ration_width+" outHeight="+outHeight+" outWidth="+outWidth);
            // The larger ratio wins so both sides fit, and adding 1 keeps inSampleSize at least 1.
            // Example: a 2000x1500 source for 400x300 gives ratios 5 and 5 and inSampleSize 6.
            int ration_finally = ration_height >= ration_width ? ration_height : ration_width;
            //重新设置Options的属性，然后再解析出来
            BitmapFactory.Options options_finally = new BitmapFactory.Options();
            options_finally.inJustDecodeBounds = false;
            options_finally.inPurgeable = true;//设置运行时回收图片
            //inSampleSize的使用，节约内存
            options_finally.inSampleSize = ration_finally + 1;//inSampleSize = 4，则按原来的高度的1/4解析出来
            InputStream inputStream = null;
            try {
                // The bounds pass used decodeFile, so the pixels are decoded from a fresh stream.
                inputStream = new FileInputStream(imagePath);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
            Bitmap  bitmap1 =BitmapFactory.decodeStream(inputStream, null, options_finally);
            // Enlarges by a whole factor only. Example: a 100x80 source for a 350x300 target has
            // ratios 0, decodes at full size, and nw = 350/100 = 3 scales it to 300x240, still
            // below the target width.
            if ((outWidth>0)&&(outWidth<destinationWidth)) {
                int nw = destinationWidth / outWidth;
                bitmap1 = Bitmap.createScaledBitmap(bitmap1, nw * outWidth,nw * outHeight, true);
            }
            // Cached by key only, so a later call for the same file returns this bitmap whatever
            // size it requests. A file that could not be decoded is not cached.
            if (bitmap1 != null) {
                imageCache.put(cacheKey, bitmap1);
            }
            bmp = bitmap1;
        }
        return bmp;
    }

    /**
     * 压缩图片，这个可以从流中加载，不用像原图一样直接加载到内存里
     * @param imagePath  图片路径
     * @param destinationWidth  移动设备上的上述图片的宽度
     * @param destinationHeight 移动设备上的上述图片的高度
     * @return 压缩后的图片
     */
    public static Bitmap scaleImageB(String imagePath,int destinationWidth,int destinationHeight){

        InputStream inputStream=null;
        try {
            inputStream = new FileInputStream(imagePath);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // Decodes the whole file at full size with RGB_565, two bytes per pixel, then scales the
        // result; nothing is cached.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inDither = false;//不进行图片抖动处理
        opts.inPurgeable = true;//设置可清除
        opts.inInputShareable = true;//当系统内存不够时候图片自动被回收
        opts.inTempStorage = new byte[32 * 1024];
        //解码空间
        opts.inPreferredConfig = Bitmap.Config.RGB_565;//设置我们想要的最好颜色浓度
        Bitmap bitmap=BitmapFactory.decodeStream(inputStream, null, opts);
        if (bitmap == null) {
            return null;
        }
        //获取图片宽和高
        float bw=bitmap.getWidth();
        float bh=bitmap.getHeight();
        Log.e("ImageHelper","ww:"+destinationWidth+" :wh:"+destinationHeight);
        Log.e("ImageHelper","bw:"+bw+" :bh:"+bh);
        //需要压缩的宽和高与图片实际宽和高做比率
        float scalew=destinationWidth/bw;
        float scaleh=destinationHeight/bh;
        Log.e("ImageHelper","scalew:"+scalew+" :scaleh:"+scaleh);
        Bitmap bitmap1=null;
        // Fits the image inside the target box keeping its aspect ratio, using whichever side
        // needs the smaller factor. Example: 800x600 into 400x400 gives scalew 0.5 and scaleh
        // 0.67, so the result is 400x300.
        if (scalew<scaleh) {
            float nh=scalew*bh;
            int nw=destinationWidth;
            Log.e("ImageHelper","nw:"+nw+" :nh:"+(int)nh);
            bitmap1=Bitmap.createScaledBitmap(bitmap, nw, (int) nh, true);
        }
        else {
            float nw=scaleh*bw;
            int nh=destinationHeight;
            Log.e("ImageHelper","nw:"+(int)nw+" :nh:"+(int)nh);
            bitmap1=Bitmap.createScaledBitmap(bitmap, (int)nw, nh, true);
        }
        return bitmap1;
    }
    /**
     * 调用相册处理的图片压缩处理
     * @param uri  图片路径SDcard中的路径转换成的Uri
     * @param destinationWidth  移动设备上的上述图片的宽度
     * @param destinationHeight 移动设备上的上述图片的高度
     * @param context
     * @return
     */
    public static Bitmap scaleImage(Uri uri,int destinationWidth, int destinationHeight,Context context)
    {
        Bitmap bmp = null;

        try
        {
            try
            {
                BitmapFactory.Options options = new BitmapFactory.Options();
                //Optioins的inJustDecodeBounds字段为true时，解析器将只解析图片的大小base属性，并不将图片解析出来
                options.inJustDecodeBounds = true;
                options.inPurgeable=true;//设置运行时回收图片
                // The stream is consumed by the bounds pass, so the decode below opens the Uri
                // again through the ContentResolver.
                BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri), null, options);

                int outHeight = options.outHeight;
                int outWidth = options.outWidth;
                int ration_height = outHeight / destinationHeight;
                int ration_width = outWidth / destinationWidth;
                // Same subsample rule as the path variant: the larger integer ratio plus 1.
                int ration_finally = ration_height >= ration_width ? ration_height : ration_width;
                //重新设置Options的属性，然后再解析出来
                BitmapFactory.Options options_finally = new BitmapFactory.Options();
                options_finally.inJustDecodeBounds = false;
                options_finally.inPurgeable=true;//设置运行时回收图片
                //inSampleSize的使用，节约内存
                options_finally.inSampleSize = ration_finally + 1;//inSampleSize = 4，则按原来的高度的1/4解析出来
                Bitmap bitmap1 =BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri), null, options_finally);
                // Same whole-factor enlargement as the path variant; the result is not cached.
                if (outWidth<destinationWidth) {
                    int nw = destinationWidth / outWidth;
                    bitmap1 = Bitmap.createScaledBitmap(bitmap1, nw * outWidth,nw * outHeight, true);
                }
                bmp = bitmap1;
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        catch(Throwable t)
        {
            // 忽略内存不足等错误
        }
        // Any exception or error, including OutOfMemoryError, leaves bmp null, so null means the
        // image could not be loaded.
        return bmp;
    }


    /**
     * 保存View中加载的图片
     * @param savepath
     * @param view
     */
    public static boolean scaleImageAndSave(String savepath,View view){
        boolean flag=false;
        // Enables and builds the view's drawing cache so getDrawingCache returns a bitmap of what
        // the view currently shows; the cache stays enabled afterwards.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality=100;
        try {
            File cuFile=new File(savepath);
            if(!cuFile.exists()){
                cuFile.createNewFile();
            }
            // FileOutputStream truncates any existing file, so an earlier image at savepath is
            // replaced; JPEG at quality 100 still recompresses lossily.
            OutputStream stream = new FileOutputStream(cuFile);
            flag = bitmap.compress(format, quality, stream);
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True only when compress succeeded; any exception while creating or writing the file
        // leaves it false.
        return  flag;
    }
    /**
     * saveImgBitmap
     * @param savepath 保存路径
     * @param bitmap 保存的图片
     */
    public static boolean scaleImageAndSave(String savepath,Bitmap bitmap){
        boolean flag=false;
        CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality=100;
        try {
            File cuFile=new File(savepath);
            if(!cuFile.exists()){
                cuFile.createNewFile();
            }
            OutputStream stream = new FileOutputStream(cuFile);
            flag = bitmap.compress(format, quality, stream);
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  flag;
    }

    /**
     * 从指定位置加载bitmap到内存中
     * @param path
     * @return
     */
    public static Bitmap loadBitmapFromFile(String path)
    {
        Bitmap bmp=null;
        try {
            // Decodes at full size with no sampling, returning null when the file is missing or
            // cannot be decoded.
            bmp=BitmapFactory.decodeStream(new FileInputStream(new File(path)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * 将图片转换成byte[]编码
     * @param bmp
     * @param needRecycle
     * @return
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect on it.
        bmp.compress(CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycled only after compression has read the pixels; the caller must not use bmp
            // afterwards when needRecycle is true.
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try{
            output.close();
        } catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

}
