/*
 * Builds the fixed electricity price tables shown in a multi-type list. allDienKD returns three
 * flat per-kWh rates tagged with sentinel levels, and allDienSH returns six tiered rates. Every
 * call creates new objects and a new list, so callers may edit them without changing what later
 * calls return.
 */
package tinh.tien.dien2019.model;

import java.util.ArrayList;
import java.util.List;

public class DonGia extends MultiItem {
    public String name;
    public String desc;
    public int price;
    public int level;

    /**
     * Flat-rate levels start at 10000, so they cannot collide with tier levels 1 to 6. These
     * statics are not final, so reassigning one changes only lists built afterwards.
     */
    public static int LEVEL_KDDV = 10000;
    public static int LEVEL_SX = 10001;
    public static int LEVEL_CQNN = 10002;

    /**
     * Rates are whole numbers per kWh; for example, 100 kWh at the first rate costs 100 × 2666 =
     * 266600.
     */
    public static List<DonGia> allDienKD() {
        List<DonGia> items = new ArrayList<>();
        DonGia kddv = new DonGia();
        kddv.name = "KINH DOANH DỊCH VỤ";
        kddv.desc = "Đồng giá cho mỗi kWh";
        kddv.price = 2666;
        kddv.level = LEVEL_KDDV;
        items.add(kddv);
        DonGia sx = new DonGia();
        sx.name = "SẢN XUẤT";
        sx.desc = "Đồng giá cho mỗi kWh";
        sx.price = 1685;
        sx.level = LEVEL_SX;
        items.add(sx);
        DonGia cqnn = new DonGia();
        cqnn.name = "CƠ QUAN NHÀ NƯỚC";
        cqnn.desc = "Đồng giá cho mỗi kWh";
        cqnn.price = 1902;
        cqnn.level = LEVEL_CQNN;
        items.add(cqnn);
        return items;
    }

    /**
     * Tiers are added in ascending order, so index i holds level i + 1. By their descriptions,
     * tier 1 covers the first 50 kWh and tier 6 is open-ended above 400.
     */
    public static List<DonGia> allDienSH() {
        List<DonGia> items = new ArrayList<>();
        DonGia d1 = new DonGia();
        d1.name = "BẬC 1";
        d1.desc = "Áp dụng từ 0 đến 50 kWh đầu tiên";
        d1.price = 1678;
        d1.level = 1;
        items.add(d1);
        DonGia d2 = new DonGia();
        d2.name = "BẬC 2";
        d2.desc = "Áp dụng từ 51 đến 100 kWh tiếp theo";
        d2.price = 1734;
        d2.level = 2;
        items.add(d2);
        DonGia d3 = new DonGia();
        d3.name = "BẬC 3";
        d3.desc = "Áp dụng từ 101 đến 200 kWh tiếp theo";
        d3.price = 2014;
        d3.level = 3;
        items.add(d3);
        DonGia d4 = new DonGia();
        d4.name = "BẬC 4";
        d4.desc = "Áp dụng từ 201 đến 300 kWh tiếp theo";
        d4.price = 2536;
        d4.level = 4;
        items.add(d4);
        DonGia d5 = new DonGia();
        d5.name = "BẬC 5";
        d5.desc = "Áp dụng từ 301 đến 400 kWh tiếp theo";
        d5.price = 2834;
        d5.level = 5;
        items.add(d5);
        DonGia d6 = new DonGia();
        d6.name = "BẬC 6";
        d6.desc = "Áp dụng từ 401 kWh trở lên";
        d6.price = 2927;
        d6.level = 6;
        items.add(d6);
        return items;
    }

    /**
     * View type 0 marks a price row; TienDien overrides this with 3.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
