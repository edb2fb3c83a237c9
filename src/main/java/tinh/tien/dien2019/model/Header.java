/*
 * Section title row in the list; it reports view type 1 to the adapter.
 */
package tinh.tien.dien2019.model;

public class Header extends MultiItem {
    public String name;

    public Header(String name) {
        this.name = name;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
