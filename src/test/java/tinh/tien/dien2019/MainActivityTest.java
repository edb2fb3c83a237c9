/*
 * Launches MainActivity under Robolectric and checks the first screen: the calculator fragment
 * fills the root content view, the kWh field is visible, and the results container is GONE until
 * kWh is entered.
 */
package tinh.tien.dien2019;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tinh.tien.dien2019.fragment.TinhTienDien;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnTheCalculatorWithResultsHiddenUntilKwhIsTyped() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof TinhTienDien);
        assertTrue(activity.findViewById(R.id.headerSDTT).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.container).getVisibility());
    }
}
