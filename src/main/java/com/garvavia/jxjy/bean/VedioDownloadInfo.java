/*
 * A serializable record of one offline video download, built whole through the constructor. After
 * that, only the byte progress, the total length and the state can change, through their setters.
 * The id, names, picture, play address and save path stay fixed for the life of the object.
 */
package com.garvavia.jxjy.bean;

import java.io.Serializable;

/**
 * A lesson video saved for offline viewing: id is "<lesson cid>_<user>", playpath the address it is
 * downloaded from, savepath the local file. downState is 0 not started, 1 waiting, 2 downloading,
 * 3 paused, 4 error, 5 complete; currentposition and vediolength count bytes.
 */
public class VedioDownloadInfo implements Serializable {

    private String id;
    private String name;
    private String newsAbstract;
    private String newsPic;
    private String subTitle;
    private String playpath;
    private String savepath;
    /**
     * The two byte counts together give progress, for example currentposition 512000 of
     * vediolength 2048000 is 25 percent.
     */
    private long currentposition;
    private long vediolength;
    private int downState;

    /**
     * DownDao.readInfo passes cursor values positionally in exactly this parameter order, so
     * reordering parameters here must be mirrored there.
     */
    public VedioDownloadInfo(String id, String name, String newsAbstract, String newsPic, String subTitle, String playpath, String savepath, long currentposition, long vediolength, int downState) {
        this.id = id;
        this.name = name;
        this.newsAbstract = newsAbstract;
        this.newsPic = newsPic;
        this.subTitle = subTitle;
        this.playpath = playpath;
        this.savepath = savepath;
        this.currentposition = currentposition;
        this.vediolength = vediolength;
        this.downState = downState;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNewsAbstract() {
        return newsAbstract;
    }

    public String getNewsPic() {
        return newsPic;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getPlaypath() {
        return playpath;
    }

    public String getSavepath() {
        return savepath;
    }

    public long getCurrentposition() {
        return currentposition;
    }

    /**
     * Setters only assign the field on this object; the stored row changes separately, through
     * DownDao's update methods.
     */
    public void setCurrentposition(long currentposition) {
        this.currentposition = currentposition;
    }

    public long getVediolength() {
        return vediolength;
    }

    public void setVediolength(long vediolength) {
        this.vediolength = vediolength;
    }

    public int getDownState() {
        return downState;
    }

    /**
     * No range check is made, so any int is kept, not only the six states 0 to 5.
     */
    public void setDownState(int downState) {
        this.downState = downState;
    }
}
