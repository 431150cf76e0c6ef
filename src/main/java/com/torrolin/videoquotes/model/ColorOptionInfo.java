/*
 * Mutable holder for one color option: an ID, a background type, solid, start, end, text and punch
 * colors as strings, a texture type, a sequence number and a thumbnail string. It has no logic.
 * Values go in through the eight-argument constructor or the setters and come out unchanged
 * through the getters.
 */
package com.torrolin.videoquotes.model;

public class ColorOptionInfo
{
    /**
     * Each String field starts as an empty string and each int as 0, so an object that was only
     * default-constructed never returns null from a getter.
     */
    private int ID=0;
    private String BACKGROUND_TYPE="";
    private String SOLID_COLOR="";
    private String START_COLOR="";
    private String END_COLOR="";
    private String TEXT_COLOR="";
    private String PUNCH_COLOR="";
    private int TEXTURE_TYPE=0;

    private int SEQUENCE=0;
    private String THUMB="";


    public ColorOptionInfo()
    {

    }

    /**
     * Fills every field except SEQUENCE and THUMB, which keep 0 and the empty string until their
     * setters run. No argument is checked, so null or any other string is stored as given.
     */
    public ColorOptionInfo(int ID, String backgroundType, String solideColor, String startColor, String endColor, String textColor, String punchColor, int textureType)
    {
        this.ID=ID;
        this.BACKGROUND_TYPE=backgroundType;
        this.SOLID_COLOR=solideColor;
        this.START_COLOR=startColor;
        this.END_COLOR=endColor;
        this.TEXT_COLOR=textColor;
        this.PUNCH_COLOR=punchColor;
        this.TEXTURE_TYPE=textureType;

    }

    public int getID()
    {
        return ID;
    }

    public void setID(int ID)
    {
        this.ID = ID;
    }

    public String getBACKGROUND_TYPE()
    {
        return BACKGROUND_TYPE;
    }

    public void setBACKGROUND_TYPE(String BACKGROUND_TYPE)
    {
        this.BACKGROUND_TYPE = BACKGROUND_TYPE;
    }

    public String getSOLID_COLOR()
    {
        return SOLID_COLOR;
    }

    public void setSOLID_COLOR(String SOLID_COLOR)
    {
        this.SOLID_COLOR = SOLID_COLOR;
    }

    public String getSTART_COLOR()
    {
        return START_COLOR;
    }

    public void setSTART_COLOR(String START_COLOR)
    {
        this.START_COLOR = START_COLOR;
    }

    public String getEND_COLOR()
    {
        return END_COLOR;
    }

    public void setEND_COLOR(String END_COLOR)
    {
        this.END_COLOR = END_COLOR;
    }

    public String getTEXT_COLOR()
    {
        return TEXT_COLOR;
    }

    public void setTEXT_COLOR(String TEXT_COLOR)
    {
        this.TEXT_COLOR = TEXT_COLOR;
    }

    public String getPUNCH_COLOR()
    {
        return PUNCH_COLOR;
    }

    public void setPUNCH_COLOR(String PUNCH_COLOR)
    {
        this.PUNCH_COLOR = PUNCH_COLOR;
    }

    public int getTEXTURE_TYPE()
    {
        return TEXTURE_TYPE;
    }

    public void setTEXTURE_TYPE(int TEXTURE_TYPE)
    {
        this.TEXTURE_TYPE = TEXTURE_TYPE;
    }

    public int getSEQUENCE()
    {
        return SEQUENCE;
    }

    public void setSEQUENCE(int SEQUENCE)
    {
        this.SEQUENCE = SEQUENCE;
    }

    public String getTHUMB()
    {
        return THUMB;
    }

    public void setTHUMB(String THUMB)
    {
        this.THUMB = THUMB;
    }
}
