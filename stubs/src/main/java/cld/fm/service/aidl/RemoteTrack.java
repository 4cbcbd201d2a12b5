/*
 * Stand-in for the Parcelable track of the FM (internet radio) app's control service: title and
 * author nickname of one program, as listed by a search and handed back to playTrack.
 */
package cld.fm.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class RemoteTrack implements Parcelable {
    public String mTrackTitle;
    public String mNickname;

    public RemoteTrack() {
    }

    protected RemoteTrack(Parcel in) {
        mTrackTitle = in.readString();
        mNickname = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTrackTitle);
        dest.writeString(mNickname);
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
        return "RemoteTrack{" + mTrackTitle + ", " + mNickname + "}";
    }
}
