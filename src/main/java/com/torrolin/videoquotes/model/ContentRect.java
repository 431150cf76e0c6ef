/*
 * Plain rectangle holder whose fields are public and also have getters and setters, so callers may
 * use either.
 */
package com.torrolin.videoquotes.model;

public class ContentRect
{
    /**
     * Types are mixed: height, left and right are int while width, top and bottom are float, so
     * passing a float to an int setter needs an explicit cast that drops the fraction.
     */
    public int boundaryHeight;
    public float boundaryWidth;
    public int nonTransparentLeft;
    public float nonTransparentTop;
    public int nonTransparentRight;
    public float nonTransparentBottom;

    public ContentRect()
    {

    }

    public int getBoundaryHeight()
    {
        return boundaryHeight;
    }

    /**
     * No setter checks that left is at most right or top at most bottom; each field is set on its
     * own.
     */
    public void setBoundaryHeight(int boundaryHeight)
    {
        this.boundaryHeight = boundaryHeight;
    }

    public float getBoundaryWidth()
    {
        return boundaryWidth;
    }

    public void setBoundaryWidth(float boundaryWidth)
    {
        this.boundaryWidth = boundaryWidth;
    }

    public int getNonTransparentLeft()
    {
        return nonTransparentLeft;
    }

    public void setNonTransparentLeft(int nonTransparentLeft)
    {
        this.nonTransparentLeft = nonTransparentLeft;
    }

    public float getNonTransparentTop()
    {
        return nonTransparentTop;
    }

    public void setNonTransparentTop(float nonTransparentTop)
    {
        this.nonTransparentTop = nonTransparentTop;
    }

    public int getNonTransparentRight()
    {
        return nonTransparentRight;
    }

    public void setNonTransparentRight(int nonTransparentRight)
    {
        this.nonTransparentRight = nonTransparentRight;
    }

    public float getNonTransparentBottom()
    {
        return nonTransparentBottom;
    }

    public void setNonTransparentBottom(float nonTransparentBottom)
    {
        this.nonTransparentBottom = nonTransparentBottom;
    }
}
