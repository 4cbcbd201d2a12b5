/*
 * Stand-in for the Parcelable track of the music app's control service: song and singer name of
 * one track, as listed by searchTracks and handed back to playTrack.
 */
package cld.music.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class RemoteTrack implements Parcelable {
    public String songName;
    public String singerName;

    public RemoteTrack() {
    }

    protected RemoteTrack(Parcel in) {
        songName = in.readString();
        singerName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(songName);
        dest.writeString(singerName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RemoteTrack> CREATOR = new Creator<RemoteTrack>() {
        @Override
        public RemoteTrack createFromParcel(Parcel in) {
            return new RemoteTrack(in);
        }

        @Override
        public RemoteTrack[] newArray(int size) {
            return new RemoteTrack[size];
        }
    };

    @Override
    public String toString() {
        return "RemoteTrack{" + songName + ", " + singerName + "}";
    }
}
