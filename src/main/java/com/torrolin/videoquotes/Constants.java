/*
 * Static request codes, string keys and name tables shared across the app, plus stateless helpers
 * that each take the Context they need. The keys name animations, component types and background
 * color kinds, and the tables list sound, font, ratio and background names. The image helper
 * decodes a content URI down to a size bound and applies EXIF rotation. The file helpers write,
 * locate or delete files and then ask the media scanner to rescan them. getTempVideoFilePath
 * builds on getTempDirectoryLocation.
 */
package com.torrolin.videoquotes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.torrolin.videoquotes.textureutils.ExifUtils;
import com.torrolin.videoquotes.textureutils.ImageUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;

public class Constants
{
    /**
     * Integer codes that tag activity and permission requests, so a returning result can be
     * matched to the request that started it.
     */
    public static final int SELECT_PICTURE_FROM_GALLERY = 5846;
    public static final int SELECT_PICTURE_FROM_CAMERA = 9062;
    public static final int PERMISSIONS_REQUEST = 100;
    public static final int PERMISSIONS_REQUEST_ACTIVITY = 901;
    public static final int REQUEST_CODE_PICK_VIDEO =  8569;
    public static final int REQUEST_CODE_CHOOSE_QUOTES =  2213;
    public  static final int REQUEST_CODE_PICK_AUDIO = 8569;
    public static final int REQUEST_CODE_CHOOSE_RATIO = 8562;
    public static final int OPEN_CUSTOM_ACITIVITY = 9584;

    /**
     * Code reading these keys sees only the string value, which for some constants differs from
     * the constant name: ANIM_FLY_IN_MASK holds LOCAL_FLY_IN_MASK and ANIM_SCALE_ORIGINAL_TO_BIG
     * holds SCALE_OUT_MASK.
     */
    public static final String ANIM_FLY_IN_MASK = "LOCAL_FLY_IN_MASK";
    public static final String ANIM_FLY_OUT_LEFT = "FLY_OUT_LEFT";
    public static final String NO_ANIM = "NO_ANIM";

    public static final String ANIM_LOCAL_FLY_IN_LEFT = "LOCAL_FLY_IN_LEFT";
    public static final String ANIM_LOCAL_FLY_OUT_RIGHT = "LOCAL_FLY_OUT_RIGHT";
    public static final String ANIM_LOCAL_FLY_IN_RIGHT = "LOCAL_FLY_IN_RIGHT";
    public static final String ANIM_LOCAL_FLY_OUT_LEFT = "LOCAL_FLY_OUT_LEFT";
    public static final String ANIM_LOCAL_FLY_IN_TOP = "LOCAL_FLY_IN_TOP";
    public static final String ANIM_LOCAL_FLY_OUT_BOTTOM = "LOCAL_FLY_OUT_BOTTOM";
    public static final String ANIM_LOCAL_FLY_IN_BOTTOM = "LOCAL_FLY_IN_BOTTOM";
    public static final String ANIM_LOCAL_FLY_OUT_TOP = "LOCAL_FLY_OUT_TOP";

    public static final String ANIM_SCALE_ORIGINAL_TO_BIG = "SCALE_OUT_MASK";
    public static final String ANIM_SCALE_BIG_TO_ORIGINAL = "SCALE_BIG_TO_ORIGINAL";
    public static final String ANIM_SCALE_SMALL2X_TO_ORIGINAL = "SCALE_SMALL2X_TO_ORIGINAL";
    public static final String ANIM_ROUND_IN = "ROUND_IN";
    public static final String ANIM_ROUND_OUT = "ROUND_OUT";

    /**
     * String keys identifying kinds of component; the stored text is the value other code
     * compares.
     */
    public static final String COMPONENT_TYPE_TEXT_SPLIT_LINE = "TEXT_SPLIT_LINE";
    public static final String COMPONENT_TYPE_TEXT_FRAMED = "TEXT_FRAMED";
    public static final String COMPONENT_TYPE_TEXT_DASH = "TEXT_DASH";
    public static final String COMPONENT_TYPE_TEXT_TREND = "TEXT_TREND";
    public static final String COMPONENT_TYPE_BACKGROUND = "BACKGROUND";
    public static final String COMPONENT_TYPE_TEXT_MASK = "TEXT_MASK";
    public static final String COMPONENT_TYPE_TEXT_DOWN_TOWN = "TEXT_DOWN_TOWN";
    public static final String COMPONENT_TYPE_MAGIC_LINE = "MAGIC_LINE";
    public static final String COMPONENT_TYPE_TEXT_BLINK = "TEXT_BLINK";
    public static final String COMPONENT_TYPE_BACKGROUND_BLINK = "BACKGROUND_BLINK";
    public static final String COMPONENT_TYPE_TEXT_COUNT_DOWN = "TEXT_COUNT_DOWN";
    public static final String COMPONENT_TYPE_TEXT_DISPLAY = "TEXT_DISPLAY";

    /**
     * String keys for the kind of fill a background uses.
     */
    public static final String COLOR_INFO_IMAGE = "IMAGE";
    public static final String COLOR_INFO_SOLID = "SOLID";
    public static final String COLOR_INFO_GRADIENT = "GRADIENT";
    public static final String COLOR_INFO_ANIMATED = "ANIMATED";

    public static final int REQ_CODE_CHOOSE_BACKGROUND = 1129;
    public static final int SHOW_PREVIEW_ACTIVITY = 768;
    public static final int REQ_CODE_CHANGE_TEXT = 8804;
    public static final int REQ_CODE_PICK_SOUNDFILE = 5981;
    public static final int REQ_CODE_PURCHASE_PREMIUM = 9761;

    /**
     * Sound names, stored without file extensions.
     */
    public static String[] soundDataArray = new String[]{"ambient_lounge","corporate_documentary","documentary_thriller","driving_rock",
            "dubstep_sport_rock_trailer","emotional_cinematic_ambient","energetic","family_christmas","fashion_house",
            "happy_mood","inspirational_corporate_ambient","inspirational_dream","inspiring_story","motivational_pop",
            "optimistic_acoustic","piano_cinematic","summer_pop","summer_uplifting_pop","upbeat_day","wedding_day"};

    /**
     * Font asset file names; createFromAsset needs each one exactly, including case, spaces and
     * extension.
     */
    public static String[] fontArray =new String[]{"ffontt2_0.ttf", "TCB_____.TTF", "ffont14.ttf", "ffont21_0.ttf",
            "ffont24_0.ttf", "ffont34_0.ttf", "barbaro.ttf", "ffont42_0.ttf", "ffontt10.otf", "ffontt18.ttf",
            "moon_get-Heavy.ttf", "OpenSans-Semibold.ttf", "ffontt21.ttf", "ffontt23.TTF", "ffontt30.ttf",
            "ffontt31.ttf", "font9.ttf", "Typo Grotesk Rounded Demo.otf", "sqrs711m_0.ttf", "Sho-CardCapsNF_0.ttf",
            "font20.ttf", "Gobold CUTS.otf", "OPENSANS-EXTRABOLD.ttf", "OpenSans-Light.ttf", "LeoRounded-Bold.ttf",
            "Mexcellent3D_0.ttf", "OLDENGL.TTF", "Sans Poster 3D JL.ttf"};

    /**
     * Aspect ratios as width:height strings, with repeats; the array holds 19 entries, as many as
     * ratioImageArray.
     */
    public static String[] ratioDataArray = new String[]{"9:16","16:9","1:1","4:5","9:16","1:1","2:3","4:5","9:16","16:9",
            "16:9","1:1","16:9","1:1","16:9","9:16","16:9","1:1","16:9"};

    public static String[] ratioImageArray = new String[]{"ic_mob_portrait","ic_mob_landscape","ic_insta","ic_insta","ic_insta",
            "ic_fb","ic_fb","ic_fb","ic_fb","ic_fb","ic_youtube","ic_twitter","ic_twitter","ic_linkedin","ic_linkedin","ic_snapchat",
            "ic_google","ic_pinterest","ic_pinterest"};

    /**
     * Background category names, given without resource prefixes or extensions.
     */
    public static String[] backgroundCategoryDrawable = new String[]{"love","getwellsoon","specialdays","sympathy","wedding",
            "motivation","congratulations","funny","friendship","birthday","religiousevent",
            "family","thankyou","justbecause","emoji","famouspeople"};

    public static String[] backgroundArray =new String[]{"bkg1","bkg2","bkg3","bkg4","bkg5"};

    /**
     * getIdentifier returns 0 when no resource of that type and name exists in this package, so
     * callers must treat 0 as not found.
     */
    public static int getResourceId(Context context,String resourceType, String resourceName)
    {
        return context.getResources().getIdentifier(resourceName, resourceType, context.getPackageName());
    }

    /**
     * Each call builds a new Typeface from the asset; createFromAsset throws a RuntimeException if
     * the asset is missing.
     */
    public static Typeface getHeaderTypeface(Context context) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "ROBOTO-BOLD.TTF");
        return tf;
    }

    public static Typeface getTextTypeface(Context context) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "ROBOTO-REGULAR_0.TTF");
        return tf;
    }

    /**
     * selectedFont is a path relative to the assets folder, such as an entry of fontArray.
     */
    public static Typeface getTextTypefaceFont(Context context,String selectedFont)
    {
        Typeface tf = Typeface.createFromAsset(context.getAssets(), selectedFont);
        return tf;
    }

    /**
     * IOException from opening the descriptor propagates to the caller. An Error thrown while
     * decoding, such as OutOfMemoryError, is caught instead, and whatever image holds at that
     * moment is returned; that can be null, or a bitmap that was not yet scaled or rotated.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri,float width,float height) throws IOException {
        Bitmap image = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor =
                    context.getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            // First pass only reads the image bounds
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            // Bounds-only decoding allocates no pixels; it only fills outWidth and outHeight,
            // which pick the subsampling factor.
            bitmapOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, bitmapOptions);
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            // The bound is the larger requested side, truncated: width 1080, height 1920 gives
            // 1920.
            int maxSize =(int)(width>height?width:height);
            // Subsampling during decode cuts memory early; it may still leave the image above the
            // bound, which the matrix below corrects.
            decodeOptions.inSampleSize = ImageUtils.getClosestResampleSize(bitmapOptions.outWidth,bitmapOptions.outHeight,maxSize);
            image = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, decodeOptions);
            Matrix mat = new Matrix();
            // Exact scaling is applied only when a side still exceeds the bound. Example: if
            // getResampling returns 1920x1280 for a 2400x1600 image, both scales are 0.8.
            if(image.getWidth()>maxSize || image.getHeight()> maxSize) {
                bitmapOptions = ImageUtils.getResampling(image.getWidth(), image.getHeight(), maxSize);
                float scaleX = ((float) bitmapOptions.outWidth) / image.getWidth();
                float scaleY = ((float) bitmapOptions.outHeight) / image.getHeight();
                mat.postScale(scaleX, scaleY);
            }
            String imagePath =	ImageUtils.getRealPathFromURI(uri,context);
            // The SDK string is parsed to an int, and EXIF rotation is read only above API level
            // 4.
            if (Integer.valueOf(android.os.Build.VERSION.SDK) > android.os.Build.VERSION_CODES.DONUT) {
                int rotate =	ExifUtils.getExifRotation(imagePath);
                if(rotate!=0) {
                    // Rotation is added after scaling on the same matrix, so the single
                    // createBitmap below does both in one pass.
                    mat.postRotate(rotate);
                }
            }
            // filter=true smooths the result when the matrix scales or rotates.
            image = Bitmap.createBitmap(image, 0, 0,image.getWidth(),image.getHeight(), mat, true);
        }catch(Error err){
            err.printStackTrace();
        } finally {
            // The descriptor is closed on every path, including after a caught Error.
            if (parcelFileDescriptor != null) {
                parcelFileDescriptor.close();
            }
        }
        return image;
    }

    /**
     * Only builds the path; nothing is created here. The folder name starts with a dot and sits
     * under the public DCIM directory.
     */
    public static File getTempDirectoryLocation(Context context) {
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File file = new File(path, "." + context.getResources().getString(R.string.saved_video_loacation)+"/Temp");
        return file;
    }

    public static String getTempVideoFilePath(Context context) {
        File file = getTempDirectoryLocation(context);
        // A failure to create the folders is only logged; the path is still returned, so a later
        // write there can fail.
        if(!file.exists()){
            if(!file.mkdirs()){
                Log.d("", "Can't create directory to save image.");
            }
        }
        // Create a media file name
        String filePath =file.getPath()+File.separator+"Video_Temp.mp4";
        return filePath;
    }

    public static boolean deleteFile(Context activity,Uri uri) {
        // The URI's path is used directly as a filesystem path; when nothing exists there the
        // method returns false and sends no broadcast.
        File fileToDelete = new File(uri.getPath());
        if (fileToDelete.exists()) {
            boolean flag = fileToDelete.delete();
            // The scan request goes out even if delete returned false, so the media store rechecks
            // the file either way.
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri.fromFile(fileToDelete)));
            return flag;
        }
        return false;
    }

    public static boolean saveBitmapObject(Activity activity,Bitmap toConvert,String filePath)
    {
        // Compression and recycling work on a mutable copy, so the caller's bitmap stays untouched
        // and remains the caller's to manage.
        Bitmap bitmap = toConvert.copy(toConvert.getConfig(), true);
        boolean result=false;
        File file = new File(filePath);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream ostream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 is ignored. The result is whatever
            // compress reports.
            result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
            ostream.flush();
            ostream.close();
            bitmap.recycle();
            // The scan request lets gallery apps pick up the new file.
            activity.sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Returns {width, height} in pixels, as getMetrics reports them for the current orientation.
     */
    public static int[] getScreenResolution(Context context)
    {
        WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = w.getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        return new int[]{widthPixels,heightPixels};
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        return isConnected;
    }
    public static void freeMemory()
    {
        // These calls only request finalization and collection; the runtime may defer or ignore
        // them.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }
}
