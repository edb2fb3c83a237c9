/*
 * Turns a kWh figure into electricity bills shown on four cards. The figure is typed into
 * headerSDTT, or derived from the two meter-reading fields headerCSM and headerCSC. onCreateView
 * binds the views. onViewCreated runs one initial parse and then installs text watchers. The
 * reading watchers post the difference into headerSDTT, and headerSDTT's own watcher calls
 * tryParseAndReload, which hides the result area or calls reload. reload rebuilds each card's
 * table, adds 10% tax and rewires each card's rate, share and save buttons. save prepends a Record
 * to the list stored under "RECORD" and broadcasts a local intent with that action.
 */
package tinh.tien.dien2019.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tinh.tien.dien2019.R;
import tinh.tien.dien2019.RecordMNG;
import tinh.tien.dien2019.model.DonGia;
import tinh.tien.dien2019.model.Record;
import tinh.tien.dien2019.model.TienDien;

public class TinhTienDien extends Fragment {

    /**
     * Formats whole amounts with thousands grouping and no decimals, using the default locale's
     * separator; for example 1234567 becomes "1,234,567" where the separator is a comma.
     */
    private final DecimalFormat formatter = new DecimalFormat("#,###,###");

    public TinhTienDien() {
        // Required empty public constructor
    }

    /**
     * Both parameters are ignored; the result is the same as calling the empty constructor.
     */
    public static TinhTienDien newInstance(String param1, String param2) {
        return new TinhTienDien();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * These views are bound only in onCreateView, so tryParseAndReload and reload must not run
     * before it; every later step reads them without null checks.
     */
    private LinearLayout content;
    private LinearLayout linearLayout;
    private CardView dienSH;
    private CardView dienSX;
    private CardView dienKD;
    private CardView dienCQNN;

    private AppCompatEditText headerSDTT;
    private AppCompatEditText headerCSM;
    private AppCompatEditText headerCSC;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tinh_tien_dien, container, false);
        linearLayout = view.findViewById(R.id.llLayout);
        content = view.findViewById(R.id.container);
        dienSH = view.findViewById(R.id.dienSh);
        dienSX = view.findViewById(R.id.dienSX);
        dienKD = view.findViewById(R.id.dienKD);
        dienCQNN = view.findViewById(R.id.dienCQNN);
        headerSDTT = view.findViewById(R.id.headerSDTT);
        headerCSM = view.findViewById(R.id.headerCSM);
        headerCSC = view.findViewById(R.id.headerCSC);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs once before any watcher is attached, so text already present in headerSDTT when the
        // view is created either shows results or hides the content area.
        tryParseAndReload(headerSDTT.getText().toString());

        headerSDTT.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fires on every edit of headerSDTT, including the ones posted by the reading
                // watchers below, so each change rebuilds all four cards.
                tryParseAndReload(headerSDTT.getText().toString());
            }
        });
        headerCSC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Both fields must parse as integers; an empty or non-numeric field throws, the
                // empty catch swallows it, and headerSDTT keeps its current text. For example, old
                // 1200 and new 1350 give diff 150, so headerSDTT becomes "150" and reload(150)
                // follows.
                try{
                    int csc = Integer.parseInt(headerCSC.getText().toString());
                    int csm = Integer.parseInt(headerCSM.getText().toString());
                    final int diff = csm - csc ;

                    // The write to headerSDTT is posted to the thread's Handler with zero delay,
                    // so it runs after this callback returns rather than editing another field
                    // from inside the watcher. A non-positive difference clears headerSDTT, which
                    // in turn hides the content.
                    if(diff>0)
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                headerSDTT.setText(diff+"");
                            }
                        },0);
                    else
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                headerSDTT.setText("");
                            }
                        },0);

                }catch (Exception e){}
            }
        });

        headerCSM.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Mirrors the headerCSC watcher, so editing either reading recomputes the usage
                // with the same rule.
                try{
                    int csc = Integer.parseInt(headerCSC.getText().toString());
                    int csm = Integer.parseInt(headerCSM.getText().toString());
                    final int diff = csm - csc ;

                    if(diff>0)
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                headerSDTT.setText(diff+"");
                            }
                        },0);
                    else
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                headerSDTT.setText("");
                            }
                        },0);

                }catch (Exception e){}
            }
        });

    }

    /**
     * Parses headerSDTT's text. Empty, non-numeric or non-positive text hides the whole result
     * area instead of showing stale tables.
     */
    private void tryParseAndReload(String data){
        try{
            // Values outside the int range also throw NumberFormatException and end up in the
            // catch, which hides the content.
            final int parsedData = Integer.parseInt(data);
            if(parsedData > 0) {
                // The area is made visible before reload fills it, so cards from the previous
                // value stay visible until they are overwritten.
                content.setVisibility(View.VISIBLE);
                reload(parsedData);
            }else {
                content.setVisibility(View.GONE);
            }
        }catch (Exception e){
            content.setVisibility(View.GONE);
        }
    }

    /**
     * Called only with kwh greater than zero. Each card's table is cleared and rebuilt, so
     * repeated calls never stack rows. Each card's subtotal is the sum of price times kWh over its
     * rows. The tax is Math.round(subtotal * 0.1), and the total is subtotal plus tax. For
     * example, a subtotal of 123455 gives a tax of round(12345.5) = 12346 and a total of 135801.
     */
    private void reload(final int kwh){

        // The same date string, today's date in dd-MM-yyyy, is shown on all four cards.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

        ((TextView)dienSH.findViewById(R.id.title)).setText("Tổng số kWh sử dụng : " + kwh);
        ((TextView)dienSH.findViewById(R.id.subTitle)).setText("Ngày lập bảng : " + sdf.format(new Date(System.currentTimeMillis())));

        TableLayout tableLayout = dienSH.findViewById(R.id.content);
        tableLayout.removeAllViews();

        // A header row goes first; the data rows come after it in band order.
        View row = View.inflate(getContext(),R.layout.layout_tien_dien_title,null);
        tableLayout.addView(row);

        long result = 0;
        // One row per tier band, showing level, range label, kWh in the band, unit price and the
        // band amount.
        for(TienDien tienDien : tienDienSH(kwh)){
            row = View.inflate(getContext(),R.layout.layout_tien_dien_row,null);
            ((TextView) row.findViewById(R.id.text1)).setText(tienDien.level+"");
            ((TextView) row.findViewById(R.id.text2)).setText(fromWithLevel(tienDien.level) + " - " + toWithLevel(tienDien.level));
            ((TextView) row.findViewById(R.id.text3)).setText(tienDien.kwh+"");
            ((TextView) row.findViewById(R.id.text4)).setText(formatter.format(tienDien.price));
            // The price is widened to long before multiplying, so a large usage times a unit price
            // cannot overflow int arithmetic.
            result += ((long)tienDien.price) * tienDien.kwh;
            ((TextView) row.findViewById(R.id.text5)).setText(formatter.format(((long)tienDien.price) * tienDien.kwh));

            tableLayout.addView(row);
        }

        TextView textTongCong = dienSH.findViewById(R.id.textTongCong);
        TextView textThue = dienSH.findViewById(R.id.textThue);
        TextView textThanhTien = dienSH.findViewById(R.id.textThanhTien);

        textTongCong.setText(formatter.format(result));
        long thue = Math.round(result*0.1);
        textThue.setText(formatter.format(thue));
        final long shThanhTien = result + thue;
        textThanhTien.setText(formatter.format(shThanhTien));

        // setOnClickListener replaces the listener from any earlier reload, so the buttons always
        // act on the most recent kwh and total captured in these final locals.
        dienSH.findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rate();
            }
        });

        dienSH.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(shThanhTien);
            }
        });

        dienSH.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records this card's total and the kwh, with timestamps taken when the button is
                // clicked, not when the table was built.
                Record record = new Record(System.currentTimeMillis(),kwh,shThanhTien,System.currentTimeMillis());
                save(record);
            }
        });

        //KD

        ((TextView)dienKD.findViewById(R.id.title)).setText("Tổng số kWh sử dụng : " + kwh);
        ((TextView)dienKD.findViewById(R.id.subTitle)).setText("Ngày lập bảng : " + sdf.format(new Date(System.currentTimeMillis())));

        tableLayout = dienKD.findViewById(R.id.content);
        tableLayout.removeAllViews();

        row = View.inflate(getContext(),R.layout.layout_tien_dien_title2,null);
        tableLayout.addView(row);

        result = 0;
        // The dienKD card uses element 0 of tienDienKD. The dienSX and dienCQNN cards use elements
        // 1 and 2. Each element covers the full kwh at one price, so these cards always have
        // exactly one data row.
        TienDien tienDienKD = tienDienKD(kwh).get(0);
        row = View.inflate(getContext(),R.layout.layout_tien_dien_row2,null);
        ((TextView) row.findViewById(R.id.text1)).setText(kwh + "");
        ((TextView) row.findViewById(R.id.text2)).setText(formatter.format(tienDienKD.price));
        // result was reset to 0 just above, so this card's subtotal does not include the dienSH
        // total.
        result += ((long)tienDienKD.price) * tienDienKD.kwh;
        ((TextView) row.findViewById(R.id.text3)).setText(formatter.format(((long)tienDienKD.price) * tienDienKD.kwh));
        tableLayout.addView(row);

        textTongCong = dienKD.findViewById(R.id.textTongCong);
        textThue = dienKD.findViewById(R.id.textThue);
        textThanhTien = dienKD.findViewById(R.id.textThanhTien);

        textTongCong.setText(formatter.format(result));
        thue = Math.round(result*0.1);
        textThue.setText(formatter.format(thue));
        final long kdThanhTien = result + thue;
        // Shows the same value held in kdThanhTien, which the share and save buttons use.
        textThanhTien.setText(formatter.format(result + thue));

        dienKD.findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rate();
            }
        });

        dienKD.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(kdThanhTien);
            }
        });

        dienKD.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Record record = new Record(System.currentTimeMillis(),kwh,kdThanhTien,System.currentTimeMillis());
                save(record);
            }
        });


        //SX

        ((TextView)dienSX.findViewById(R.id.title)).setText("Tổng số kWh sử dụng : " + kwh);
        ((TextView)dienSX.findViewById(R.id.subTitle)).setText("Ngày lập bảng : " + sdf.format(new Date(System.currentTimeMillis())));

        tableLayout = dienSX.findViewById(R.id.content);
        tableLayout.removeAllViews();

        row = View.inflate(getContext(),R.layout.layout_tien_dien_title2,null);
        tableLayout.addView(row);

        result = 0;
        // Index 1 of the tienDienKD list feeds this card; the order of that list follows
        // DonGia.allDienKD.
        TienDien tienDienSX = tienDienKD(kwh).get(1);
        row = View.inflate(getContext(),R.layout.layout_tien_dien_row2,null);
        ((TextView) row.findViewById(R.id.text1)).setText(kwh + "");
        ((TextView) row.findViewById(R.id.text2)).setText(formatter.format(tienDienSX.price));
        result += ((long)tienDienSX.price) * tienDienSX.kwh;
        ((TextView) row.findViewById(R.id.text3)).setText(formatter.format(((long)tienDienSX.price) * tienDienSX.kwh));
        tableLayout.addView(row);

        textTongCong = dienSX.findViewById(R.id.textTongCong);
        textThue = dienSX.findViewById(R.id.textThue);
        textThanhTien = dienSX.findViewById(R.id.textThanhTien);

        textTongCong.setText(formatter.format(result));
        thue = Math.round(result*0.1);
        textThue.setText(formatter.format(thue));
        final long sxThanhTien = result + thue;
        textThanhTien.setText(formatter.format(result + thue));

        dienSX.findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rate();
            }
        });

        dienSX.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(sxThanhTien);
            }
        });

        dienSX.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Record record = new Record(System.currentTimeMillis(),kwh,sxThanhTien,System.currentTimeMillis());
                save(record);
            }
        });


        //CQNN
        ((TextView)dienCQNN.findViewById(R.id.title)).setText("Tổng số kWh sử dụng : " + kwh);
        ((TextView)dienCQNN.findViewById(R.id.subTitle)).setText("Ngày lập bảng : " + sdf.format(new Date(System.currentTimeMillis())));

        tableLayout = dienCQNN.findViewById(R.id.content);
        tableLayout.removeAllViews();

        row = View.inflate(getContext(),R.layout.layout_tien_dien_title2,null);
        tableLayout.addView(row);

        result = 0;
        // Index 2 of the same list feeds this card, so DonGia.allDienKD must return at least three
        // prices.
        TienDien tienDienCQNN = tienDienKD(kwh).get(2);
        row = View.inflate(getContext(),R.layout.layout_tien_dien_row2,null);
        ((TextView) row.findViewById(R.id.text1)).setText(kwh + "");
        ((TextView) row.findViewById(R.id.text2)).setText(formatter.format(tienDienCQNN.price));
        result += ((long)tienDienCQNN.price) * tienDienCQNN.kwh;
        ((TextView) row.findViewById(R.id.text3)).setText(formatter.format(((long)tienDienCQNN.price) * tienDienCQNN.kwh));
        tableLayout.addView(row);

        textTongCong = dienCQNN.findViewById(R.id.textTongCong);
        textThue = dienCQNN.findViewById(R.id.textThue);
        textThanhTien = dienCQNN.findViewById(R.id.textThanhTien);

        textTongCong.setText(formatter.format(result));
        thue = Math.round(result*0.1);
        textThue.setText(formatter.format(thue));
        final long cqnnThanhTien = result + thue;
        textThanhTien.setText(formatter.format(result + thue));

        dienCQNN.findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rate();
            }
        });

        dienCQNN.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(cqnnThanhTien);
            }
        });

        dienCQNN.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Record record = new Record(System.currentTimeMillis(),kwh,cqnnThanhTien,System.currentTimeMillis());
                save(record);
            }
        });

    }

    /**
     * The stored list is read, modified and written back as a whole under the "RECORD" key. The
     * new record is inserted at index 0, so the newest entry comes first. The local broadcast with
     * action "RECORD" lets registered receivers in the same app react to the change.
     */
    private void save(Record record){

        List<Record> arr = RecordMNG.getArrayList(getContext(),"RECORD");
        arr.add(0,record);
        RecordMNG.saveArrayList(getContext(),arr,"RECORD");

        Toast.makeText(getContext(),"ĐÃ LƯU !!!",Toast.LENGTH_SHORT).show();

        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("RECORD"));
    }

    private void rate() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName()));
        startActivity(intent);
    }

    /**
     * The shared text carries the raw long total with no grouping, unlike the on-screen amounts,
     * prefixed by today's date. It is sent through a chooser started with FLAG_ACTIVITY_NEW_TASK.
     */
    private void share(long result) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT,
                "Ngày " + sdf.format(new Date(System.currentTimeMillis())) + " : " + result + " vnđ");
        startActivity(Intent.createChooser(intent, "Share via").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Builds one TienDien for each of the first three prices from DonGia.allDienKD, each charged
     * on the whole kw with no tiering.
     */
    private List<TienDien> tienDienKD(int kw){

        ArrayList<TienDien> arrayList = new ArrayList<>();
        List<DonGia> allDonGia = DonGia.allDienKD();

        arrayList.add(new TienDien(kw,allDonGia.get(0)));
        arrayList.add(new TienDien(kw,allDonGia.get(1)));
        arrayList.add(new TienDien(kw,allDonGia.get(2)));

        return arrayList;
    }

    /**
     * Splits kw into consecutive bands of 50, 50, 100, 100 and 100 kWh, with everything above 400
     * in a sixth band. It stops at the first band that is not filled, so no zero-kWh rows appear.
     * For example, kw 250 gives 50, 50 and 100 kWh, then 50 at price index 3, and the split adds
     * back up to 250. Non-positive kw yields an empty list.
     */
    private List<TienDien> tienDienSH(int kw){

        ArrayList<TienDien> arrayList = new ArrayList<>();
        List<DonGia> allDonGia = DonGia.allDienSH();

        if(kw <= 0) return arrayList;

        if(kw >= 50) arrayList.add(new TienDien(50,allDonGia.get(0)));
        else {
            arrayList.add(new TienDien(kw,allDonGia.get(0)));
            return arrayList;
        }

        // True only when kw is exactly 50: the first band has taken everything.
        if(kw - 50 <= 0) return arrayList;

        if(kw - 50 >= 50) arrayList.add(new TienDien(50,allDonGia.get(1)));
        else {
            arrayList.add(new TienDien(kw - 50,allDonGia.get(1)));
            return arrayList;
        }

        if(kw - 100 <= 0) return arrayList;

        if(kw - 100 >= 100) arrayList.add(new TienDien(100,allDonGia.get(2)));
        else {
            arrayList.add(new TienDien(kw - 100,allDonGia.get(2)));
            return arrayList;
        }

        if(kw - 200 <= 0) return arrayList;
        // Uses > here and >= in the earlier bands; either way, exactly 100 remaining fills the
        // band. For example, kw 300 adds 100 at index 3 and returns with no row at index 4.
        if(kw - 200 > 100) arrayList.add(new TienDien(100,allDonGia.get(3)));
        else {
            arrayList.add(new TienDien(kw - 200,allDonGia.get(3)));
            return arrayList;
        }

        if(kw - 300 <= 0) return arrayList;
        if(kw - 300 > 100) arrayList.add(new TienDien(100,allDonGia.get(4)));
        else {
            arrayList.add(new TienDien(kw - 300,allDonGia.get(4)));
            return arrayList;
        }

        // Reached only when kw is above 400. For example, kw 401 gives a last row of 1 kWh at
        // price index 5, so DonGia.allDienSH needs six entries for such values.
        arrayList.add(new TienDien(kw - 400,allDonGia.get(5)));

        return arrayList;
    }

    /**
     * Maps levels 1 to 6 to the lower bound of each tier band used by tienDienSH; any other level
     * gives an empty label. The trailing spaces pad the short labels in the range column.
     */
    private String fromWithLevel(int level) {

        if (level == 1) return "0   ";
        if (level == 2) return "51  ";
        if (level == 3) return "101";
        if (level == 4) return "201";
        if (level == 5) return "301";
        if (level == 6) return "401";

        return "";
    }

    /**
     * Upper bounds for the same levels. Level 6 has no upper limit and shows an infinity sign,
     * matching the open-ended last band.
     */
    private String toWithLevel(int level) {

        if (level == 1) return "  50";
        if (level == 2) return "100";
        if (level == 3) return "200";
        if (level == 4) return "300";
        if (level == 5) return "400";
        if (level == 6) return "   ♾";

        return "";
    }
}
