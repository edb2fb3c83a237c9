/*
 * Writes a Record to a Parcel, rewinds it and rebuilds it through CREATOR, checking that id, kwh,
 * date and total all come back unchanged.
 */
package tinh.tien.dien2019.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    @Test
    public void parcelRoundTripKeepsEveryField() {
        Parcel parcel = Parcel.obtain();
        // The arguments are id, kwh, total and date. Because total and date hold different values,
        // swapping them in the parcel code fails here.
        new Record(7L, 80, 149512L, 1234567L).writeToParcel(parcel, 0);
        // Rewinding to position zero is needed, because reading would otherwise start after the
        // written data.
        parcel.setDataPosition(0);

        Record read = Record.CREATOR.createFromParcel(parcel);

        assertEquals(7L, read.id);
        assertEquals(80, read.kwh);
        assertEquals(1234567L, read.date);
        assertEquals(149512L, read.total);
    }
}
