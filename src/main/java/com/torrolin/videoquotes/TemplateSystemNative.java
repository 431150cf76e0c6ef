/*
 * Builds an animated quote scene inside a native renderer and then drives its drawing through JNI.
 * The constructor creates the native object and stacks background layers. It then loads a template
 * and its color option from the database and hands each stored component to a handler chosen by
 * its type string. Each handler lays text out with TextUtils, uploads bitmaps as textures and
 * registers timed components whose rects are mapped by toNormalizedRect. Handlers leave their
 * results in totalTimeInSec and timeArray, which are sent to the native side once all components
 * are loaded. Callers should check isObjectInitialized before using the surface and draw methods,
 * because any failure in the constructor is caught and recorded rather than thrown.
 */
package com.torrolin.videoquotes;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.torrolin.videoquotes.db.DatabaseHandler;
import com.torrolin.videoquotes.model.ColorOptionInfo;
import com.torrolin.videoquotes.model.ComponentInfo;
import com.torrolin.videoquotes.model.TemplateInfo;
import com.torrolin.videoquotes.model.TextLineInfo;
import com.torrolin.videoquotes.textureutils.FPSCounter;
import com.torrolin.videoquotes.textureutils.ImageUtils;
import com.torrolin.videoquotes.textureutils.TextUtils;

import java.util.ArrayList;

public class TemplateSystemNative {

    /**
     * Logs one frame on every drawTemplate call, just before the native draw.
     */
    FPSCounter fpsCounter = new FPSCounter();

    /**
     * Handle returned by CreateObjectNative, passed as the first argument of every native call. It
     * stays 0 if the constructor fails before that call returns.
     */
    private long native_ptr = 0;

    /**
     * Line thickness in normalized units, shared by every line, magic line and rectangle
     * component. The split-line dividers also use it as the gap between their segments.
     */
    private float THICKNESS = 0.005f;

    /**
     * Running scene length in seconds. Each text handler that gets past its empty-input return
     * overwrites it, and the mask second phase adds to it. With several text components, the last
     * one loaded decides the value sent by SetAnimationTotalTime.
     */
    private float totalTimeInSec = 0f;
    private float textAnimationTime = 1.0f;
    private float stickerAnimationTime = 0.5f;
    /**
     * When not null, replaces the font of every loaded component before its handler runs.
     */
    private String fontName = null;

    private int mAnimationType = 1;
    /**
     * Starts at 1, and the constructor adds the caller's value to it, so a caller passing 0.5 ends
     * up with 1.5. Most handlers add it to their hold times.
     */
    private float mPauseTimeFactor = 1f;

    private Context context;
    private String backgroundImagePath;
    private int templateId;
    private int colorOptionId;
    private String templateText;
    private float outputWidth;
    private float outputHeight;
    private float templateWidth;
    private float templateHeight;
    /**
     * Time marks sent once with SetTimeArray after loading. The array stays empty unless the mask
     * or blink handler replaces it.
     */
    private float timeArray[] = new float[0];
    int totalItemCounts = 0;
    int processedItemCount = 0;
    private RenderedProgress renderedProgress = null;

    /**
     * Only the constructor's catch block sets this to false, so it reports whether every
     * construction step finished.
     */
    private boolean isObjectInitialized = true;

    /**
     * Set in the catch block when the caught throwable is an UnsatisfiedLinkError, for example
     * when the native library could not be linked.
     */
    private boolean isUnsatisfiedLinkError = false;

    private boolean isOutOfMemoryError = false;

    /**
     * Everything after the renderedProgress and context assignments runs in one try block. A
     * failure at any step, from linking the native library to parsing a color string, leaves the
     * object partly built, with isObjectInitialized false and the cause kept in throwable.
     */
    public TemplateSystemNative(Context context, String backgroundImagePath, int templateId,
                                int colorOptionId, String fontName, String templateText,
                                float templateWidth, float templateHeight,
                                float outputWidth, float outputHeight, int mAnimationType,
                                boolean isWatermarkedBuild, float mPauseTimeFactor,
                                RenderedProgress renderedProgress) {

        this.renderedProgress = renderedProgress;
        this.context = context;
        try {
            // This is the first native call, so a native library that cannot be linked surfaces
            // here as an UnsatisfiedLinkError, which the catch below records.
            native_ptr = CreateObjectNative(context, context.getAssets(),
                    context.getFilesDir().getAbsolutePath());

            this.backgroundImagePath = backgroundImagePath;
            this.templateId = templateId;
            this.colorOptionId = colorOptionId;
            this.fontName = fontName;
            this.templateText = templateText;
            this.templateWidth = templateWidth;
            this.templateHeight = templateHeight;
            this.outputWidth = outputWidth;
            this.outputHeight = outputHeight;
            this.mAnimationType = mAnimationType;
            // The argument is added to the field's initial 1 rather than replacing it.
            this.mPauseTimeFactor += mPauseTimeFactor;

            // The template's full pixel area mapped into the normalized square. For a 720x1280
            // template this gives x 0.21875, y 0, width 0.5625 and height 1.
            float[] arrRect = toNormalizedRect(0, 0, templateWidth, templateHeight);
            // The first layer covers the whole unit square rather than just the template, so any
            // part of the square outside the template area is also filled. The second layer covers
            // only the template area.
            CreateColorBackgroundComponent(native_ptr, 0f, 0f, 1f, 1f, 0xffff00ff);

            CreateColorBackgroundComponent(native_ptr, arrRect[0], arrRect[1],
                    arrRect[2], arrRect[3], 0xff00ff00);

            // A black bitmap of the template's pixel size becomes the default texture background,
            // so the template area is filled even without an image path. Bitmap.createBitmap needs
            // both int sizes to be above zero.
            Bitmap bmpDefaultBg = Bitmap.createBitmap((int) templateWidth, (int) templateHeight,
                    Bitmap.Config.ARGB_8888);
            bmpDefaultBg.eraseColor(Color.BLACK);
            int defaultBgTexture = TextureHelper.loadTextureWithBitamp(bmpDefaultBg);
            CreateTextureBackgroundComponent(native_ptr, arrRect[0], arrRect[1],
                    arrRect[2], arrRect[3], defaultBgTexture);

            // When an image path is given, a second texture background is added after the black
            // one. The image bitmap is obtained from ImageUtils for the output width and height.
            if (backgroundImagePath != null) {
                arrRect = toNormalizedRect(0, 0, templateWidth, templateHeight);
                int backgroundTexture = TextureHelper.loadTextureWithBitamp(
                        ImageUtils.getImageBitmapBestSize(backgroundImagePath, context,
                                outputWidth, outputHeight));
                CreateTextureBackgroundComponent(native_ptr, arrRect[0], arrRect[1],
                        arrRect[2], arrRect[3], backgroundTexture);
            }

            DatabaseHandler db = DatabaseHandler.getDbHandler(context);
            TemplateInfo templateInfo = db.getTemplateByID(templateId);
            // A colorOptionId of 0 or below falls back to the template's own default color option.
            ColorOptionInfo colorOptionInfo = (colorOptionId > 0) ?
                    db.getColorOptionInfoById(colorOptionId) :
                    db.getColorOptionInfoById(templateInfo.getCOLOR_OPTION_ID());
            db.close();

            ArrayList<ComponentInfo> componentInfoList =
                    db.getComponentList(templateInfo.getTEMPLATE_ID());
            // Components are loaded in list order. Text handlers overwrite totalTimeInSec, and the
            // mask and blink handlers replace timeArray, so the last such component decides both
            // values.
            for (int i = 0; i < componentInfoList.size(); i++) {
                ComponentInfo componentInfo = componentInfoList.get(i);

                // The override applies to every component, including backgrounds, which never read
                // the font.
                if (fontName != null) componentInfo.setTEXT_FONT(fontName);

                loadComponent(componentInfo, colorOptionInfo);
            }
            // Both values are sent only after the loop, because the handlers keep changing them
            // until the last component is loaded.
            SetTimeArray(native_ptr, timeArray);
            SetAnimationTotalTime(native_ptr, totalTimeInSec);

            // The watermark is scaled from the output width. With output width 1080 and template
            // width 720, the ratio is 1.5, so the 2 dp padding is also multiplied by 1.5. Its rect
            // sits at the bottom-right corner, one padding away from both edges, and is computed
            // from output pixel sizes before normalization.
            if (isWatermarkedBuild) {
                float bitmapRatio = outputWidth / templateWidth;
                Bitmap bmpWatermark = ImageUtils.getWatermarkBitmap(context,
                        (int) outputWidth, bitmapRatio);
                float padding = ImageUtils.dpToPx(context, 2f) * bitmapRatio;
                arrRect = toNormalizedRect(
                        outputWidth - bmpWatermark.getWidth() - padding,
                        outputHeight - bmpWatermark.getHeight() - padding,
                        bmpWatermark.getWidth(), bmpWatermark.getHeight());
                int watermarkTexture = TextureHelper.loadTextureWithBitamp(bmpWatermark);
                CreateWatermarkComponent(native_ptr, arrRect[0], arrRect[1],
                        arrRect[2], arrRect[3], watermarkTexture);
            }
        } catch (Error | Exception exp) {
            this.throwable = exp;
            isObjectInitialized = false;

            if (throwable instanceof java.lang.UnsatisfiedLinkError)
                isUnsatisfiedLinkError = true;
            if (throwable instanceof java.lang.OutOfMemoryError)
                isOutOfMemoryError = true;
        }
    }

    /**
     * Maps a template pixel rect into a square whose side is templateHeight. x is first shifted by
     * (templateHeight - templateWidth) / 2, then all four values are divided by templateHeight.
     * For a landscape 1280x720 template the shift is -280, so x 0 maps to -280 / 720, about
     * -0.389, and x 1280 maps to about 1.389.
     */
    public float[] toNormalizedRect(float x, float y, float w, float h) {
        float[] val = new float[4];
        val[0] = (x + (templateHeight - templateWidth) / 2) / templateHeight;
        // The offset term here is always zero, so y is only divided by templateHeight.
        val[1] = (y + (templateHeight - templateHeight) / 2) / templateHeight;
        val[2] = w / templateHeight;
        val[3] = h / templateHeight;
        return val;
    }

    /**
     * Applies the same mapping as toNormalizedRect to a single point.
     */
    public float[] toNormalizedPoint(float x, float y) {
        float[] val = new float[2];
        val[0] = (x + (templateHeight - templateWidth) / 2) / templateHeight;
        val[1] = (y + (templateHeight - templateHeight) / 2) / templateHeight;
        return val;
    }

    /**
     * Dispatches on the component type string. Any type not listed, including a misspelled one, is
     * skipped without error. Every text handler reads templateText, and only TEXT_MASK passes true
     * as the final argument.
     */
    private void loadComponent(ComponentInfo componentInfo, ColorOptionInfo colorOptionInfo) {
        switch (componentInfo.getCOMPONENT_TYPE()) {

            case "BACKGROUND": {
                loadBackgroundComponent(componentInfo, colorOptionInfo);
            }
            break;

            case "BACKGROUND_BLINK": {
                loadBlinkBackgroundComponent(componentInfo, colorOptionInfo);
            }
            break;

            case "TEXT_DOWN_TOWN": {
                addTextAsDownTown(templateText, componentInfo, colorOptionInfo,
                        templateWidth, templateHeight);
            }
            break;

            case "TEXT_DISPLAY": {
                addTextAsDisplayWords(templateText, componentInfo, colorOptionInfo,
                        templateWidth, templateHeight, false);
            }
            break;

            case "TEXT_TREND": {
                addTextAsTrendLines(templateText, componentInfo, colorOptionInfo,
                        templateWidth, templateHeight);
            }
            break;

            case "TEXT_SPLIT_LINE": {
                addTextAsSplitLines(templateText, componentInfo, colorOptionInfo,
                        templateWidth, templateHeight);
            }
            break;

            case "MAGIC_LINE": {
                addMagicLine(templateText, componentInfo, colorOptionInfo,
                        templateWidth, templateHeight, false);
            }
            break;

            case "TEXT_COUNT_DOWN": {
                addTextAsCountDown(templateText, componentInfo, colorOptionInfo,
                        templateWidth, templateHeight, false);
            }
            break;

            case "TEXT_FRAMED": {
                addTextAsFramed(templateText, componentInfo, colorOptionInfo,
                        templateWidth, templateHeight, false);
            }
            break;

            case "TEXT_MASK": {
                addTextAsMask(templateText, componentInfo, colorOptionInfo,
                        templateWidth, templateHeight, true);
            }
            break;

            case "TEXT_BLINK": {
                addTextAsBlink(templateText, componentInfo, colorOptionInfo,
                        templateWidth, templateHeight, false);
            }
            break;

            case "TEXT_DASH": {
                addTextAsDash(templateText, componentInfo, colorOptionInfo,
                        templateWidth, templateHeight);
            }
            break;

            default:
                break;
        }
    }

    /**
     * Stored rects are fractions of the template size. They are scaled to template pixels and then
     * mapped by toNormalizedRect. Color.parseColor throws IllegalArgumentException for a string it
     * cannot parse, and the constructor's catch then marks initialization as failed.
     */
    private void loadBackgroundComponent(ComponentInfo componentInfo,
                                         ColorOptionInfo colorOptionInfo) {
        float[] arrRect = toNormalizedRect(
                componentInfo.getPOS_X() * templateWidth,
                componentInfo.getPOS_Y() * templateHeight,
                componentInfo.getWIDTH() * templateWidth,
                componentInfo.getHEIGHT() * templateHeight);

        switch (colorOptionInfo.getBACKGROUND_TYPE()) {

            case "SOLID": {
                CreateColorBackgroundComponent(native_ptr, arrRect[0], arrRect[1],
                        arrRect[2], arrRect[3],
                        Color.parseColor(colorOptionInfo.getSOLID_COLOR()));
            }
            break;

            case "GRADIENT": {
                CreateGradientBackgroundComponent(native_ptr, arrRect[0], arrRect[1],
                        arrRect[2], arrRect[3],
                        Color.parseColor(colorOptionInfo.getSTART_COLOR()),
                        Color.parseColor(colorOptionInfo.getEND_COLOR()),
                        colorOptionInfo.getTEXTURE_TYPE());
            }
            break;

            case "ANIMATED": {
                CreateAnimatedBackgroundComponent(native_ptr, arrRect[0], arrRect[1],
                        arrRect[2], arrRect[3],
                        Color.parseColor(colorOptionInfo.getSOLID_COLOR()),
                        colorOptionInfo.getTEXTURE_TYPE());
            }
            break;

            // An IMAGE color option adds no component here.
            case "IMAGE": {

            }
            break;

            default:
                break;
        }
    }

    /**
     * Rects are handled as in loadBackgroundComponent, but every variant gets a two-color array:
     * the background color first, then the text color. Only the SOLID variant passes the
     * component's start, in, hold and out times; the GRADIENT and ANIMATED calls take no timing
     * arguments.
     */
    private void loadBlinkBackgroundComponent(ComponentInfo componentInfo,
                                              ColorOptionInfo colorOptionInfo) {
        float startTime = componentInfo.getSTART_TIME();
        float inTime = componentInfo.getCOMING_IN_TIME();
        float holdTime = componentInfo.getPAUSE_TIME();
        float outTime = componentInfo.getGOING_OUT_TIME();
        int textColor = Color.parseColor(colorOptionInfo.getTEXT_COLOR());

        float[] arrRect = toNormalizedRect(
                componentInfo.getPOS_X() * templateWidth,
                componentInfo.getPOS_Y() * templateHeight,
                componentInfo.getWIDTH() * templateWidth,
                componentInfo.getHEIGHT() * templateHeight);

        switch (colorOptionInfo.getBACKGROUND_TYPE()) {

            case "SOLID": {
                int color = Color.parseColor(colorOptionInfo.getSOLID_COLOR());
                CreateColorBlinkBackgroundComponent(native_ptr, arrRect[0], arrRect[1],
                        arrRect[2], arrRect[3],
                        new int[]{color, textColor},
                        startTime, inTime, holdTime, outTime);
            }
            break;

            case "GRADIENT": {
                int startColor = Color.parseColor(colorOptionInfo.getSTART_COLOR());
                CreateGradientBlinkBackgroundComponent(native_ptr, arrRect[0], arrRect[1],
                        arrRect[2], arrRect[3],
                        new int[]{startColor, textColor},
                        Color.parseColor(colorOptionInfo.getEND_COLOR()),
                        colorOptionInfo.getTEXTURE_TYPE());
            }
            break;

            case "ANIMATED": {
                int color = Color.parseColor(colorOptionInfo.getSOLID_COLOR());
                CreateAnimatedBlinkBackgroundComponent(native_ptr, arrRect[0], arrRect[1],
                        arrRect[2], arrRect[3],
                        new int[]{color, textColor},
                        colorOptionInfo.getTEXTURE_TYPE());
            }
            break;

            default:
                break;
        }
    }

    /**
     * Renders the whole text into one texture and shows it with no animation in any phase. The
     * frame rect and the text rect are the same rect, divided by template width and height rather
     * than passed through toNormalizedRect.
     */
    private void addText(String text, ComponentInfo componentInfo,
                         ColorOptionInfo colorOptionInfo,
                         float templateWidth, float templateHeight) {
        // The text color string is parsed first, so an unparseable value throws before any bitmap
        // is built.
        int textColor = Color.parseColor(colorOptionInfo.getTEXT_COLOR());
        float posX = componentInfo.getPOS_X() * templateWidth;
        float posY = componentInfo.getPOS_Y() * templateHeight;
        float width = componentInfo.getWIDTH() * templateWidth;
        float height = componentInfo.getHEIGHT() * templateHeight;
        RectF areaRect = new RectF(posX, posY, posX + width, posY + height);

        // The whole text is rendered into a single bitmap sized by areaRect and uploaded as one
        // texture.
        int textTexture = TextureHelper.loadTextureWithBitamp(
                TextUtils.getTextBitmap(context, text, areaRect,
                        componentInfo.getTEXT_FONT(), textColor));
        CreateTextComponent(native_ptr, posX / templateWidth, posY / templateHeight,
                width / templateWidth, height / templateHeight,
                posX / templateWidth, posY / templateHeight,
                width / templateWidth, height / templateHeight, 0,
                textTexture, componentInfo.getSTART_TIME(),
                componentInfo.getCOMING_IN_TIME(), componentInfo.getPAUSE_TIME(),
                componentInfo.getGOING_OUT_TIME(), getAnimationType("NO_ANIM"),
                getAnimationType("NO_ANIM"),
                getAnimationType("NO_ANIM"),
                getAnimationType("NO_ANIM"),
                getAnimationType("NO_ANIM"),
                getAnimationType("NO_ANIM"));
    }

    /**
     * Shows the uppercased text line by line. Each line flies in from the top one inTime after the
     * previous one, and all lines fly out to the bottom together. updateHeightArea runs first, so
     * the layout uses the shrunk and re-centered area.
     */
    private void addTextAsDownTown(String text, ComponentInfo componentInfo,
                                   ColorOptionInfo colorOptionInfo,
                                   float templateWidth, float templateHeight) {
        updateHeightArea(componentInfo, text);
        int textColor = Color.parseColor(colorOptionInfo.getTEXT_COLOR());
        text = text.toUpperCase();
        float posX = componentInfo.getPOS_X() * templateWidth;
        float posY = componentInfo.getPOS_Y() * templateHeight;
        float width = componentInfo.getWIDTH() * templateWidth;
        float height = componentInfo.getHEIGHT() * templateHeight;
        // Both margins are zero, so areaRect is exactly the component area in template pixels.
        float wLefectMargin = width * 0f;
        float hLefectMargin = height * 0f;
        RectF areaRect = new RectF(posX + wLefectMargin, posY + hLefectMargin,
                posX + width - 2 * wLefectMargin, posY + height - 2 * hLefectMargin);

        ArrayList<TextLineInfo> textLineInfoList =
                TextUtils.getStringDisplayLineInfoList(context, text,
                        componentInfo.getTEXT_FONT(), areaRect, true, false);

        int numberOfLines = textLineInfoList.size();
        // An empty layout returns before totalTimeInSec is touched, so any earlier component's
        // total stays in place.
        if (numberOfLines == 0) return;

        RectF trackRect = new RectF(width, height, 0f, 0f);
        for (int i = 0; i < numberOfLines; i++) {
            RectF boundingRect = textLineInfoList.get(i).getBoundingRect();
            trackRect.left = Math.min(trackRect.left, boundingRect.left);
            trackRect.top = Math.min(trackRect.top, boundingRect.top);
            trackRect.right = Math.max(trackRect.right, boundingRect.width());
            trackRect.bottom = trackRect.bottom + boundingRect.height();
        }
        // Half of the unused height, which centers the stacked lines vertically. With an area 400
        // high and lines totaling 120, every line is pushed down by 140.
        float diffHeight = (areaRect.height() - trackRect.bottom) / 2f;

        float startTime = componentInfo.getSTART_TIME();
        float inTime = componentInfo.getCOMING_IN_TIME();
        float holdTime = componentInfo.getPAUSE_TIME();
        float outTime = componentInfo.getGOING_OUT_TIME();

        // The same entry, hold and exit codes are passed twice, filling both sets of animation
        // arguments.
        float entryAnimation = getAnimationType("LOCAL_FLY_IN_TOP");
        float holdAnimation = getAnimationType("NO_ANIM");
        float exitAnimation = getAnimationType("LOCAL_FLY_OUT_BOTTOM");

        for (int i = 0; i < numberOfLines; i++) {
            TextLineInfo textLineInfo = textLineInfoList.get(i);

            int lineTex = TextureHelper.loadTextureWithBitamp(
                    TextUtils.getLineInfoBitmap(context, textLineInfo, textColor));
            RectF boundingRect = textLineInfo.getBoundingRect();

            // Every line starts at the area's left edge; the line's own left offset is not added.
            float lineX = areaRect.left;
            float lineY = areaRect.top + boundingRect.top + diffHeight;
            float lineWidth = boundingRect.width();
            float lineHeight = boundingRect.height();

            float[] arrrect = toNormalizedRect(lineX, lineY, lineWidth, lineHeight);
            CreateTextComponent(native_ptr, arrrect[0], arrrect[1], arrrect[2], arrrect[3],
                    trackRect.left / templateWidth, trackRect.top / templateHeight,
                    trackRect.right / templateWidth, trackRect.bottom / templateHeight, 0,
                    lineTex, startTime + (inTime * i), inTime,
                    (holdTime + mPauseTimeFactor + (inTime * (numberOfLines - (i + 1)))), outTime,
                    entryAnimation, holdAnimation, exitAnimation,
                    entryAnimation, holdAnimation, exitAnimation);
        }

        // The shared exit moment plus outTime. With the numbers above and out 0.5, the total is 0
        // + 1.5 + 2 + 1 + 0.5 = 5.
        totalTimeInSec = startTime + (numberOfLines * inTime) +
                holdTime + mPauseTimeFactor + outTime;
    }

    /**
     * Uses the same staggered timing as addTextAsDownTown, but lines fly in from the left, and the
     * text is trimmed before being uppercased. Lines containing '#' are split into words, so that
     * marked words get a punch-colored block behind them.
     */
    private void addTextAsTrendLines(String text, ComponentInfo componentInfo,
                                     ColorOptionInfo colorOptionInfo,
                                     float templateWidth, float templateHeight) {
        updateHeightArea(componentInfo, text);
        int textColor = Color.parseColor(colorOptionInfo.getTEXT_COLOR());
        text = text.trim().toUpperCase();
        float posX = componentInfo.getPOS_X() * templateWidth;
        float posY = componentInfo.getPOS_Y() * templateHeight;
        float width = componentInfo.getWIDTH() * templateWidth;
        float height = componentInfo.getHEIGHT() * templateHeight;
        float wLefectMargin = width * 0f;
        float hLefectMargin = height * 0f;
        RectF areaRect = new RectF(posX + wLefectMargin, posY + hLefectMargin,
                posX + width - 2 * wLefectMargin, posY + height - 2 * hLefectMargin);

        ArrayList<TextLineInfo> textLineInfoList =
                TextUtils.getStringDisplayLineInfoList(context, text,
                        componentInfo.getTEXT_FONT(), areaRect, false, true);

        int numberOfLines = textLineInfoList.size();
        // With no lines, the method returns before totalTimeInSec is touched.
        if (numberOfLines == 0) return;

        RectF trackRect = new RectF(width, height, 0f, 0f);
        for (int i = 0; i < numberOfLines; i++) {
            RectF boundingRect = textLineInfoList.get(i).getBoundingRect();
            trackRect.left = Math.min(trackRect.left, boundingRect.left);
            trackRect.top = Math.min(trackRect.top, boundingRect.top);
            trackRect.right = Math.max(trackRect.right, boundingRect.width());
            trackRect.bottom = trackRect.bottom + boundingRect.height();
        }
        float diffHeight = (areaRect.height() - trackRect.bottom) / 2f;

        float startTime = componentInfo.getSTART_TIME();
        float inTime = componentInfo.getCOMING_IN_TIME();
        float holdTime = componentInfo.getPAUSE_TIME();
        float outTime = componentInfo.getGOING_OUT_TIME();

        for (int i = 0; i < numberOfLines; i++) {
            TextLineInfo textLineInfo = textLineInfoList.get(i);
            String subText = textLineInfo.getText();

            // lines marked with "#" contain highlighted words animated word by word
            if (subText.contains("#")) {
                ArrayList<TextLineInfo> wordInfoList =
                        TextUtils.getStringWordsInfoList(context, subText,
                                componentInfo.getTEXT_FONT(), textLineInfo.getBoundingRect());

                // All words of a marked line share the line's start and its lengthened hold, so
                // the line still leaves together with the unmarked lines.
                float defStartTime = startTime + (inTime * i);
                float defHoldTime = holdTime + mPauseTimeFactor + (inTime * (numberOfLines - (i + 1)));
                float defOutTime = outTime;
                RectF wordRect = textLineInfo.getBoundingRect();

                for (int j = 0; j < wordInfoList.size(); j++) {
                    TextLineInfo wordInfo = wordInfoList.get(j);
                    RectF boundingRect = wordInfo.getBoundingRect();

                    float lineWidth = boundingRect.width();
                    // A word's x adds the area left, the line's offset and the word's offset
                    // within the line. Every word takes the line's top and the line's height
                    // rather than its own.
                    float lineX = areaRect.left + wordRect.left + boundingRect.left;
                    float lineY = areaRect.top + wordRect.top + diffHeight;
                    float lineHeight = wordRect.height();

                    float[] arrrect = toNormalizedRect(lineX, lineY, lineWidth, lineHeight);
                    if (wordInfo.getText().contains("#")) {
                        // Bitmap.createBitmap requires both sizes to be above zero, so a word box
                        // that truncates to 0 pixels throws, and the constructor's catch records
                        // the failure. The block's normalized height is 0.002 smaller than the
                        // word box.
                        Bitmap bmpRec = Bitmap.createBitmap((int) lineWidth, (int) lineHeight,
                                Bitmap.Config.ARGB_8888);
                        bmpRec.eraseColor(Color.parseColor(colorOptionInfo.getPUNCH_COLOR()));
                        int defaultBgTexture = TextureHelper.loadTextureWithBitamp(bmpRec);
                        CreateTextComponent(native_ptr, arrrect[0], arrrect[1], arrrect[2], arrrect[3] - 0.002f,
                                trackRect.left / templateWidth, trackRect.top / templateHeight,
                                trackRect.right / templateWidth, trackRect.bottom / templateHeight, 0,
                                defaultBgTexture, defStartTime, inTime, defHoldTime, defOutTime,
                                getAnimationType("LOCAL_FLY_IN_LEFT"),
                                getAnimationType("NO_ANIM"),
                                getAnimationType("LOCAL_FLY_OUT_BOTTOM"),
                                getAnimationType("LOCAL_FLY_IN_LEFT"),
                                getAnimationType("NO_ANIM"),
                                getAnimationType("LOCAL_FLY_OUT_BOTTOM"));

                        // The marked word's text enters one inTime after its block, and its hold
                        // is cut by the same inTime. Both therefore start leaving at the same
                        // moment.
                        int lineTex = TextureHelper.loadTextureWithBitamp(
                                TextUtils.getLineInfoBitmap(context, wordInfo, textColor));
                        CreateTextComponent(native_ptr, arrrect[0], arrrect[1], arrrect[2], arrrect[3],
                                trackRect.left / templateWidth, trackRect.top / templateHeight,
                                trackRect.right / templateWidth, trackRect.bottom / templateHeight, 0,
                                lineTex, defStartTime + inTime, inTime, defHoldTime - inTime, defOutTime,
                                getAnimationType("LOCAL_FLY_IN_BOTTOM"),
                                getAnimationType("NO_ANIM"),
                                getAnimationType("LOCAL_FLY_OUT_BOTTOM"),
                                getAnimationType("LOCAL_FLY_IN_BOTTOM"),
                                getAnimationType("NO_ANIM"),
                                getAnimationType("LOCAL_FLY_OUT_BOTTOM"));
                    } else {
                        int lineTex = TextureHelper.loadTextureWithBitamp(
                                TextUtils.getLineInfoBitmap(context, wordInfo, textColor));
                        CreateTextComponent(native_ptr, arrrect[0], arrrect[1], arrrect[2], arrrect[3],
                                trackRect.left / templateWidth, trackRect.top / templateHeight,
                                trackRect.right / templateWidth, trackRect.bottom / templateHeight, 0,
                                lineTex, defStartTime, inTime, defHoldTime, defOutTime,
                                getAnimationType("LOCAL_FLY_IN_LEFT"),
                                getAnimationType("NO_ANIM"),
                                getAnimationType("LOCAL_FLY_OUT_BOTTOM"),
                                getAnimationType("LOCAL_FLY_IN_LEFT"),
                                getAnimationType("NO_ANIM"),
                                getAnimationType("LOCAL_FLY_OUT_BOTTOM"));
                    }
                }
            } else {
                // Unlike in addTextAsDownTown, unmarked lines here add the line's own left offset
                // to the area left.
                int lineTex = TextureHelper.loadTextureWithBitamp(
                        TextUtils.getLineInfoBitmap(context, textLineInfo, textColor));
                RectF boundingRect = textLineInfo.getBoundingRect();

                float lineWidth = boundingRect.width();
                float lineX = areaRect.left + boundingRect.left;
                float lineY = areaRect.top + boundingRect.top + diffHeight;
                float lineHeight = boundingRect.height();

                float defStartTime = startTime + (inTime * i);
                float defHoldTime = holdTime + mPauseTimeFactor + (inTime * (numberOfLines - (i + 1)));
                float defOutTime = outTime;

                float[] arrrect = toNormalizedRect(lineX, lineY, lineWidth, lineHeight);
                CreateTextComponent(native_ptr, arrrect[0], arrrect[1], arrrect[2], arrrect[3],
                        trackRect.left / templateWidth, trackRect.top / templateHeight,
                        trackRect.right / templateWidth, trackRect.bottom / templateHeight, 0,
                        lineTex, defStartTime, inTime, defHoldTime, defOutTime,
                        getAnimationType("LOCAL_FLY_IN_LEFT"),
                        getAnimationType("NO_ANIM"),
                        getAnimationType("LOCAL_FLY_OUT_BOTTOM"),
                        getAnimationType("LOCAL_FLY_IN_LEFT"),
                        getAnimationType("NO_ANIM"),
                        getAnimationType("LOCAL_FLY_OUT_BOTTOM"));
            }
        }

        // Uses the same formula as addTextAsDownTown, so a trend component ends at the shared exit
        // moment plus outTime.
        totalTimeInSec = startTime + (numberOfLines * inTime) +
                holdTime + mPauseTimeFactor + outTime;
    }

    /**
     * Shows one line at a time in the same vertically centered spot. For each line, a rectangle in
     * the text color slides from the previous line's horizontal span to the current line's span.
     * The line itself is drawn in the background-derived color chosen below.
     */
    private void addTextAsDisplayWords(String text, ComponentInfo componentInfo,
                                       ColorOptionInfo colorOptionInfo,
                                       float templateWidth, float templateHeight,
                                       boolean useDownTownEffect) {

        // The punch color is only the fallback. SOLID and ANIMATED backgrounds use their solid
        // color, and GRADIENT uses its start color.
        int defaultColor = Color.parseColor(colorOptionInfo.getPUNCH_COLOR());

        if (colorOptionInfo.getBACKGROUND_TYPE().equals("SOLID") ||
                colorOptionInfo.getBACKGROUND_TYPE().equals("ANIMATED"))
            defaultColor = Color.parseColor(colorOptionInfo.getSOLID_COLOR());
        else if (colorOptionInfo.getBACKGROUND_TYPE().equals("GRADIENT"))
            defaultColor = Color.parseColor(colorOptionInfo.getSTART_COLOR());

        // After trimming, runs of spaces collapse to one space; newlines are kept.
        text = text.trim().replaceAll(" +", " ");
        float posX = componentInfo.getPOS_X() * templateWidth;
        float posY = componentInfo.getPOS_Y() * templateHeight;
        float width = componentInfo.getWIDTH() * templateWidth;
        float height = componentInfo.getHEIGHT() * templateHeight;
        RectF areaRect = new RectF(posX, posY, posX + width, posY + height);

        ArrayList<TextLineInfo> textLineInfoList =
                TextUtils.getStringDisplayLineInfoList(context, text,
                        componentInfo.getTEXT_FONT(), areaRect, true, false);

        // There is no empty check here: with no lines the loop is skipped and totalTimeInSec
        // becomes startTime.
        int numberOfLines = textLineInfoList.size();

        float startTime = componentInfo.getSTART_TIME();
        float inTime = componentInfo.getCOMING_IN_TIME();
        float holdTime = componentInfo.getPAUSE_TIME();
        float outTime = componentInfo.getGOING_OUT_TIME();

        // the highlight rectangle moves from the previous line's range to the current one
        float prevStartX = 0f;
        float prevEndX = 0f;

        for (int i = 0; i < numberOfLines; i++) {

            TextLineInfo textLineInfo = textLineInfoList.get(i);
            RectF boundingRect = textLineInfo.getBoundingRect();

            // Each line is centered on its own height rather than the stack's, so consecutive
            // lines occupy the same vertical band.
            float diffHeight = (areaRect.height() - boundingRect.height()) / 2;

            int lineTex = TextureHelper.loadTextureWithBitamp(
                    TextUtils.getLineInfoBitmap(context, textLineInfo, defaultColor));

            float paddingFactor = 0.02f;

            // pX, pY, pW and pH are fractions of the template width and height, not
            // normalized-square values. They are converted back to pixels for toNormalizedRect
            // below.
            float pX = (posX + boundingRect.left) / templateWidth;
            float pY = (posY + diffHeight) / templateHeight;
            float pW = boundingRect.width() / templateWidth;
            float pH = boundingRect.height() / templateHeight;
            // Line i starts after i full rounds of in time plus hold time plus pause factor. With
            // start 0, in 0.5, hold 1 and pause factor 1, lines start at 0, 2.5 and 5.
            float pT = startTime + (inTime * i) + (i * (holdTime + mPauseTimeFactor));
            float pH_Time = (holdTime + mPauseTimeFactor);
            // The highlight span is the line's width plus 0.02 of the template width on each side.
            float pStartX = pX - paddingFactor;
            float pEndX = pX + pW + paddingFactor;

            // The first rectangle starts from the full span 0 to 1 and narrows onto the first
            // line.
            if (i == 0) {
                prevStartX = 0f;
                prevEndX = 1f;
            }

            // The rectangle is registered on the full template area. pY and pH give its vertical
            // band, and the previous and current spans are x values in template-width fractions.
            float[] parrRect = toNormalizedRect(0, 0, templateWidth, templateHeight);
            CreateAnimatedRectComponent(native_ptr, parrRect[0], parrRect[1],
                    parrRect[2], parrRect[3],
                    pY, pH, prevStartX, prevEndX, pStartX, pEndX,
                    Color.parseColor(colorOptionInfo.getTEXT_COLOR()),
                    pT, inTime, pH_Time, outTime);

            float[] arrrect = toNormalizedRect(
                    pX * templateWidth, pY * templateHeight,
                    pW * templateWidth, pH * templateHeight);

            // Only the last line's text component gets an out time of 0; its rectangle was already
            // registered above with the original outTime.
            if (((numberOfLines - 1) == i)) {
                outTime = 0f;
            }

            CreateTextComponent(native_ptr, arrrect[0], arrrect[1], arrrect[2], arrrect[3],
                    pX, pY, pW, pH, 0,
                    lineTex, pT, inTime, pH_Time, outTime,
                    getAnimationType("LOCAL_FLY_IN_TOP"),
                    getAnimationType("NO_ANIM"),
                    getAnimationType("LOCAL_FLY_OUT_BOTTOM"),
                    getAnimationType("LOCAL_FLY_IN_TOP"),
                    getAnimationType("NO_ANIM"),
                    getAnimationType("LOCAL_FLY_OUT_BOTTOM"));

            // The current span becomes the span from which the next line's rectangle starts
            // moving.
            prevStartX = pStartX;
            prevEndX = pEndX;
        }

        // Ends when the last line's hold ends, with no out time. With the numbers above, 0 + 1.5 +
        // 3 times 2 gives 7.5, which equals 5 + 0.5 + 2 for the last line.
        totalTimeInSec = startTime + (numberOfLines * inTime) +
                (numberOfLines * (holdTime + mPauseTimeFactor));
    }

    /**
     * Cuts each line bitmap into left and right halves that slide in from opposite sides and meet.
     * It then draws four short vertical segments at the horizontal center, two above and two below
     * the middle. Every line uses the same start time, and the text keeps its case.
     */
    private void addTextAsSplitLines(String text, ComponentInfo componentInfo,
                                     ColorOptionInfo colorOptionInfo,
                                     float templateWidth, float templateHeight) {
        updateHeightArea(componentInfo, text);
        int textColor = Color.parseColor(colorOptionInfo.getTEXT_COLOR());
        float posX = componentInfo.getPOS_X() * templateWidth;
        float posY = componentInfo.getPOS_Y() * templateHeight;
        float width = componentInfo.getWIDTH() * templateWidth;
        float height = componentInfo.getHEIGHT() * templateHeight;
        RectF areaRect = new RectF(posX, posY, posX + width, posY + height);
        float inTime = componentInfo.getCOMING_IN_TIME();
        float goOutTime = componentInfo.getGOING_OUT_TIME();
        ArrayList<TextLineInfo> textLineInfoList =
                TextUtils.getStringLineInfoList(context, text,
                        componentInfo.getTEXT_FONT(), areaRect);

        int numberOfLines = textLineInfoList.size();
        // An empty layout returns before any divider segments are added and before totalTimeInSec
        // changes.
        if (numberOfLines == 0) return;

        float startTime = componentInfo.getSTART_TIME();
        // The hold is the stored pause multiplied by the line count, so 3 lines with pause 1 hold
        // for 3 seconds.
        float holdTime = componentInfo.getPAUSE_TIME() * numberOfLines;
        float outTime = componentInfo.getGOING_OUT_TIME();

        RectF trackRect = new RectF(width, height, 0f, 0f);
        for (int i = 0; i < numberOfLines; i++) {
            RectF boundingRect = textLineInfoList.get(i).getBoundingRect();
            // Unlike the other handlers, left and top here include the area's own offset.
            trackRect.left = Math.min(trackRect.left, areaRect.left + boundingRect.left);
            trackRect.top = Math.min(trackRect.top, areaRect.top + boundingRect.top);
            trackRect.right = Math.max(trackRect.right, boundingRect.width());
            trackRect.bottom = trackRect.bottom + boundingRect.height();
        }
        float diffHeight = (areaRect.height() - trackRect.bottom) / 2f;

        for (int i = 0; i < numberOfLines; i++) {
            TextLineInfo textLineInfo = textLineInfoList.get(i);
            Bitmap line = TextUtils.getLineInfoBitmap(context, textLineInfo, textColor);

            // The two halves are cropped with truncated widths. For a 201-pixel line, both halves
            // are 100 pixels wide: A covers columns 0 to 99 and B columns 100 to 199. The full
            // bitmap is recycled right after cropping, so only the two textures may be used
            // afterwards.
            int lineTexA = TextureHelper.loadTextureWithBitamp(Bitmap.createBitmap(line,
                    0, 0, (int) (line.getWidth() / 2f), line.getHeight()));
            int lineTexB = TextureHelper.loadTextureWithBitamp(Bitmap.createBitmap(line,
                    (int) (line.getWidth() / 2f), 0,
                    (int) (line.getWidth() / 2f), line.getHeight()));
            line.recycle();
            RectF boundingRect = textLineInfo.getBoundingRect();

            float lineWidth = boundingRect.width();
            float lineX = areaRect.left + boundingRect.left;
            float lineY = areaRect.top + boundingRect.top + diffHeight;
            float lineHeight = boundingRect.height();

            // A width that is not an exact multiple of 2 gains one pixel. 201 becomes 202, while
            // 200.5 becomes 201.5.
            if ((lineWidth % 2) != 0) lineWidth += 1;

            // The half that enters first holds one inTime longer. The second half enters one
            // inTime later with the plain hold, so both halves leave together.
            float defHoldTime = holdTime + mPauseTimeFactor + inTime;

            float[] arrrect = toNormalizedRect(lineX, lineY, lineWidth, lineHeight);
            float parrRectX = arrrect[0];
            float parrRectY = arrrect[1];
            float parrRectWidth = arrrect[2];
            float parrRectHeight = arrrect[3];

            // Even lines send the right half in first, flying in from the left. Odd lines send the
            // left half first, flying in from the right.
            if ((i % 2) == 0) {
                // x = 1/2 in the normalized square is the template's horizontal center for any
                // aspect ratio, since toNormalizedRect maps templateWidth / 2 to 0.5.
                CreateTextComponent(native_ptr, 1 / 2f, parrRectY,
                        parrRectWidth / 2f, parrRectHeight,
                        trackRect.left / templateWidth, trackRect.top / templateHeight,
                        trackRect.right / templateWidth, trackRect.bottom / templateHeight, 0,
                        lineTexB, startTime, inTime, defHoldTime, goOutTime,
                        getAnimationType("LOCAL_FLY_IN_LEFT"),
                        getAnimationType("NO_ANIM"),
                        getAnimationType("LOCAL_FLY_OUT_RIGHT"),
                        getAnimationType("LOCAL_FLY_IN_LEFT"),
                        getAnimationType("NO_ANIM"),
                        getAnimationType("LOCAL_FLY_OUT_RIGHT"));

                defHoldTime = holdTime + mPauseTimeFactor;
                // The left half is placed at the line's own x and is 0.0008 wider than half the
                // normalized line width.
                CreateTextComponent(native_ptr, parrRectX, parrRectY,
                        parrRectWidth / 2f + 0.0008f, parrRectHeight,
                        trackRect.left / templateWidth, trackRect.top / templateHeight,
                        trackRect.right / templateWidth, trackRect.bottom / templateHeight, 0,
                        lineTexA, startTime + inTime, inTime, defHoldTime, goOutTime,
                        getAnimationType("LOCAL_FLY_IN_RIGHT"),
                        getAnimationType("NO_ANIM"),
                        getAnimationType("LOCAL_FLY_OUT_LEFT"),
                        getAnimationType("LOCAL_FLY_IN_RIGHT"),
                        getAnimationType("NO_ANIM"),
                        getAnimationType("LOCAL_FLY_OUT_LEFT"));
            } else {
                CreateTextComponent(native_ptr, parrRectX, parrRectY,
                        parrRectWidth / 2f + 0.0008f, parrRectHeight,
                        trackRect.left / templateWidth, trackRect.top / templateHeight,
                        trackRect.right / templateWidth, trackRect.bottom / templateHeight, 0,
                        lineTexA, startTime, inTime, defHoldTime, goOutTime,
                        getAnimationType("LOCAL_FLY_IN_RIGHT"),
                        getAnimationType("NO_ANIM"),
                        getAnimationType("LOCAL_FLY_OUT_LEFT"),
                        getAnimationType("LOCAL_FLY_IN_RIGHT"),
                        getAnimationType("NO_ANIM"),
                        getAnimationType("LOCAL_FLY_OUT_LEFT"));

                defHoldTime = holdTime + mPauseTimeFactor;
                CreateTextComponent(native_ptr, 1 / 2f, parrRectY,
                        parrRectWidth / 2f, parrRectHeight,
                        trackRect.left / templateWidth, trackRect.top / templateHeight,
                        trackRect.right / templateWidth, trackRect.bottom / templateHeight, 0,
                        lineTexB, startTime + inTime, inTime, defHoldTime, goOutTime,
                        getAnimationType("LOCAL_FLY_IN_LEFT"),
                        getAnimationType("NO_ANIM"),
                        getAnimationType("LOCAL_FLY_OUT_RIGHT"),
                        getAnimationType("LOCAL_FLY_IN_LEFT"),
                        getAnimationType("NO_ANIM"),
                        getAnimationType("LOCAL_FLY_OUT_RIGHT"));
            }
        }

        // rH is half the text block height as a template-height fraction. yA and yB lie that far
        // from 0.5 on either side, and cYA and cYB are the midpoints between them and 0.5. For a
        // block of 0.4, rH is 0.2, yA 0.7, yB 0.3, cYA 0.6 and cYB 0.4.
        float rH = (trackRect.bottom / templateHeight) / 2f;
        float yA = 1 / 2f + rH;
        float yB = 1 / 2f - rH;
        float cYA = 1 / 2f + (yA - 1 / 2f) / 2f;
        float cYB = 1 / 2f - (1 / 2f - yB) / 2f;
        // All four segments lie at x 0.5. A runs from cYA to yA minus THICKNESS, C from cYA plus
        // THICKNESS to 0.495, B from cYB minus THICKNESS to 0.505, and D from cYB plus THICKNESS
        // to yB. With the numbers above, A runs from 0.6 to 0.695 and D from 0.405 to 0.3.
        float[] startPointA = new float[]{1 / 2f, cYA};
        float[] endPointA = new float[]{1 / 2f, yA - THICKNESS};
        float[] startPointC = new float[]{1 / 2f, cYA + THICKNESS};
        float[] endPointC = new float[]{1 / 2f, 0.495f};
        float[] startPointB = new float[]{1 / 2f, cYB - THICKNESS};
        float[] endPointB = new float[]{1 / 2f, 0.505f};
        float[] startPointD = new float[]{1 / 2f, cYB + THICKNESS};
        float[] endPointD = new float[]{1 / 2f, yB};

        float[] parrRect = toNormalizedRect(0, 0, templateWidth, templateHeight);

        // The segments use fixed timing (start 0, in 1, hold 1, out 1), independent of the
        // component's times.
        CreateLineComponent(native_ptr, parrRect[0], parrRect[1], parrRect[2], parrRect[3],
                startPointA, endPointA, THICKNESS, textColor, 0f, 1, 1f, 1f);
        CreateLineComponent(native_ptr, parrRect[0], parrRect[1], parrRect[2], parrRect[3],
                startPointC, endPointC, THICKNESS, textColor, 0f, 1, 1f, 1f);

        CreateLineComponent(native_ptr, parrRect[0], parrRect[1], parrRect[2], parrRect[3],
                startPointB, endPointB, THICKNESS, textColor, 0f, 1, 1f, 1f);
        CreateLineComponent(native_ptr, parrRect[0], parrRect[1], parrRect[2], parrRect[3],
                startPointD, endPointD, THICKNESS, textColor, 0f, 1, 1f, 1f);

        // Two inTime steps are counted because each line's second half enters one inTime after the
        // first. holdTime here already includes the line-count multiplier.
        totalTimeInSec = startTime + (inTime * 2) + holdTime + mPauseTimeFactor + outTime;
    }

    /**
     * Shows all lines at once inside a padded frame while a magic line component is drawn along
     * the frame's diagonal. The text timing uses the component's start, in and out times, with a
     * fixed 3.2 seconds added to the hold. The diagonal and totalTimeInSec use fixed 4-second
     * phases instead.
     */
    private void addMagicLine(String text, ComponentInfo componentInfo,
                              ColorOptionInfo colorOptionInfo,
                              float templateWidth, float templateHeight,
                              boolean useDownTownEffect) {
        updateHeightArea(componentInfo, text);
        text = text.toUpperCase();
        int textColor = Color.parseColor(colorOptionInfo.getTEXT_COLOR());
        float posX = componentInfo.getPOS_X() * templateWidth;
        float posY = componentInfo.getPOS_Y() * templateHeight;
        float width = componentInfo.getWIDTH() * templateWidth;
        float height = componentInfo.getHEIGHT() * templateHeight;
        RectF areaRect = new RectF(posX, posY, posX + width, posY + height);

        ArrayList<TextLineInfo> textLineInfoList =
                TextUtils.getStringDisplayLineInfoList(context, text,
                        componentInfo.getTEXT_FONT(), areaRect, false, false);

        int numberOfLines = textLineInfoList.size();
        // With no lines, nothing is added and totalTimeInSec keeps its previous value.
        if (numberOfLines == 0) return;

        RectF trackRect = new RectF(width, height, 0f, 0f);
        for (int i = 0; i < numberOfLines; i++) {
            RectF boundingRect = textLineInfoList.get(i).getBoundingRect();
            trackRect.left = Math.min(trackRect.left, boundingRect.left);
            trackRect.top = Math.min(trackRect.top, boundingRect.top);
            trackRect.right = Math.max(trackRect.right, boundingRect.width());
            trackRect.bottom = trackRect.bottom + boundingRect.height();
        }

        float diffHeight = (areaRect.height() - trackRect.bottom) / 2;
        // left centers the widest line horizontally in the component area.
        float left = posX + (width - trackRect.right) / 2;
        float top = posY + trackRect.top + diffHeight;

        float pX;
        float pY;
        float pW;
        float pH;
        // The frame gets padding equal to 5 percent of the longer template side in pixels on each
        // axis, split evenly between both sides. For 1280x720, diff is about 0.0889, which gives
        // 0.05 times 1280 = 64 pixels horizontally and 0.0889 times 720 = 64 pixels vertically.
        if (templateWidth > templateHeight) {
            pX = (left / templateWidth) - 0.025f;
            float diff = (((templateWidth / templateHeight) * 0.05f));
            pY = (top / templateHeight) - (diff / 2);
            pW = (trackRect.right / templateWidth) + 0.05f;
            pH = (trackRect.bottom / templateHeight) + diff;
        } else {
            float diff = (((templateHeight / templateWidth) * 0.05f));
            pX = (left / templateWidth) - (diff / 2);
            pY = (top / templateHeight) - 0.025f;
            pW = (trackRect.right / templateWidth) + diff;
            pH = (trackRect.bottom / templateHeight) + 0.05f;
        }

        float startTime = componentInfo.getSTART_TIME();
        float inTime = componentInfo.getCOMING_IN_TIME();
        float holdTime = componentInfo.getPAUSE_TIME();
        float goOutTime = componentInfo.getGOING_OUT_TIME();

        for (int i = 0; i < numberOfLines; i++) {
            TextLineInfo textLineInfo = textLineInfoList.get(i);
            RectF boundingRect = textLineInfo.getBoundingRect();
            // Every line's box is set to the widest line's width at the shared left, so all line
            // bitmaps come out equally wide. This modifies the RectF that getBoundingRect returned
            // before it is set back.
            boundingRect.left = trackRect.left;
            boundingRect.right = trackRect.left + trackRect.right;
            textLineInfo.setBoundingRect(boundingRect);

            Bitmap line = TextUtils.getLineInfoBitmap(context, textLineInfo, textColor);

            // center the line bitmap horizontally inside the padded frame width
            float lineWidth = pW * templateWidth;
            Bitmap lineBasemap = Bitmap.createBitmap((int) lineWidth,
                    line.getHeight(), line.getConfig());
            Canvas canvas = new Canvas(lineBasemap);
            // The int cast applies to the pixel difference before halving, so a difference of 41.7
            // becomes 41 and places the line at 20.5.
            canvas.drawBitmap(line, (int) (lineWidth - line.getWidth()) / 2f, 0f, null);
            line.recycle();

            int lineTex = TextureHelper.loadTextureWithBitamp(lineBasemap);

            float lineY = areaRect.top + boundingRect.top + diffHeight;
            width = boundingRect.width();

            float[] arrrect = toNormalizedRect(pX * templateWidth, lineY, lineWidth,
                    boundingRect.height());
            // Each line keeps its own y, but its rect starts at the frame's left and spans the
            // full padded width.
            CreateTextComponent(native_ptr, arrrect[0], arrrect[1], arrrect[2], arrrect[3],
                    pX, pY, pW, pH, 0,
                    lineTex, startTime, inTime, holdTime + 3.2f + mPauseTimeFactor, goOutTime,
                    0, 0, 0, 10, 0, 910);
        }

        // After the loop, width equals the widest line width (trackRect.right), so lineStartX
        // equals pX.
        float lineStartX = pX - ((width - trackRect.right) / templateWidth);
        float lineStartY = pY;
        float lineEndX = (lineStartX + pW);
        float lineEndY = (lineStartY + pH);

        float[] startPoint = new float[]{lineStartX, lineStartY};
        float[] endPoint = new float[]{lineEndX, lineEndY};

        // The diagonal runs from (pX, pY) to the opposite frame corner. It is timed with a start
        // of 0, then 4, 0, the hold and 4, where the hold now includes the pause factor.
        float totalAnimationTime = 4;
        holdTime = holdTime + mPauseTimeFactor;

        float[] parrRect = toNormalizedRect(0, 0, templateWidth, templateHeight);
        CreateMagicLineComponent(native_ptr, parrRect[0], parrRect[1], parrRect[2], parrRect[3],
                startPoint, endPoint,
                THICKNESS, textColor, 0f, totalAnimationTime,
                0f, holdTime, totalAnimationTime);

        // The component's start time is ignored here. With hold 2 and pause factor 1, the total is
        // 4 + 3 + 4 = 11.
        totalTimeInSec = totalAnimationTime + holdTime + totalAnimationTime;
    }

    /**
     * Shows one line at a time with a clock-style sweep. For each line, a full-template color
     * block and the line's text are both registered as clock components sweeping between the two
     * angles from getNextAngle. The text and block colors swap on every line, so each line's text
     * takes the color of the previous line's block.
     */
    private void addTextAsCountDown(String text, ComponentInfo componentInfo,
                                    ColorOptionInfo colorOptionInfo,
                                    float templateWidth, float templateHeight,
                                    boolean useDownTownEffect) {
        updateHeightArea(componentInfo, text);

        int textColor = Color.parseColor(colorOptionInfo.getTEXT_COLOR());
        int pColor = Color.parseColor(colorOptionInfo.getPUNCH_COLOR());
        if (colorOptionInfo.getBACKGROUND_TYPE().equals("SOLID") ||
                colorOptionInfo.getBACKGROUND_TYPE().equals("ANIMATED"))
            pColor = Color.parseColor(colorOptionInfo.getSOLID_COLOR());
        else if (colorOptionInfo.getBACKGROUND_TYPE().equals("GRADIENT"))
            pColor = Color.parseColor(colorOptionInfo.getSTART_COLOR());

        text = text.trim().replaceAll(" +", " ");
        float posX = componentInfo.getPOS_X() * templateWidth;
        float posY = componentInfo.getPOS_Y() * templateHeight;
        float width = componentInfo.getWIDTH() * templateWidth;
        float height = componentInfo.getHEIGHT() * templateHeight;
        RectF areaRect = new RectF(posX, posY, posX + width, posY + height);

        ArrayList<TextLineInfo> textLineInfoList =
                TextUtils.getStringDisplayLineInfoList(context, text,
                        componentInfo.getTEXT_FONT(), areaRect, false, false);

        // There is no empty check here: with no lines, only totalTimeInSec is set, to startTime
        // plus outTime.
        int numberOfLines = textLineInfoList.size();

        float startTime = componentInfo.getSTART_TIME();
        float inTime = componentInfo.getCOMING_IN_TIME();
        float holdTime = componentInfo.getPAUSE_TIME();
        float outTime = componentInfo.getGOING_OUT_TIME();

        float[] parrRect = toNormalizedRect(0, 0, templateWidth, templateHeight);

        for (int i = 0; i < numberOfLines; i++) {

            TextLineInfo textLineInfo = textLineInfoList.get(i);
            RectF boundingRect = textLineInfo.getBoundingRect();

            float diffHeight = (areaRect.height() - boundingRect.height()) / 2;

            // pColorA colors the text, pColorB the clock face; they swap on every line
            int pColorB = pColor;
            int pColorA = textColor;

            if ((i % 2) == 0) {
                pColorB = textColor;
                pColorA = pColor;
            }

            int lineTex = TextureHelper.loadTextureWithBitamp(
                    TextUtils.getLineInfoBitmap(context, textLineInfo, pColorA));

            float pX = (posX + boundingRect.left) / templateWidth;
            float pY = (posY + diffHeight) / templateHeight;
            float pW = boundingRect.width() / templateWidth;
            float pH = boundingRect.height() / templateHeight;
            // Uses the same spacing as addTextAsDisplayWords: line i starts after i rounds of in
            // time plus hold time plus pause factor.
            float pT = (i * (holdTime + mPauseTimeFactor)) + (startTime + (inTime * i));
            float pH_Time = (holdTime + mPauseTimeFactor);

            // A fixed 300x300 bitmap filled with the block color becomes the block texture. It is
            // registered over the full template frame with text rect 0, 0, 1, 1.
            Bitmap tempBm = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            tempBm.eraseColor(pColorB);
            int pTex = TextureHelper.loadTextureWithBitamp(tempBm);

            float pS = getNextAngle(i);
            float pE = getNextAngle(i + 1);

            float[] arrrect = toNormalizedRect(pX * templateWidth, pY * templateHeight,
                    pW * templateWidth, pH * templateHeight);
            CreateClockTextComponent(native_ptr, parrRect[0], parrRect[1], parrRect[2], parrRect[3],
                    0, 0, 1, 1, 0,
                    pTex, pS, pE, pT, inTime, pH_Time, outTime,
                    getAnimationType("NO_ANIM"),
                    getAnimationType("NO_ANIM"),
                    getAnimationType("NO_ANIM"),
                    getAnimationType("ROUND_IN"),
                    getAnimationType("NO_ANIM"),
                    getAnimationType("ROUND_OUT"));

            CreateClockTextComponent(native_ptr, arrrect[0], arrrect[1], arrrect[2], arrrect[3],
                    pX, pY, pW, pH, 0,
                    lineTex, pS, pE, pT, inTime, pH_Time, outTime,
                    getAnimationType("NO_ANIM"),
                    getAnimationType("NO_ANIM"),
                    getAnimationType("NO_ANIM"),
                    getAnimationType("ROUND_IN"),
                    getAnimationType("NO_ANIM"),
                    getAnimationType("ROUND_OUT"));
        }
        // Unlike addTextAsDisplayWords, outTime is added once at the end.
        totalTimeInSec = startTime + (numberOfLines * inTime) +
                (numberOfLines * (holdTime + mPauseTimeFactor)) + outTime;
    }

    /**
     * Cycles through 0, 180, 90 and 270 by index modulo 4. A negative index gives a negative
     * remainder, matches no case and returns the final 0.
     */
    private float getNextAngle(int index) {
        index = index % 4;
        if (index == 0) return 0f;
        if (index == 1) return 180f;
        if (index == 2) return 90f;
        if (index == 3) return 270f;
        return 0f;
    }

    /**
     * Builds the same padded frame as addMagicLine. For each line it registers the same texture
     * twice with fixed start times, then adds two half-diagonals and a rectangle outline around
     * the frame. Only the component's pause and out times are read; its start and in times are
     * not.
     */
    private void addTextAsFramed(String text, ComponentInfo componentInfo,
                                 ColorOptionInfo colorOptionInfo,
                                 float templateWidth, float templateHeight,
                                 boolean useDownTownEffect) {
        updateHeightArea(componentInfo, text);
        text = text.toUpperCase();
        int textColor = Color.parseColor(colorOptionInfo.getTEXT_COLOR());
        float posX = componentInfo.getPOS_X() * templateWidth;
        float posY = componentInfo.getPOS_Y() * templateHeight;
        float width = componentInfo.getWIDTH() * templateWidth;
        float height = componentInfo.getHEIGHT() * templateHeight;
        RectF areaRect = new RectF(posX, posY, posX + width, posY + height);

        ArrayList<TextLineInfo> textLineInfoList =
                TextUtils.getStringDisplayLineInfoList(context, text,
                        componentInfo.getTEXT_FONT(), areaRect, false, false);

        int numberOfLines = textLineInfoList.size();
        // With no lines, nothing is added and totalTimeInSec keeps its previous value.
        if (numberOfLines == 0) return;

        RectF trackRect = new RectF(width, height, 0f, 0f);
        for (int i = 0; i < numberOfLines; i++) {
            RectF boundingRect = textLineInfoList.get(i).getBoundingRect();
            trackRect.left = Math.min(trackRect.left, boundingRect.left);
            trackRect.top = Math.min(trackRect.top, boundingRect.top);
            trackRect.right = Math.max(trackRect.right, boundingRect.width());
            trackRect.bottom = trackRect.bottom + boundingRect.height();
        }

        float diffHeight = (areaRect.height() - trackRect.bottom) / 2;
        float left = (width - trackRect.right) / 2 + posX;
        float top = posY + trackRect.top + diffHeight;

        float pX;
        float pY;
        float pW;
        float pH;
        if (templateWidth > templateHeight) {
            pX = (left / templateWidth) - 0.025f;
            float diff = (((templateWidth / templateHeight) * 0.05f));
            pY = (top / templateHeight) - (diff / 2);
            pW = (trackRect.right / templateWidth) + 0.05f;
            pH = (trackRect.bottom / templateHeight) + diff;
        } else {
            float diff = (((templateHeight / templateWidth) * 0.05f));
            pX = (left / templateWidth) - (diff / 2);
            pY = (top / templateHeight) - 0.025f;
            pW = (trackRect.right / templateWidth) + diff;
            pH = (trackRect.bottom / templateHeight) + 0.05f;
        }

        // Copies of the padded frame, used as the text frame of every line and for the line and
        // rectangle geometry.
        float gX = pX;
        float gY = pY;
        float gW = pW;
        float gH = pH;

        float holdTime = componentInfo.getPAUSE_TIME();
        float outTime = componentInfo.getGOING_OUT_TIME();

        for (int i = 0; i < numberOfLines; i++) {
            TextLineInfo textLineInfo = textLineInfoList.get(i);
            RectF boundingRect = textLineInfo.getBoundingRect();
            boundingRect.left = trackRect.left;
            boundingRect.right = trackRect.left + trackRect.right;
            textLineInfo.setBoundingRect(boundingRect);

            Bitmap line = TextUtils.getLineInfoBitmap(context, textLineInfo, textColor);

            int lineTexA = TextureHelper.loadTextureWithBitamp(line);
            int lineTexB = lineTexA;

            // posX accumulates across lines. The first line adds half the gap between the
            // component width and its bitmap width. Since width is then set to the shared line
            // width, each later line adds half of that width minus its own bitmap width.
            posX += (width - line.getWidth()) / 2;
            float parrRectX = posX;

            float defHoldTime = holdTime + mPauseTimeFactor;

            float parrRectY = areaRect.top + boundingRect.top + diffHeight;
            width = boundingRect.width();
            float parrRectWidth = width;
            float parrRectHeight = boundingRect.height();

            float[] arrrect = toNormalizedRect(parrRectX, parrRectY, parrRectWidth, parrRectHeight);
            // The first copy starts at 0.5 s with a 1 s entry, and the second starts at 1 s with a
            // 0.5 s entry, so both finish entering at 1.5 s. Both use the same texture.
            CreateTextComponent(native_ptr, arrrect[0], arrrect[1], arrrect[2], arrrect[3],
                    gX, gY, gW, gH,
                    0.0f, lineTexA, 0.5f, 1f, defHoldTime, outTime,
                    getAnimationType("LOCAL_FLY_IN_LEFT"),
                    getAnimationType("NO_ANIM"), 0f,
                    12f, getAnimationType("NO_ANIM"), -1f);

            CreateTextComponent(native_ptr, arrrect[0], arrrect[1], arrrect[2], arrrect[3],
                    gX, gY, gW, gH, 0f, lineTexB, 1f, 0.5f, defHoldTime, outTime,
                    getAnimationType("LOCAL_FLY_IN_RIGHT"),
                    getAnimationType("NO_ANIM"), getAnimationType("LOCAL_FLY_OUT_LEFT"),
                    13f, getAnimationType("NO_ANIM"), getAnimationType("LOCAL_FLY_OUT_LEFT"));
        }

        // width now equals trackRect.right, so lineStartX equals gX.
        float lineStartX = gX - ((width - trackRect.right) / templateWidth);

        // Both half-diagonals start at the frame center, one ending at (gX, gY + gH) and the other
        // at (gX + gW, gY), so together they span one diagonal. Both use start 0, in 1, hold 0.25
        // and out 1.
        float[] startPoint = new float[]{lineStartX + gW / 2f, gY + gH / 2f};
        float[] endPoint = new float[]{lineStartX, gY + gH};
        float[] parrRect = toNormalizedRect(0, 0, templateWidth, templateHeight);
        CreateLineComponent(native_ptr, parrRect[0], parrRect[1], parrRect[2], parrRect[3], startPoint,
                endPoint, THICKNESS, textColor,
                0f, 1f, 2f / 8f, 1f);

        endPoint = new float[]{lineStartX + gW, gY};

        CreateLineComponent(native_ptr, parrRect[0], parrRect[1], parrRect[2], parrRect[3], startPoint,
                endPoint, THICKNESS, textColor,
                0f, 1f, 2f / 8f, 1f);

        // The outline starts at (gX, gY) with a negative height, begins at 2.25 s and holds only
        // for the pause factor.
        CreateRectangleComponent(native_ptr, parrRect[0], parrRect[1], parrRect[2], parrRect[3],
                new float[]{lineStartX, gY}, gW, -gH, THICKNESS, textColor,
                2.25f, 1f, mPauseTimeFactor, 1f);

        // Reduces to hold + pause factor + 2.5: with hold 2 and pause factor 1, the total is 5.5.
        totalTimeInSec = holdTime + 3.25f - 1.75f + mPauseTimeFactor + 1f;
    }

    /**
     * Runs in two phases. First, words fly in one after another, each taking inTime per character.
     * Then addTextAsMaskSecondPhase shows the text again in a fixed central box. Both phases
     * write word start times into timeArray.
     */
    private void addTextAsMask(String text, ComponentInfo componentInfo,
                               ColorOptionInfo colorOptionInfo,
                               float templateWidth, float templateHeight,
                               boolean useDownTownEffect) {
        text = text.toUpperCase();
        int textColor = Color.parseColor(colorOptionInfo.getTEXT_COLOR());
        // As in the other handlers, SOLID, ANIMATED and GRADIENT backgrounds replace the punch
        // color with their background color. It becomes the second of the two text colors.
        int punchColor = Color.parseColor(colorOptionInfo.getPUNCH_COLOR());
        if (colorOptionInfo.getBACKGROUND_TYPE().equals("SOLID") ||
                colorOptionInfo.getBACKGROUND_TYPE().equals("ANIMATED"))
            punchColor = Color.parseColor(colorOptionInfo.getSOLID_COLOR());
        else if (colorOptionInfo.getBACKGROUND_TYPE().equals("GRADIENT"))
            punchColor = Color.parseColor(colorOptionInfo.getSTART_COLOR());

        float posX = componentInfo.getPOS_X() * templateWidth;
        float posY = componentInfo.getPOS_Y() * templateHeight;
        float width = componentInfo.getWIDTH() * templateWidth;
        float height = componentInfo.getHEIGHT() * templateHeight;
        RectF areaRect = new RectF(posX, posY, posX + width, posY + height);

        ArrayList<TextLineInfo> textWordsInfoList =
                TextUtils.getMaskWordInfoList(context, text,
                        componentInfo.getTEXT_FONT(), areaRect);

        int numberOfLines = textWordsInfoList.size();
        // With no words, the method returns before timeArray, totalTimeInSec or the component area
        // change, and the second phase does not run.
        if (numberOfLines == 0) return;

        float startTime = componentInfo.getSTART_TIME();
        float inTime = componentInfo.getCOMING_IN_TIME();
        float holdTime = componentInfo.getPAUSE_TIME();
        float outTime = componentInfo.getGOING_OUT_TIME();

        // Sized 2n + 1 for n mask words. Slots 0 to n-1 get the phase-one starts, slot n the
        // phase-one end, and addTextAsMaskSecondPhase fills slots n to 2n. This only fits if the
        // second phase yields exactly n words; more would index past the array.
        timeArray = new float[(numberOfLines * 2) + 1];

        for (int i = 0; i < numberOfLines; i++) {
            TextLineInfo textLineInfo = textWordsInfoList.get(i);
            Bitmap line = TextUtils.getLineInfoBitmap(context, textLineInfo, textColor);
            int lineTex = TextureHelper.loadTextureWithBitamp(line);

            RectF boundingRect = textLineInfo.getBoundingRect();
            float diffHeight = (areaRect.height() - boundingRect.height()) / 2f;

            float parrRectX = posX + boundingRect.left;
            float parrRectY = posY + boundingRect.top + diffHeight;
            float parrRectWidth = boundingRect.width();
            float parrRectHeight = boundingRect.height();

            // Each word's entry lasts inTime per character, so "HELLO" with inTime 0.1 takes 0.5
            // s. The next word starts when this one ends.
            float totalWordAnimationTime = inTime * textLineInfo.getText().length();

            timeArray[i] = startTime;

            // The target rect always starts at a quarter of the template width. The text rect is
            // passed in template pixels rather than fractions.
            float[] arrrect = toNormalizedRect(templateWidth * 0.25f,
                    posY + boundingRect.top + diffHeight,
                    parrRectWidth, parrRectHeight);
            CreateBlinkTextComponent(native_ptr, arrrect[0], arrrect[1], arrrect[2], arrrect[3],
                    parrRectX, parrRectY, parrRectWidth, parrRectHeight,
                    0f, lineTex, new int[]{textColor, punchColor},
                    startTime, totalWordAnimationTime, holdTime, outTime,
                    getAnimationType("LOCAL_FLY_IN_MASK"),
                    getAnimationType("NO_ANIM"),
                    getAnimationType("NO_ANIM"),
                    getAnimationType("FLY_OUT_LEFT"),
                    getAnimationType("NO_ANIM"),
                    getAnimationType("NO_ANIM"));

            startTime += totalWordAnimationTime;
        }

        // addTextAsMaskSecondPhase overwrites this slot with its first word's start time, which is
        // the same value.
        timeArray[numberOfLines] = startTime;

        totalTimeInSec = startTime;
        // componentInfo is changed in place to a box from 0.1 to 0.9 on both axes before the
        // second phase lays the text out in it. Anything that reads this ComponentInfo afterwards
        // sees the new area.
        componentInfo.setPOS_X(0.1f);
        componentInfo.setPOS_Y(0.1f);
        componentInfo.setWIDTH(0.8f);
        componentInfo.setHEIGHT(0.8f);
        addTextAsMaskSecondPhase(text, componentInfo, colorOptionInfo, templateWidth, templateHeight,
                true);
    }

    /**
     * Lays the text out again and shows its words from the end of phase one. Each word enters
     * inTime after the previous one, and all of them leave together with a 0.5 s scale-out. Its
     * only caller, addTextAsMask, passes true, so the words come from getStringWordsInfoList.
     */
    private void addTextAsMaskSecondPhase(String text, ComponentInfo componentInfo,
                                          ColorOptionInfo colorOptionInfo,
                                          float templateWidth, float templateHeight,
                                          boolean useWordByWord) {
        int textColor = Color.parseColor(colorOptionInfo.getTEXT_COLOR());
        int pColor = Color.parseColor(colorOptionInfo.getPUNCH_COLOR());
        if (colorOptionInfo.getBACKGROUND_TYPE().equals("SOLID") ||
                colorOptionInfo.getBACKGROUND_TYPE().equals("ANIMATED"))
            pColor = Color.parseColor(colorOptionInfo.getSOLID_COLOR());
        else if (colorOptionInfo.getBACKGROUND_TYPE().equals("GRADIENT"))
            pColor = Color.parseColor(colorOptionInfo.getSTART_COLOR());

        float posX = componentInfo.getPOS_X() * templateWidth;
        float posY = componentInfo.getPOS_Y() * templateHeight;
        float width = componentInfo.getWIDTH() * templateWidth;
        float height = componentInfo.getHEIGHT() * templateHeight;
        RectF areaRect = new RectF(posX, posY, posX + width, posY + height);

        ArrayList<TextLineInfo> textLineInfoList =
                TextUtils.getStringLineInfoList(context, text,
                        componentInfo.getTEXT_FONT(), areaRect);

        int numberOfLines = textLineInfoList.size();
        // With no lines, nothing is written and totalTimeInSec stays at the end of phase one.
        if (numberOfLines == 0) return;

        RectF trackRect = new RectF(width, height, 0f, 0f);
        for (int i = 0; i < numberOfLines; i++) {
            RectF boundingRect = textLineInfoList.get(i).getBoundingRect();
            trackRect.left = Math.min(trackRect.left, boundingRect.left);
            trackRect.top = Math.min(trackRect.top, boundingRect.top);
            trackRect.right = Math.max(trackRect.right, boundingRect.width());
            trackRect.bottom = trackRect.bottom + boundingRect.height();
        }
        // The bounds of the whole text block, as template fractions, form the shared text rect for
        // every word.
        float parrRectX = trackRect.left / templateWidth;
        float parrRectY = trackRect.top / templateHeight;
        float parrRectWidth = trackRect.right / templateWidth;
        float parrRectHeight = trackRect.bottom / templateHeight;
        // Shifts all words down by half the unused height, which centers the block vertically in
        // the area.
        posY += (areaRect.height() - trackRect.bottom) / 2;

        ArrayList<TextLineInfo> textWordsInfoList;
        if (useWordByWord)
            textWordsInfoList = TextUtils.getStringWordsInfoList(context, text,
                    componentInfo.getTEXT_FONT(), areaRect);
        else
            textWordsInfoList = TextUtils.getStringCharInfoList(context, text,
                    componentInfo.getTEXT_FONT(), areaRect, 1);

        int totalWordCount = textWordsInfoList.size();

        float tempTotalTimeInSec = totalTimeInSec;
        float inTime = componentInfo.getCOMING_IN_TIME();
        for (int i = 0; i < totalWordCount; i++) {
            TextLineInfo textLineInfo = textWordsInfoList.get(i);
            int lineTex = TextureHelper.loadTextureWithBitamp(
                    TextUtils.getLineInfoBitmap(context, textLineInfo, textColor));

            RectF boundingRect = textLineInfo.getBoundingRect();

            float lineWidth = boundingRect.width();
            float lineX = posX + boundingRect.left;
            float lineY = posY + boundingRect.top;
            float lineHeight = boundingRect.height();

            // Word i starts i times inTime after phase one ends. It holds 1.5 s plus inTime for
            // each later word, so all words leave together; the terms multiplied by 0f add
            // nothing. With 3 words, inTime 0.2 and phase one ending at 4, the starts are 4, 4.2
            // and 4.4, the holds 1.9, 1.7 and 1.5, and every hold ends at 6.1.
            float startTime = tempTotalTimeInSec + (totalWordCount * 0f) + (inTime * i);
            float holdTime = 1.5f + (inTime * (totalWordCount - (i + 1))) + (totalWordCount * 0f);
            float outTime = 0.5f;

            timeArray[i + totalWordCount] = startTime;

            float[] arrrect = toNormalizedRect(lineX, lineY, lineWidth, lineHeight);
            CreateBlinkTextComponent(native_ptr, arrrect[0], arrrect[1], arrrect[2], arrrect[3],
                    parrRectX, parrRectY, parrRectWidth, parrRectHeight,
                    0f, lineTex, new int[]{textColor, pColor},
                    startTime, inTime, holdTime, outTime,
                    getAnimationType("NO_ANIM"),
                    getAnimationType("NO_ANIM"),
                    getAnimationType("SCALE_OUT_MASK"),
                    getAnimationType("NO_ANIM"),
                    getAnimationType("NO_ANIM"),
                    getAnimationType("SCALE_OUT_MASK"));
        }
        // The last slot gets the moment the final word finishes entering, 4.6 in the example
        // above. The total then grows by 0.6 + 1.5 + 0.5, to 6.6.
        timeArray[totalWordCount + totalWordCount] = (tempTotalTimeInSec + (totalWordCount * inTime) + (totalWordCount * 0f));
        totalTimeInSec += ((totalWordCount * inTime) + (totalWordCount * 0f)) + 1.5f + 0.5f;
    }

    /**
     * Shows the text word by word. The first word scales down from large over inTime. Each later
     * word appears in chunks that pop in 0.25 s apart. The last word is then also shown whole and
     * scales out over 1 s. Every step appends marks to a list that becomes timeArray.
     */
    private void addTextAsBlink(String text, ComponentInfo componentInfo,
                                ColorOptionInfo colorOptionInfo,
                                float templateWidth, float templateHeight,
                                boolean useDownTownEffect) {
        text = text.toUpperCase();
        int textColor = Color.parseColor(colorOptionInfo.getTEXT_COLOR());
        int pColor = Color.parseColor(colorOptionInfo.getPUNCH_COLOR());
        if (colorOptionInfo.getBACKGROUND_TYPE().equals("SOLID") ||
                colorOptionInfo.getBACKGROUND_TYPE().equals("ANIMATED"))
            pColor = Color.parseColor(colorOptionInfo.getSOLID_COLOR());
        else if (colorOptionInfo.getBACKGROUND_TYPE().equals("GRADIENT"))
            pColor = Color.parseColor(colorOptionInfo.getSTART_COLOR());

        // Turns each run of spaces or newlines into a single newline, so the split yields one word
        // per entry. An empty text still yields one empty word.
        text = text.trim().replace('\n', ' ').replaceAll(" +", " ").replace(' ', '\n');
        String[] wordsList = text.split("\n");
        int totalWordsCount = wordsList.length;

        float posX = componentInfo.getPOS_X() * templateWidth;
        float posY = componentInfo.getPOS_Y() * templateHeight;
        float width = componentInfo.getWIDTH() * templateWidth;
        float height = componentInfo.getHEIGHT() * templateHeight;
        RectF areaRect = new RectF(posX, posY, posX + width, posY + height);

        float startTime = componentInfo.getSTART_TIME();
        float inTime = componentInfo.getCOMING_IN_TIME();
        float holdTime = componentInfo.getPAUSE_TIME();
        float outTime = componentInfo.getGOING_OUT_TIME();

        ArrayList<Float> timeList = new ArrayList<>();
        for (int i = 0; i < totalWordsCount; i++) {

            // Each word is measured on its own within the full area and centered vertically on its
            // own height.
            TextLineInfo textLineInfo = TextUtils.getStringBlinkWordInfo(context,
                    wordsList[i], componentInfo.getTEXT_FONT(), areaRect, true);

            RectF boundingRect = textLineInfo.getBoundingRect();

            float diffHeight = (areaRect.height() - boundingRect.height()) / 2;

            if (i == 0) {
                int lineTex = TextureHelper.loadTextureWithBitamp(
                        TextUtils.getLineInfoBitmap(context, textLineInfo, textColor));

                float lineWidth = boundingRect.width();
                float lineX = posX + boundingRect.left;
                float lineY = posY + diffHeight;
                float lineHeight = boundingRect.height();

                // The first word adds four marks: the start, the start plus one third and two
                // thirds of inTime, and that last value plus half the hold. With start 0, in 0.6
                // and hold 1, the marks are 0, 0.2, 0.4 and 0.9, and the next word starts at 1.6.
                float wordAnimTime = inTime / 3f;
                timeList.add(startTime);
                float firstStepTime = startTime + wordAnimTime;
                timeList.add(firstStepTime);
                float secondStepTime = firstStepTime + wordAnimTime;
                timeList.add(secondStepTime);
                timeList.add(secondStepTime + (holdTime / 2));

                float[] arrrect = toNormalizedRect(lineX, lineY, lineWidth, lineHeight);
                CreateBlinkTextComponent(native_ptr, arrrect[0], arrrect[1], arrrect[2], arrrect[3],
                        lineX, lineY, lineWidth, lineHeight, 0f, lineTex, new int[]{textColor, pColor},
                        startTime, inTime, holdTime, outTime,
                        getAnimationType("SCALE_BIG_TO_ORIGINAL"),
                        getAnimationType("NO_ANIM"),
                        getAnimationType("NO_ANIM"),
                        getAnimationType("SCALE_BIG_TO_ORIGINAL"),
                        getAnimationType("NO_ANIM"),
                        getAnimationType("NO_ANIM"));

                startTime = startTime + (inTime + holdTime);
            } else {
                String wordText = textLineInfo.getText();
                // The count passed to getStringCharInfoList is 1 for words of 1 or 3 letters and 2
                // for 2-letter words. Above 3 letters it is the length divided by 3 with
                // truncation, so "WORLDS" gets 2 and "AMAZINGLY" gets 3.
                int charCount = 1;

                if (wordText.length() == 2) charCount = 2;
                if (wordText.length() > 3)
                    charCount = wordText.length() / 3;

                ArrayList<TextLineInfo> textWordsInfoList = TextUtils.getStringCharInfoList(context,
                        wordText, componentInfo.getTEXT_FONT(), textLineInfo.getBoundingRect(), charCount);

                int numberOfWords = (textWordsInfoList.size());

                float defHoldTime;
                float pWTime;
                float pTime;
                float plocalWTime = 0.25f;
                float lTime;

                for (int j = 0; j < numberOfWords; j++) {

                    // For words longer than two letters, the first chunk enters over 0.25 s and
                    // adds two marks. Every other chunk appears with no entry at 0.25 s steps and
                    // adds one mark. The holds make all chunks end together: with 3 chunks, chunk
                    // 0 runs 0.25 plus a 0.5 hold, and chunks 1 and 2 start at 0.25 and 0.5 with
                    // holds of 0.5 and 0.25.
                    if (j == 0 && wordText.length() > 2) {
                        pWTime = 0.25f;
                        defHoldTime = (numberOfWords - (j + 1)) * 0.25f;
                        pTime = startTime;
                        timeList.add(pTime);
                        timeList.add(pTime + 0.125f);
                    } else {
                        pWTime = 0f;
                        lTime = startTime + (j * plocalWTime);
                        defHoldTime = (numberOfWords - j) * 0.25f;
                        timeList.add(lTime);
                        pTime = lTime;
                    }

                    TextLineInfo textWordInfo = textWordsInfoList.get(j);
                    int lineTex = TextureHelper.loadTextureWithBitamp(
                            TextUtils.getLineInfoBitmap(context, textWordInfo, textColor));

                    RectF boundingRectA = textWordInfo.getBoundingRect();

                    // A chunk's x adds the word's left offset and the chunk's own offset; its y is
                    // the word's centered position.
                    float lineX = posX + boundingRect.left + boundingRectA.left;
                    float lineY = posY + diffHeight;
                    float lineWidth = boundingRectA.width();
                    float lineHeight = boundingRectA.height();

                    float[] arrrect = toNormalizedRect(lineX, lineY, lineWidth, lineHeight);
                    CreateBlinkTextComponent(native_ptr, arrrect[0], arrrect[1], arrrect[2], arrrect[3],
                            lineX, lineY, lineWidth, lineHeight,
                            0f, lineTex, new int[]{textColor, pColor},
                            pTime, pWTime, defHoldTime, 0f,
                            getAnimationType("SCALE_SMALL2X_TO_ORIGINAL"),
                            getAnimationType("NO_ANIM"),
                            getAnimationType("NO_ANIM"),
                            getAnimationType("SCALE_SMALL2X_TO_ORIGINAL"),
                            getAnimationType("NO_ANIM"),
                            getAnimationType("NO_ANIM"));
                }

                // The next word starts once every chunk of this word has ended, that is the chunk
                // count times 0.25 s later.
                startTime = startTime + (numberOfWords * plocalWTime);
            }

            // The last word, which is also the first when there is only one word, gets a
            // whole-word component at the current time. It has no entry or hold and a 1 s
            // scale-out, and it adds four marks a third of a second apart.
            if (i == (totalWordsCount - 1)) {
                int lineTex = TextureHelper.loadTextureWithBitamp(
                        TextUtils.getLineInfoBitmap(context, textLineInfo, textColor));

                float defHoldTime = 0f;
                float pWTime = 0f;
                float pTime = startTime;
                timeList.add(pTime);

                timeList.add(pTime + (1f / 3f));
                timeList.add(pTime + (1f / 3f) + (1f / 3f));
                timeList.add(pTime + (1f / 3f) + (1f / 3f) + (1f / 3f));

                float lineWidth = boundingRect.width();
                float lineX = posX + boundingRect.left;
                float lineY = posY + diffHeight;
                float lineHeight = boundingRect.height();

                float[] arrrect = toNormalizedRect(lineX, lineY, lineWidth, lineHeight);
                CreateBlinkTextComponent(native_ptr, arrrect[0], arrrect[1], arrrect[2], arrrect[3],
                        lineX, lineY, lineWidth, lineHeight,
                        0f, lineTex, new int[]{textColor, pColor},
                        pTime, pWTime, defHoldTime, 1f,
                        getAnimationType("NO_ANIM"),
                        getAnimationType("NO_ANIM"),
                        getAnimationType("SCALE_OUT_MASK"),
                        getAnimationType("NO_ANIM"),
                        getAnimationType("NO_ANIM"),
                        getAnimationType("SCALE_OUT_MASK"));

                startTime = startTime + (1f / 3f) + (1f / 3f) + (1f / 3f);
            }

            // Updated after every word, so the final value is the end of the last word's 1 s exit.
            totalTimeInSec = startTime;
        }

        // timeArray is replaced entirely, so the marks of a mask component loaded earlier are
        // lost.
        timeArray = new float[timeList.size()];
        for (int i = 0; i < timeList.size(); i++) {
            timeArray[i] = timeList.get(i);
        }
    }

    /**
     * Lines fly in from the bottom with the same staggering as addTextAsDownTown and exit to the
     * top, inside a padded frame built as in addMagicLine. Four dash segments along the frame's
     * top and bottom edges start when the last line starts entering. The text keeps its case, and
     * updateHeightArea is not applied.
     */
    private void addTextAsDash(String text, ComponentInfo componentInfo,
                               ColorOptionInfo colorOptionInfo,
                               float templateWidth, float templateHeight) {
        int textColor = Color.parseColor(colorOptionInfo.getTEXT_COLOR());
        float posX = componentInfo.getPOS_X() * templateWidth;
        float posY = componentInfo.getPOS_Y() * templateHeight;
        float width = componentInfo.getWIDTH() * templateWidth;
        float height = componentInfo.getHEIGHT() * templateHeight;
        RectF areaRect = new RectF(posX, posY, posX + width, posY + height);
        ArrayList<TextLineInfo> textLineInfoList =
                TextUtils.getStringDisplayLineInfoList(context, text,
                        componentInfo.getTEXT_FONT(), areaRect, false, false);

        int numberOfLines = textLineInfoList.size();
        // With no lines, the method returns before totalTimeInSec changes and before any dash
        // segments are added.
        if (numberOfLines == 0) return;

        RectF trackRect = new RectF(width, height, 0f, 0f);
        for (int i = 0; i < numberOfLines; i++) {
            RectF boundingRect = textLineInfoList.get(i).getBoundingRect();
            trackRect.left = Math.min(trackRect.left, boundingRect.left);
            trackRect.top = Math.min(trackRect.top, boundingRect.top);
            trackRect.right = Math.max(trackRect.right, boundingRect.width());
            trackRect.bottom = trackRect.bottom + boundingRect.height();
        }

        float diffHeight = (areaRect.height() - trackRect.bottom) / 2f;
        float left = posX + (width - trackRect.right) / 2;
        float top = posY + trackRect.top + diffHeight;

        float pX;
        float pY;
        float pW;
        float pH;
        if (templateWidth > templateHeight) {
            pX = (left / templateWidth) - 0.025f;
            float diff = (((templateWidth / templateHeight) * 0.05f));
            pY = (top / templateHeight) - (diff / 2);
            pW = (trackRect.right / templateWidth) + 0.05f;
            pH = (trackRect.bottom / templateHeight) + diff;
        } else {
            float diff = (((templateHeight / templateWidth) * 0.05f));
            pX = (left / templateWidth) - (diff / 2);
            pY = (top / templateHeight) - 0.025f;
            pW = (trackRect.right / templateWidth) + diff;
            pH = (trackRect.bottom / templateHeight) + 0.05f;
        }

        float gX = pX;
        float gY = pY;
        float gW = pW;
        float gH = pH;

        float startTime = componentInfo.getSTART_TIME();
        float inTime = componentInfo.getCOMING_IN_TIME();
        float holdTime = componentInfo.getPAUSE_TIME();
        float outTime = componentInfo.getGOING_OUT_TIME();

        float entryAnimation = getAnimationType("LOCAL_FLY_IN_BOTTOM");
        float holdAnimation = getAnimationType("NO_ANIM");
        float exitAnimation = getAnimationType("LOCAL_FLY_OUT_TOP");

        for (int i = 0; i < numberOfLines; i++) {
            TextLineInfo textLineInfo = textLineInfoList.get(i);
            int lineTex = TextureHelper.loadTextureWithBitamp(
                    TextUtils.getLineInfoBitmap(context, textLineInfo, textColor));
            RectF boundingRect = textLineInfo.getBoundingRect();

            // Dividing and then multiplying by the template size gives back the same pixel value,
            // apart from float rounding.
            float lineX = ((areaRect.left + boundingRect.left) / templateWidth) * templateWidth;
            float lineY = ((areaRect.top + boundingRect.top + diffHeight) / templateHeight) * templateHeight;
            float lineWidth = (boundingRect.width() / templateWidth) * templateWidth;
            float lineHeight = (boundingRect.height() / templateHeight) * templateHeight;

            float[] arrrect = toNormalizedRect(lineX, lineY, lineWidth, lineHeight);
            CreateTextComponent(native_ptr, arrrect[0], arrrect[1], arrrect[2], arrrect[3],
                    gX, gY, gW, gH, 0f, lineTex,
                    startTime + (inTime * i), inTime,
                    (holdTime + mPauseTimeFactor + (inTime * (numberOfLines - (i + 1)))), outTime,
                    entryAnimation, holdAnimation, exitAnimation,
                    entryAnimation, holdAnimation, exitAnimation);
        }

        // Computed before the dashes are added, but it covers them too. The dashes start at
        // startTime plus (n - 1) times inTime and last one inTime, the hold plus pause factor, and
        // outTime, so they end at exactly this total.
        totalTimeInSec = startTime + (numberOfLines * inTime) +
                holdTime + mPauseTimeFactor + outTime;

        int lineColor = Color.parseColor(colorOptionInfo.getTEXT_COLOR());

        startTime = componentInfo.getSTART_TIME() + (numberOfLines - 1) * componentInfo.getCOMING_IN_TIME();
        inTime = componentInfo.getCOMING_IN_TIME();
        holdTime = componentInfo.getPAUSE_TIME();
        outTime = componentInfo.getGOING_OUT_TIME();

        TextLineInfo textLineInfo = textLineInfoList.get(0);

        // The dash width is TextUtils.getMaxWidth for the whole text at the first line's text
        // size, expressed as a template-width fraction. The dash is then centered in the frame's
        // width.
        float dashWidth = TextUtils.getMaxWidth(context, text, componentInfo.getTEXT_FONT(), textLineInfo.getTextSize());
        dashWidth /= templateWidth;

        float dashXStart = gX + (gW / 2f - dashWidth / 2f);
        float dashStartOffset = 0.505f;
        float dashXEnd = dashXStart + dashWidth;
        float dashEndOffset = 0.495f;
        // The line y values are 1 minus the frame's top and bottom fractions. With gY 0.3 and gH
        // 0.4, dashYA is 0.7 and dashYB 0.3.
        float dashYA = 1f - gY;
        float dashYB = 1f - (gY + gH);

        // Each edge gets two segments that start near 0.5 and run outward. A and C go from 0.505
        // to dashXStart, and B and D go from 0.495 to dashXEnd.
        float lineAStart[] = new float[]{dashStartOffset, dashYA};
        float lineAEnd[] = new float[]{dashXStart, dashYA};

        float lineBStart[] = new float[]{dashEndOffset, dashYA};
        float lineBEnd[] = new float[]{dashXEnd, dashYA};

        float lineCStart[] = new float[]{dashStartOffset, dashYB};
        float lineCEnd[] = new float[]{dashXStart, dashYB};

        float lineDStart[] = new float[]{dashEndOffset, dashYB};
        float lineDEnd[] = new float[]{dashXEnd, dashYB};

        holdTime = holdTime + mPauseTimeFactor;
        float[] arrrect = toNormalizedRect(0, 0, templateWidth, templateHeight);
        CreateLineComponent(native_ptr, arrrect[0], arrrect[1], arrrect[2], arrrect[3],
                lineAStart, lineAEnd, THICKNESS, lineColor,
                startTime, inTime, holdTime, outTime);
        CreateLineComponent(native_ptr, arrrect[0], arrrect[1], arrrect[2], arrrect[3],
                lineBStart, lineBEnd, THICKNESS, lineColor,
                startTime, inTime, holdTime, outTime);
        CreateLineComponent(native_ptr, arrrect[0], arrrect[1], arrrect[2], arrrect[3],
                lineCStart, lineCEnd, THICKNESS, lineColor,
                startTime, inTime, holdTime, outTime);
        CreateLineComponent(native_ptr, arrrect[0], arrrect[1], arrrect[2], arrrect[3],
                lineDStart, lineDEnd, THICKNESS, lineColor,
                startTime, inTime, holdTime, outTime);
    }

    /**
     * Maps animation names to the numeric codes sent to the native side. The FLY_OUT and ROUND_OUT
     * codes are 900 plus a small number, such as 906 next to entry code 6 and 911 next to 11.
     * Unknown names return 0, the same as NO_ANIM, so a misspelled name gives no animation without
     * any error.
     */
    private float getAnimationType(String animationName) {
        switch (animationName) {
            case "NO_ANIM":
                return 0;
            case "FLY_OUT_LEFT":
                return 903;
            case "LOCAL_FLY_IN_LEFT":
                return 6;
            case "LOCAL_FLY_OUT_RIGHT":
                return 906;
            case "LOCAL_FLY_IN_TOP":
                return 7;
            case "LOCAL_FLY_OUT_BOTTOM":
                return 907;
            case "LOCAL_FLY_IN_RIGHT":
                return 8;
            case "LOCAL_FLY_OUT_LEFT":
                return 908;
            case "LOCAL_FLY_IN_BOTTOM":
                return 9;
            case "LOCAL_FLY_OUT_TOP":
                return 909;
            case "ROUND_IN":
                return 11;
            case "ROUND_OUT":
                return 911;
            case "LOCAL_FLY_IN_MASK":
                return 14;
            case "SCALE_OUT_MASK":
                return 15;
            case "SCALE_BIG_TO_ORIGINAL":
                return 16;
            case "SCALE_SMALL2X_TO_ORIGINAL":
                return 18;
            default:
                return 0f;
        }
    }

    /**
     * Shrinks the component's stored height according to the number of newline-separated lines and
     * moves POS_Y down by half the removed height, keeping the area centered. One line keeps 2/5
     * of the height, two or three lines keep 3/5, four lines keep 4/5, and more than four leave it
     * unchanged. Height 0.5 with one line becomes 0.2, and POS_Y grows by 0.15.
     */
    private void updateHeightArea(ComponentInfo componentInfo, String text) {
        float height = componentInfo.getHEIGHT();
        // String.split drops trailing empty strings. A line followed by two newlines therefore
        // counts as one line, and text made only of newlines counts as zero, which the lineCount >
        // 0 check skips.
        String[] lines = text.split("\n");
        int lineCount = lines.length;
        if (lineCount <= 4) {
            if (lineCount > 0) {
                float currentHeight = (height / 5f) * lineCount;
                if (lineCount == 2) {
                    currentHeight = (height / 5f) * 3;
                } else if (lineCount == 1) {
                    currentHeight = (height / 5f) * 2;
                }
                componentInfo.setHEIGHT(currentHeight);
                componentInfo.setPOS_Y(componentInfo.getPOS_Y() + (height - currentHeight) / 2f);
            }
        }
    }

    /**
     * Forwards the surface's new width and height in pixels to the native object.
     */
    public void onSurfaceChanged(int w, int h) {
        SurfaceChangedNative(native_ptr, w, h);
    }


    /**
     * Catches only Errors from the native draw and prints them, so a failed frame is skipped;
     * exceptions still propagate to the caller.
     */
    public void drawTemplate(float timeInSec, float totalTimeinSecs) {
        try {
            fpsCounter.logFrame();

            DrawFrameNative(native_ptr, timeInSec, totalTimeinSecs);
        } catch (Error err) {
            err.printStackTrace();
        }
    }

    public void resetComponent() {
        ResetComponent(native_ptr);
    }

    /**
     * Frees the native object created in the constructor.
     */
    public void destroyTemplateSystem() {
        DeleteObjectNative(native_ptr);
    }

    public void onSurfaceCreated() {
        SurfaceCreatedNative(native_ptr);
    }

    public boolean isObjectInitialized() {
        return isObjectInitialized;
    }

    /**
     * Holds whatever the constructor caught, or null when construction finished.
     */
    private Throwable throwable = null;

    public Throwable getErrorObject() {
        return throwable;
    }

    public boolean isOutOfMemoryError() {
        return isOutOfMemoryError;
    }

    public boolean isUnsatisfiedLinkError() {
        return isUnsatisfiedLinkError;
    }

    /**
     * Reports one second more than the computed scene length, so a total of 5.5 is returned as
     * 6.5.
     */
    public float getTotalTimeInSec() {
        return totalTimeInSec + 1;
    }

    /**
     * Static, so recorder settings can be queried without constructing a template system.
     */
    public static int[] getVideoRecorderParams(Context context) {
        return getVideoRecorderParamsJNI(context);
    }

    private native static int[] getVideoRecorderParamsJNI(Context context);

    /**
     * Its return value is stored in native_ptr. The asset manager and the absolute path of the
     * files directory are passed to the native side.
     */
    private native long CreateObjectNative(Context context, AssetManager assetManager,
                                           String pathToInternalDir);


    /**
     * Receives either the empty array or the marks built by the mask or blink handler.
     */
    private native void SetTimeArray(long native_ptr, float[] timeArray);

    private native void CreatePVComponent(long native_ptr, float templateNormalOffsetX, float templateNormalOffsetY,
                                          float templateNormalWidth, float templateNormalHeight,
                                          float rotation, int colorLR, int colorRL,
                                          float startTime, float inTime,
                                          int orientation);

    private native void SurfaceChangedNative(long native_ptr, int w, int h);

    private native void SurfaceCreatedNative(long native_ptr);

    /**
     * drawTemplate passes the current time as the second argument and the total time as the third.
     */
    private native void DrawFrameNative(long native_ptr, float pixPerSecond, float timeInSec);

    private native void ResetComponent(long native_ptr);

    private native void DeleteObjectNative(long native_ptr);

    /**
     * Called once after all components are loaded, with totalTimeInSec itself rather than the
     * extra second added by getTotalTimeInSec.
     */
    private native void SetAnimationTotalTime(long native_ptr, float timeInSec);

    /**
     * Every caller passes the full template area as the frame, with start and end points in the
     * same normalized space.
     */
    private native void CreateLineComponent(long native_ptr, float x, float y,
                                            float templateWidth,
                                            float templateHeight, float lineStartPoint[],
                                            float lineEndPoint[],
                                            float lineWidth, int lineColor,
                                            float startTimeInSec, float inAnimTimeInSec,
                                            float holdAnimTimeInSec, float endAnimTimeInSec);

    /**
     * The first four floats are the component rect from toNormalizedRect, and the next four are
     * the text frame, mostly as template fractions. Callers pass six animation codes, usually the
     * same entry, hold and exit triple twice.
     */
    private native void CreateTextComponent(long native_ptr, float x, float y,
                                            float templateWidth,
                                            float templateHeight, float xTextPerc, float yTextPerc,
                                            float widthTextPerc, float heightTextPerc,
                                            float componentRotation, int textTexture,
                                            float startTimeInSec, float inAnimTimeInSec,
                                            float holdAnimTimeInSec, float endAnimTimeInSec,
                                            float ipperLeftInComeAnim,
                                            float ipperRightInComeAnim, float ipperLeftOutGoingAnim,
                                            float ipperRightOutGoingAnim,
                                            float infoTextLeftInComeAnim,
                                            float infoTextRightInComeAnim);

    /**
     * Like CreateTextComponent, with a start and end angle for the sweep taken from getNextAngle.
     */
    private native void CreateClockTextComponent(long native_ptr, float x, float y,
                                                 float templateWidth,
                                                 float templateHeight, float xTextPerc, float yTextPerc,
                                                 float widthTextPerc, float heightTextPerc,
                                                 float componentRotation, int textTexture,
                                                 float startAngle, float endAngle,
                                                 float startTimeInSec, float inAnimTimeInSec,
                                                 float holdAnimTimeInSec, float endAnimTimeInSec,
                                                 float ipperLeftInComeAnim,
                                                 float ipperRightInComeAnim, float ipperLeftOutGoingAnim,
                                                 float ipperRightOutGoingAnim,
                                                 float infoTextLeftInComeAnim,
                                                 float infoTextRightInComeAnim);

    private native void CreateTextureBackgroundComponent(long native_ptr, float x, float y,
                                                         float templateWidth,
                                                         float templateHeight, int backgroundTexture);

    /**
     * Colors are ARGB ints, such as those returned by Color.parseColor.
     */
    private native void CreateColorBackgroundComponent(long native_ptr, float x, float y,
                                                       float templateWidth, float templateHeight,
                                                       int backgroundColor);

    private native void CreateGradientBackgroundComponent(long native_ptr, float x, float y,
                                                          float templateWidth, float templateHeight,
                                                          int backgroundStartColor,
                                                          int backgroundEndColor, int orientation);

    private native void CreateAnimatedBackgroundComponent(long native_ptr, float x, float y,
                                                          float templateWidth, float templateHeight,
                                                          int backgroundColor, int orientation);

    private native void CreateWatermarkComponent(long native_ptr, float x, float y,
                                                 float templateWidth, float templateHeight, int backgroundTexture);

    /**
     * Callers pass a start time followed by four phase durations in order; addMagicLine sends 0,
     * 4, 0, the hold and 4.
     */
    private native void CreateMagicLineComponent(long native_ptr, float x, float y,
                                                 float templateWidth,
                                                 float templateHeight,
                                                 float lineStartPoint[], float lineEndPoint[],
                                                 float lineWidth, int lineColor,
                                                 float startTimeInSec, float firstAnimInSec,
                                                 float holdAnimInSec, float secondAnimInSec,
                                                 float thirdAnimInSec);

    /**
     * The rect is given by a start point, a width and a height; addTextAsFramed passes a negative
     * height.
     */
    private native void CreateRectangleComponent(long native_ptr, float x, float y,
                                                 float templateWidth,
                                                 float templateHeight, float rectStartPoint[],
                                                 float rectWidth, float rectHeight,
                                                 float lineWidth, int lineColor,
                                                 float startTimeInSec, float inAnimTimeInSec,
                                                 float holdAnimTimeInSec, float endAnimTimeInSec);

    /**
     * The color array holds the background color first and the text color second.
     */
    private native void CreateColorBlinkBackgroundComponent(long native_ptr, float x, float y,
                                                            float templateWidth,
                                                            float templateHeight,
                                                            int backgroundColors[], float startTime,
                                                            float inTime, float holdTime,
                                                            float outTime);

    private native void CreateGradientBlinkBackgroundComponent(long native_ptr,
                                                               float x, float y,
                                                               float templateWidth,
                                                               float templateHeight,
                                                               int backgroundColors[],
                                                               int backgroundEndColor,
                                                               int orientation);

    private native void CreateAnimatedBlinkBackgroundComponent(long native_ptr,
                                                               float x, float y,
                                                               float templateWidth,
                                                               float templateHeight,
                                                               int backgroundColors[],
                                                               int orientation);

    /**
     * Callers pass two colors, the text color first and the background-derived punch color second.
     */
    private native void CreateBlinkTextComponent(long native_ptr, float x, float y,
                                                 float templateWidth,
                                                 float templateHeight,
                                                 float xTextPerc, float yTextPerc,
                                                 float widthTextPerc, float heightTextPerc,
                                                 float componentRotation, int textTexture,
                                                 int textColors[], float startTimeInSec,
                                                 float inTimeInSec, float holdTimeInSec,
                                                 float goingOutAnimTimeInSec,
                                                 float led_in_left,
                                                 float led_out_left,
                                                 float led_out_middle,
                                                 float led_in_right,
                                                 float led_out_right,
                                                 float led_out_middle_right);

    /**
     * yOffset and recHeight set the vertical band. recStartOffset and recEndOffset receive the
     * span the rectangle starts from, and rStart and rEnd the span it moves to.
     */
    private native void CreateAnimatedRectComponent(long native_ptr,
                                                    float x, float y,
                                                    float templateWidth,
                                                    float templateHeight, float yOffset,
                                                    float recHeight, float recStartOffset,
                                                    float recEndOffset, float rStart, float rEnd,
                                                    int backgroundColors,
                                                    float startTime, float comingAnimTime,
                                                    float holdAnimTime, float goingOutAnimTime);

}
