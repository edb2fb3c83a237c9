/*
 * Shows the electricity-bill calculator by placing a TinhTienDien fragment, created with two null
 * arguments, in the activity's root content view.
 */
package tinh.tien.dien2019;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import tinh.tien.dien2019.fragment.TinhTienDien;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Using replace means a recreated activity swaps in a new fragment rather than stacking a
        // second one.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, TinhTienDien.newInstance(null, null))
                .commit();
    }
}
