package tinh.tien.dien2019.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tinh.tien.dien2019.MainActivity;
import tinh.tien.dien2019.R;
import tinh.tien.dien2019.RecordMNG;
import tinh.tien.dien2019.model.Record;

/**
 * Drives the calculator fragment through MainActivity's views: it types into the header fields,
 * reads each card's table rows and totals, and clicks its share, rate and save buttons. It checks
 * tier pricing with VAT, meter-reading subtraction, the intents fired and the records saved.
 */
@RunWith(RobolectricTestRunner.class)
public class TinhTienDienTest {

    private MainActivity activity;

    @Before
    public void start() {
        // A US default locale makes amounts group with commas, as in 83,900, which the expected
        // strings rely on.
        Locale.setDefault(Locale.US);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void type(int field, String text) {
        ((TextView) activity.findViewById(field)).setText(text);
        // Running the main looper's pending tasks lets work posted by the text change finish
        // before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int card, int view) {
        return ((TextView) activity.findViewById(card).findViewById(view)).getText().toString();
    }

    private String totals(int card) {
        return text(card, R.id.textTongCong) + " / " + text(card, R.id.textThue) + " / " + text(card, R.id.textThanhTien);
    }

    /** Each priced row of a card's table, its cells joined by "|"; the header row is left out. */
    private List<String> rows(int card) {
        TableLayout table = activity.findViewById(card).findViewById(R.id.content);
        List<String> rows = new ArrayList<>();
        // The loop starts at 1 to skip the header row.
        for (int i = 1; i < table.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) table.getChildAt(i);
            StringBuilder cells = new StringBuilder();
            for (int j = 0; j < row.getChildCount(); j++) {
                cells.append(j == 0 ? "" : "|").append(((TextView) row.getChildAt(j)).getText());
            }
            rows.add(cells.toString());
        }
        return rows;
    }

    private List<String> householdKwh() {
        List<String> kwh = new ArrayList<>();
        // Cell 2 of each household row is the kWh counted in that tier.
        for (String row : rows(R.id.dienSh)) kwh.add(row.split("\\|")[2]);
        return kwh;
    }

    private void click(int card, int button) {
        activity.findViewById(card).findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pricesAllFourTablesWithVat() {
        // 250 kWh at household rates: 50×1,678=83,900, 50×1,734=86,700, 100×2,014=201,400 and
        // 50×2,536=126,800 sum to 498,800, then 10% VAT gives 49,880 and 548,680. The business
        // card uses a single row, 250×2,666=666,500.
        type(R.id.headerSDTT, "250");

        assertEquals(Arrays.asList(
                "1|0    -   50|50|1,678|83,900",
                "2|51   - 100|50|1,734|86,700",
                "3|101 - 200|100|2,014|201,400",
                "4|201 - 300|50|2,536|126,800"), rows(R.id.dienSh));
        assertEquals("498,800 / 49,880 / 548,680", totals(R.id.dienSh));
        assertEquals(Arrays.asList("250|2,666|666,500"), rows(R.id.dienKD));
        assertEquals("666,500 / 66,650 / 733,150", totals(R.id.dienKD));
        assertEquals("421,250 / 42,125 / 463,375", totals(R.id.dienSX));
        assertEquals("475,500 / 47,550 / 523,050", totals(R.id.dienCQNN));
    }

    @Test
    public void splitsTiersAtTheirEdgesAndHidesResultsWithoutKwh() {
        // The tier edges are checked here: 50 fits tier one, 51 spills 1 kWh into tier two, 400
        // fills five tiers, and 401 opens the sixth, unbounded tier.
        type(R.id.headerSDTT, "50");
        assertEquals(Arrays.asList("50"), householdKwh());
        type(R.id.headerSDTT, "51");
        assertEquals(Arrays.asList("50", "1"), householdKwh());
        type(R.id.headerSDTT, "300");
        assertEquals(Arrays.asList("50", "50", "100", "100"), householdKwh());
        type(R.id.headerSDTT, "400");
        assertEquals(Arrays.asList("50", "50", "100", "100", "100"), householdKwh());
        type(R.id.headerSDTT, "401");
        assertEquals(Arrays.asList("50", "50", "100", "100", "100", "1"), householdKwh());
        assertEquals("6|401 -    ♾|1|2,927|2,927", rows(R.id.dienSh).get(5));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container).getVisibility());

        // Both zero and an empty field hide the results. Typing 12 first makes clearing to "" a
        // change away from a visible state.
        type(R.id.headerSDTT, "0");
        assertEquals(View.GONE, activity.findViewById(R.id.container).getVisibility());
        type(R.id.headerSDTT, "12");
        type(R.id.headerSDTT, "");
        assertEquals(View.GONE, activity.findViewById(R.id.container).getVisibility());
    }

    @Test
    public void meterReadingsGiveTheKwhUsed() {
        // Readings 100 and 180 give 80 kWh: 50×1,678 + 30×1,734 = 135,920, plus 10% VAT gives
        // 149,512.
        type(R.id.headerCSC, "100");
        type(R.id.headerCSM, "180");
        assertEquals("80", text(R.id.llLayout, R.id.headerSDTT));
        assertEquals("149,512", text(R.id.dienSh, R.id.textThanhTien));

        // A new reading below the old one clears the kWh field and hides the results.
        type(R.id.headerCSM, "90");
        assertEquals("", text(R.id.llLayout, R.id.headerSDTT));
        assertEquals(View.GONE, activity.findViewById(R.id.container).getVisibility());
    }

    @Test
    public void sharesTheTotalAndRatesOnTheStore() {
        type(R.id.headerSDTT, "80");

        // The shared text carries today's date as dd-MM-yyyy and the household total without
        // grouping commas.
        click(R.id.dienSh, R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
        assertEquals("Ngày " + today + " : 149512 vnđ", send.getStringExtra(Intent.EXTRA_TEXT));

        click(R.id.dienKD, R.id.rate);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate button opens the store page for the app's own package.
        assertEquals("market://details?id=tinh.tien.dien2019", rate.getDataString());
    }

    @Test
    public void savesRecordsNewestFirstAndTellsListeners() {
        // A one-element array lets the anonymous receiver change the count, because a captured
        // local must be effectively final.
        final int[] broadcasts = {0};
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts[0]++;
            }
        }, new IntentFilter("RECORD"));
        type(R.id.headerSDTT, "80");

        click(R.id.dienSh, R.id.save);
        click(R.id.dienKD, R.id.save);

        assertEquals(2, broadcasts[0]);
        assertEquals("ĐÃ LƯU !!!", ShadowToast.getTextOfLatestToast());
        // A fresh activity reads the preferences again, which shows the records outlived the
        // activity that saved them.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Record> saved = RecordMNG.getArrayList(again, "RECORD");
        assertEquals(2, saved.size());
        // The business record, saved second, comes first: 80×2,666=213,280, plus 21,328 VAT gives
        // 234,608.
        assertEquals(80, saved.get(0).kwh);
        assertEquals(234608L, saved.get(0).total);
        assertEquals(80, saved.get(1).kwh);
        assertEquals(149512L, saved.get(1).total);
    }
}
