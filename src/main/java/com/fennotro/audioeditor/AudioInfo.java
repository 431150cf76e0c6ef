package com.fennotro.audioeditor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One audio track of the list: its file, its length and two ranges in whole seconds. The crop
 * range is the part of the track that is used (AudioTrimmerActivity); the start and end times are
 * where that part sits on the time line (the row's range bar). Both ends default to the duration.
 */
public class AudioInfo implements Parcelable {

    private String path;
    private String audioName;
    private int duration;
    private int cropStartTime;
    private int cropEndTime;
    private int startTime;
    private int endTime;

    public AudioInfo(String path, String audioName, int duration) {
        this.path = path;
        this.audioName = audioName;
        this.duration = duration;
        this.cropEndTime = duration;
        this.endTime = duration;
    }

    protected AudioInfo(Parcel in) {
        path = in.readString();
        audioName = in.readString();
        duration = in.readInt();
        cropStartTime = in.readInt();
        cropEndTime = in.readInt();
        startTime = in.readInt();
        endTime = in.readInt();
    }

    public static final Creator<AudioInfo> CREATOR = new Creator<AudioInfo>() {
        @Override
        public AudioInfo createFromParcel(Parcel in) {
            return new AudioInfo(in);
        }

        @Override
        public AudioInfo[] newArray(int size) {
            return new AudioInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(audioName);
        dest.writeInt(duration);
        dest.writeInt(cropStartTime);
        dest.writeInt(cropEndTime);
        dest.writeInt(startTime);
        dest.writeInt(endTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPath() {
        return path;
    }

    public String getAudioName() {
        return audioName;
    }

    /**
     * Length in seconds.
     */
    public int getDuration() {
        return duration;
    }

    public int getCropStartTime() {
        return cropStartTime;
    }

    public void setCropStartTime(int cropStartTime) {
        this.cropStartTime = cropStartTime;
    }

    public int getCropEndTime() {
        return cropEndTime;
    }

    public void setCropEndTime(int cropEndTime) {
        this.cropEndTime = cropEndTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }
}
