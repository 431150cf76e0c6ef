/*
 * Mutable template record holding an id, name, thumbnail string, color option id and sequence
 * number, with plain getters and setters.
 */
package com.torrolin.videoquotes.model;

public class TemplateInfo
{
    private int TEMPLATE_ID;
    private String NAME = "";
    private String THUMB = "";
    private int COLOR_OPTION_ID = 0;
    private int SEQUENCE = 0;

    public TemplateInfo()
    {

    }

    /**
     * Sets only the name and color option id; TEMPLATE_ID has no initializer and starts at 0 like
     * SEQUENCE, and THUMB stays empty.
     */
    public TemplateInfo(String name, int colorOptionId)
    {
        this.NAME = name;
        this.COLOR_OPTION_ID = colorOptionId;
    }

    public int getTEMPLATE_ID()
    {
        return TEMPLATE_ID;
    }

    public void setTEMPLATE_ID(int TEMPLATE_ID)
    {
        this.TEMPLATE_ID = TEMPLATE_ID;
    }

    public String getNAME()
    {
        return NAME;
    }

    public void setNAME(String NAME)
    {
        this.NAME = NAME;
    }

    public int getCOLOR_OPTION_ID()
    {
        return COLOR_OPTION_ID;
    }

    public void setCOLOR_OPTION_ID(int COLOR_OPTION_ID)
    {
        this.COLOR_OPTION_ID = COLOR_OPTION_ID;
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
