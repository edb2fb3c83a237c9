/*
 * Price row paired with a kWh amount. Its constructor copies the fields of a DonGia, so later
 * reassignments on the source don't reach it. It reports view type 3.
 */
package tinh.tien.dien2019.model;

import androidx.annotation.Nullable;

public class TienDien extends DonGia {
    public int id = 0;
    public int kwh;

    public TienDien(int kwh, DonGia dongia) {
        this.kwh = kwh;
        this.name = dongia.name;
        this.desc = dongia.desc;
        this.level = dongia.level;
        this.price = dongia.price;
    }

    /**
     * Equality uses id alone, which starts at 0.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof TienDien) {
            return id == ((TienDien) obj).id;
        }
        return super.equals(obj);
    }

    @Override
    public int getItemType() {
        return 3;
    }
}
