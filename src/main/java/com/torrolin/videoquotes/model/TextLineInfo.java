/*
 * Holds one line of text with its index, integer text size, font name, line height and bounding
 * rectangle.
 */
package com.torrolin.videoquotes.model;

import android.graphics.RectF;

public class TextLineInfo
{
    /**
     * Defaults are -1 for the index, 1 for size and line height, empty strings, and a null
     * rectangle, so a default-constructed object has no bounds.
     */
    private int lineIndex=-1, textSize=1;
    private float lineHeight=1;
    private String text="", fontName="";
    private RectF boundingRect=null;

    public TextLineInfo()
    {

    }

    public TextLineInfo(int lineIndex, int textSize, String text, String fontName, RectF boundingRect, float lineHeight)
    {
        this.lineIndex=lineIndex;
        this.textSize=textSize;
        this.text=text;
        this.fontName=fontName;
        this.boundingRect=boundingRect;
        this.lineHeight=lineHeight;

    }

    public int getLineIndex()
    {
        return lineIndex;
    }

    public void setLineIndex(int lineIndex)
    {
        this.lineIndex = lineIndex;
    }

    public int getTextSize()
    {
        return textSize;
    }

    public void setTextSize(int textSize)
    {
        this.textSize = textSize;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public String getFontName()
    {
        return fontName;
    }

    public void setFontName(String fontName)
    {
        this.fontName = fontName;
    }

    public RectF getBoundingRect()
    {
        return boundingRect;
    }

    /**
     * Stores the given RectF reference itself, so later changes to that rectangle, or to the one
     * returned by getBoundingRect, show up here too.
     */
    public void setBoundingRect(RectF boundingRect)
    {
        this.boundingRect = boundingRect;
    }

    public float getLineHeight()
    {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight)
    {
        this.lineHeight = lineHeight;
    }
}
