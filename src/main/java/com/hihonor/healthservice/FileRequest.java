/*
 * Carries one file's name and an optional descriptor across a Binder call. writeToParcel and
 * CREATOR must keep the same field order: the name, then a presence flag, then the descriptor when
 * the flag is set.
 */
package com.hihonor.healthservice;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

/**
 * One file of a transfer: its name and, for an upload, the descriptor it is read from.
 */
public class FileRequest implements Parcelable {
    public String fileName;
    public ParcelFileDescriptor fileDescriptor;

    public FileRequest() {
    }

    public static final Creator<FileRequest> CREATOR = new Creator<FileRequest>() {
        @Override
        public FileRequest createFromParcel(Parcel in) {
            FileRequest request = new FileRequest();
            request.fileName = in.readString();
            // An int flag (0 means null) comes before the descriptor.
            if (in.readInt() != 0) {
                request.fileDescriptor = ParcelFileDescriptor.CREATOR.createFromParcel(in);
            }
            return request;
        }

        @Override
        public FileRequest[] newArray(int size) {
            return new FileRequest[size];
        }
    };

    /**
     * Reports CONTENTS_FILE_DESCRIPTOR only while a descriptor is set, so the parcel is marked as
     * holding one only in that case.
     */
    @Override
    public int describeContents() {
        return fileDescriptor != null ? CONTENTS_FILE_DESCRIPTOR : 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        // Writes the 1 or 0 flag that createFromParcel reads before it decides whether a
        // descriptor follows.
        if (fileDescriptor != null) {
            dest.writeInt(1);
            fileDescriptor.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
    }

    /**
     * Prints the name alone and leaves the descriptor out.
     */
    @Override
    public String toString() {
        return "FileRequest{fileName=" + fileName + "}";
    }
}
