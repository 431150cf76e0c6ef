/*
 * Mutable record for one component: the template it belongs to, its order, a type string, position
 * and size as floats, four timing floats and a font name. Values are only stored and returned; no
 * method checks them or relates them to each other.
 */
package com.torrolin.videoquotes.model;

public class ComponentInfo
{
    /**
     * The full constructor does not set this, so it stays 0 until setCOMPONENT_ID is called.
     */
    private int COMPONENT_ID=0;

    private int TEMPLATE_ID=0;
    private int SEQUENCE=0;
    private String COMPONENT_TYPE="";

    /**
     * No unit or range is enforced here; zero or negative widths and heights are stored as given.
     */
    private float POS_X=0, POS_Y=0;
    private float WIDTH=0, HEIGHT=0;

    /**
     * Four separate timing values: the class neither sums them nor checks their order, so any end
     * time must be worked out by the caller.
     */
    private float START_TIME=0;
    private float COMING_IN_TIME=0;
    private float PAUSE_TIME=0;
    private float GOING_OUT_TIME=0;

    private String TEXT_FONT="";


    public ComponentInfo()
    {

    }

    /**
     * Takes everything except COMPONENT_ID, in this order: template, sequence, type, x, y, width,
     * height, then start, coming-in, pause and going-out times, then font. The eleven number
     * arguments (two ints, nine floats) can be swapped without a compile error.
     */
    public ComponentInfo(int templateId, int sequence, String componentType,
                         float posX, float posY, float width, float height,
                         float startTime, float comingInTime, float pauseTime, float goingOutTime, String textFont)
    {

        this.TEMPLATE_ID=templateId;
        this.SEQUENCE=sequence;
        this.COMPONENT_TYPE=componentType;
        this.POS_X=posX;
        this.POS_Y=posY;
        this.WIDTH=width;
        this.HEIGHT=height;
        this.START_TIME=startTime;
        this.COMING_IN_TIME=comingInTime;
        this.PAUSE_TIME=pauseTime;
        this.GOING_OUT_TIME=goingOutTime;
        this.TEXT_FONT=textFont;

    }

    public int getCOMPONENT_ID()
    {
        return COMPONENT_ID;
    }

    public void setCOMPONENT_ID(int COMPONENT_ID)
    {
        this.COMPONENT_ID = COMPONENT_ID;
    }

    public int getTEMPLATE_ID()
    {
        return TEMPLATE_ID;
    }

    public void setTEMPLATE_ID(int TEMPLATE_ID)
    {
        this.TEMPLATE_ID = TEMPLATE_ID;
    }

    public int getSEQUENCE()
    {
        return SEQUENCE;
    }

    public void setSEQUENCE(int SEQUENCE)
    {
        this.SEQUENCE = SEQUENCE;
    }

    public String getCOMPONENT_TYPE() {
        return COMPONENT_TYPE;
    }

    public void setCOMPONENT_TYPE(String COMPONENT_TYPE)
    {
        this.COMPONENT_TYPE = COMPONENT_TYPE;
    }

    public float getPOS_X()
    {
        return POS_X;
    }

    public void setPOS_X(float POS_X)
    {
        this.POS_X = POS_X;
    }

    public float getPOS_Y() {
        return POS_Y;
    }

    public void setPOS_Y(float POS_Y)
    {
        this.POS_Y = POS_Y;
    }

    public float getWIDTH()
    {
        return WIDTH;
    }

    public void setWIDTH(float WIDTH)
    {
        this.WIDTH = WIDTH;
    }

    public float getHEIGHT()
    {
        return HEIGHT;
    }

    public void setHEIGHT(float HEIGHT)
    {
        this.HEIGHT = HEIGHT;
    }

    public float getSTART_TIME()
    {
        return START_TIME;
    }

    public void setSTART_TIME(float START_TIME)
    {
        this.START_TIME = START_TIME;
    }

    public float getCOMING_IN_TIME()
    {
        return COMING_IN_TIME;
    }

    public void setCOMING_IN_TIME(float COMING_IN_TIME)
    {
        this.COMING_IN_TIME = COMING_IN_TIME;
    }

    public float getPAUSE_TIME()
    {
        return PAUSE_TIME;
    }

    public void setPAUSE_TIME(float PAUSE_TIME)
    {
        this.PAUSE_TIME = PAUSE_TIME;
    }

    public float getGOING_OUT_TIME()
    {
        return GOING_OUT_TIME;
    }

    public void setGOING_OUT_TIME(float GOING_OUT_TIME)
    {
        this.GOING_OUT_TIME = GOING_OUT_TIME;
    }

    public String getTEXT_FONT()
    {
        return TEXT_FONT;
    }

    public void setTEXT_FONT(String TEXT_FONT)
    {
        this.TEXT_FONT = TEXT_FONT;
    }

}
