/*
 * Parcelable pair of strings; WebdavClient sends value as the OAuth token.
 */
package webdav;

import android.os.Parcel;
import android.os.Parcelable;

public class WebdavAccount implements Parcelable {

    public final String key;
    public final String value;

    public WebdavAccount(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads key then value, so this write order must stay the same.
        dest.writeString(this.key);
        dest.writeString(this.value);
    }

    public static final Creator<WebdavAccount> CREATOR = new Creator() {
        @Override
        public WebdavAccount createFromParcel(Parcel in) {
            return new WebdavAccount(in.readString(), in.readString());
        }

        @Override
        public WebdavAccount[] newArray(int size) {
            return new WebdavAccount[size];
        }
    };
}
