/*
 * Carries the two ratio numbers through a Parcel, using CREATOR and the protected constructor, so
 * they can travel in an Intent or Bundle. When built with the empty constructor, both numbers stay
 * 0 until the setters are called.
 */
package com.torrolin.videoquotes.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The chosen ratio of the video (e.g. 4 and 5), not pixels.
 */
public class VideoInfo implements Parcelable {

    private int videoWidth;
    private int videoHeight;

    public VideoInfo() {
    }

    protected VideoInfo(Parcel in) {
        videoWidth = in.readInt();
        videoHeight = in.readInt();
    }

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Width is written before height, the same order the Parcel constructor reads them in;
        // changing one order without the other swaps the values.
        dest.writeInt(videoWidth);
        dest.writeInt(videoHeight);
    }
}
