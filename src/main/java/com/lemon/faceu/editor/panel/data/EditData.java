/*
 * Immutable launch data for the editor that travels as a Parcelable: writeToParcel writes the
 * seven fields in declaration order, and the Parcel constructor reads them back in that same order
 * through the main constructor, so any field added or moved must change both places together.
 */
package com.lemon.faceu.editor.panel.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the gallery editor is opened with: the media type (0 picture, 1 video), its file, the
 * sound state and music of a recorded video, and where the user came from ("camera" or
 * "import_album").
 */
public class EditData implements Parcelable {
    private final int type;
    private final String filePath;
    private final boolean silent;
    private final String musicPath;
    private final long musicId;
    private final String musicName;
    private final String enterFrom;

    public EditData(int type, String filePath, boolean silent, String musicPath, long musicId,
                    String musicName, String enterFrom) {
        this.type = type;
        this.filePath = filePath;
        this.silent = silent;
        this.musicPath = musicPath;
        this.musicId = musicId;
        this.musicName = musicName;
        this.enterFrom = enterFrom;
    }

    protected EditData(Parcel in) {
        // Java evaluates arguments left to right, so these reads happen in the order writeToParcel
        // wrote; the boolean comes back from its int form, any value other than 0 being true.
        this(in.readInt(), in.readString(), in.readInt() != 0, in.readString(), in.readLong(),
                in.readString(), in.readString());
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isSilent() {
        return silent;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public long getMusicId() {
        return musicId;
    }

    public String getMusicName() {
        return musicName;
    }

    public String getEnterFrom() {
        return enterFrom;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(filePath);
        // Parcel is given the boolean as an int, 1 for true and 0 for false.
        dest.writeInt(silent ? 1 : 0);
        dest.writeString(musicPath);
        dest.writeLong(musicId);
        dest.writeString(musicName);
        dest.writeString(enterFrom);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    /**
     * Parcel and the Bundle extras use this static field to rebuild instances, through the Parcel
     * constructor, and to make typed arrays.
     */
    public static final Creator<EditData> CREATOR = new Creator<EditData>() {
        @Override
        public EditData createFromParcel(Parcel in) {
            return new EditData(in);
        }

        @Override
        public EditData[] newArray(int size) {
            return new EditData[size];
        }
    };
}
