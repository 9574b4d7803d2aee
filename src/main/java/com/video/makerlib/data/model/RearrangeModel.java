package com.video.makerlib.data.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * One photo of the slideshow: its original path and place in the selection, its slot in the grid,
 * and the edit state, which is made for one ratio. It travels between screens as StorageUtil JSON.
 */
public class RearrangeModel
{
    private String original;
    private int origPos;
    private int pos;
    private String edited = "";
    private String filtered = "";
    private boolean isEdited;
    private String imageData = "";
    private String stickerData = "";
    private ArrayList<String> textStickers = new ArrayList<>();
    private LinkedHashMap<String, String> drawPaths = new LinkedHashMap<>();

    public RearrangeModel(String original, int origPos)
    {
        this.original = original;
        this.origPos = origPos;
    }

    public String getOriginal()
    {return original;}

    public int getPos()
    {return pos;}

    public void setPos(int pos)
    {this.pos = pos;}

    public String getEdited()
    {return edited;}

    public void setEdited(String edited)
    {this.edited = edited;}

    public String getFiltered()
    {return filtered;}

    public void setIsEdited(boolean isEdited)
    {this.isEdited = isEdited;}

    public void setImageData(String imageData)
    {this.imageData = imageData;}

    public void setStickerData(String stickerData)
    {this.stickerData = stickerData;}

    public void setTextStickers(ArrayList<String> textStickers)
    {this.textStickers = textStickers;}

    public void setDrawPaths(LinkedHashMap<String, String> drawPaths)
    {this.drawPaths = drawPaths;}
}
