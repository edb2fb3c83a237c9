/*
 * Parcelable reading that holds kWh, a computed total, a timestamp and an id. The parcel
 * constructor must read fields in the same order writeToParcel writes them (kwh, id, date, total),
 * so the two change together.
 */
package tinh.tien.dien2019.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public class Record implements Parcelable {
    public long id = 0;
    public int kwh;
    public long date;
    public long total;

    public Record(long id, int kwh, long total, long date) {
        this.id = id;
        this.kwh = kwh;
        this.total = total;
        this.date = date;
    }

    protected Record(Parcel in) {
        kwh = in.readInt();
        id = in.readLong();
        date = in.readLong();
        total = in.readLong();
    }

    /**
     * Records are equal when their ids match, even if kwh, date or total differ. Any non-Record
     * argument, including null, falls to identity comparison and yields false.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof Record) {
            return id == ((Record) obj).id;
        }
        return super.equals(obj);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(kwh);
        dest.writeLong(id);
        dest.writeLong(date);
        dest.writeLong(total);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Record> CREATOR = new Creator<Record>() {
        @Override
        public Record createFromParcel(Parcel in) {
            return new Record(in);
        }

        @Override
        public Record[] newArray(int size) {
            return new Record[size];
        }
    };
}
