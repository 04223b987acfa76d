/*
 * Checks the home screen as a user sees it: the intro overlay on first run, the login view when
 * signed out, and the tile grid when signed in, including how connectivity and NFC hardware change
 * which tiles show, in what order, and which are enabled. Helpers lay the grid out at a fixed 320
 * by 480 so its children exist, read the tiles from the adapter and tap them by type. It also
 * checks the grid spacing and the screen names reported to analytics.
 */
package com.peldavel.vippass;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.peldavel.jitsdk.adapter.HomeGridAdapter;
import com.peldavel.jitsdk.fragments.JitBarcodeFragment;
import com.peldavel.jitsdk.fragments.JitBarcodeZxingFragment;
import com.peldavel.jitsdk.fragments.JitMyContentsGridFragment;
import com.peldavel.jitsdk.fragments.JitNfcFragment;
import com.peldavel.vippass.fragments.HomeGridFragment;
import com.peldavel.vippass.fragments.LoginFragment;
import com.peldavel.vippass.fragments.RecPassFragment;
import com.peldavel.vippass.fragments.RegistrationFragment;
import com.peldavel.vippass.helper.DataManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    private RecyclerView grid() {
        RecyclerView grid = (RecyclerView) view(R.id.home_recyclerview);
        // Measured and laid out explicitly so its children exist before they are read or tapped.
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 480);
        return grid;
    }

    /** The tile types in the order shown, a disabled one marked with "-". */
    private String tiles() {
        HomeGridAdapter adapter = (HomeGridAdapter) grid().getAdapter();
        StringBuilder tiles = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // An enabled qrcode and a disabled nfc give "qrcode nfc- ", and trim then drops the
            // trailing space to give "qrcode nfc-".
            tiles.append(adapter.getItem(i).get("type")).append(adapter.getItem(i).get("enabled").equals("true") ? " " : "- ");
        }
        return tiles.toString().trim();
    }

    private void tapTile(String type) {
        RecyclerView grid = grid();
        HomeGridAdapter adapter = (HomeGridAdapter) grid.getAdapter();
        // Only laid-out children can be tapped, so a tile below the 480-pixel height would be
        // missed.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (adapter.getItem(grid.getChildAdapterPosition(tile)).get("type").equals(type)) tile.performClick();
        }
        idle();
    }

    private void back() {
        activity.onBackPressed();
        idle();
    }

    private void offline() {
        // A null active network is what isConnected reads as offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private void nfcHardware() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    @Test
    public void firstStartShowsTheIntroUntilContinued() {
        start();
        assertTrue(shown(R.id.home_startview));

        tap(R.id.home_continue);
        assertFalse(shown(R.id.home_startview));
        // Continuing writes the flag to storage, not only hides the overlay.
        assertFalse(activity.getSharedPreferences("VipPass", Context.MODE_PRIVATE).getBoolean("isFirst", true));

        // The info button brings the intro back even after it was dismissed.
        tap(R.id.home_info);
        assertTrue(shown(R.id.home_startview));

        // The next start of the app shows none.
        ((DataManager) activity.getApplication()).onCreate();
        start();
        assertTrue(top() instanceof HomeGridFragment);
        assertFalse(shown(R.id.home_startview));
    }

    @Test
    public void signedOutShowsTheLoginViewUnderTheTagPage() {
        start();
        assertTrue(shown(R.id.home_loginview));
        assertFalse(shown(R.id.home_buttons));
        // The company id 1 from Constants appears in the address the web view loaded.
        assertEquals("https://tags.example/wherearetag.html?companyid=1", shadowOf((WebView) view(R.id.home_webview)).getLastLoadedUrl());
    }

    @Test
    public void signedInShowsTheTilesWithNfcByHardware() {
        signedIn("anna@example.com", "secret");
        start();
        assertFalse(shown(R.id.home_loginview));
        assertTrue(shown(R.id.home_buttons));
        assertTrue(shown(R.id.home_logout));
        assertTrue(shown(R.id.home_info2));
        assertFalse(shown(R.id.home_assente));
        // Without NFC hardware the nfc tile is disabled and placed last; with it the tile is
        // enabled and moves before contents.
        assertEquals("qrcode barcode contents nfc-", tiles());

        nfcHardware();
        home().refreshButtons();
        assertEquals("qrcode barcode nfc contents", tiles());
    }

    @Test
    public void offlineEnablesOnlyTheContentsTileAndHidesLogout() {
        signedIn("anna@example.com", "secret");
        offline();
        start();
        assertTrue(shown(R.id.home_assente));
        assertFalse(shown(R.id.home_logout));
        assertFalse(shown(R.id.home_info2));
        // Offline puts contents first as the only enabled tile, and the rest follow disabled.
        assertEquals("contents qrcode- barcode- nfc-", tiles());

        // A disabled tile ignores taps.
        tapTile("qrcode");
        assertTrue(top() instanceof HomeGridFragment);
    }

    @Test
    public void connectivityChangeRefreshesTheHome() {
        signedIn("anna@example.com", "secret");
        start();
        assertFalse(shown(R.id.home_assente));

        offline();
        // The broadcast reaches NetworkStateReceiver, whose callback refreshes the home in place.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertTrue(shown(R.id.home_assente));
        assertEquals("contents qrcode- barcode- nfc-", tiles());
    }

    @Test
    public void tilesOpenTheirScreens() {
        signedIn("anna@example.com", "secret");
        nfcHardware();
        start();

        tapTile("qrcode");
        assertTrue(top() instanceof JitBarcodeFragment);
        assertTrue(texts(top().getView()).startsWith("QR code"));
        back();
        assertTrue(top() instanceof HomeGridFragment);

        tapTile("barcode");
        assertTrue(texts(top().getView()).startsWith("Barcode"));
        back();
        tapTile("nfc");
        assertTrue(top() instanceof JitNfcFragment);
        back();
        tapTile("contents");
        assertTrue(top() instanceof JitMyContentsGridFragment);
        back();

        // Huawei devices get the ZXing scanner.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "HUAWEI");
        tapTile("qrcode");
        assertTrue(top() instanceof JitBarcodeZxingFragment);
    }

    @Test
    public void gridSpacesTwoColumnsEvenly() {
        signedIn("anna@example.com", "secret");
        start();
        RecyclerView grid = grid();
        int size = (int) activity.getResources().getDimension(R.dimen.margin_verysmall);
        // Each row is left, right, top, bottom; with size 8, position 0 gets 8,4,8,8, position 1
        // gets 4,8,8,8, and position 2, at the left of the second row, gets 8,4,0,8.
        int[][] expected = {{size, size / 2, size, size}, {size / 2, size, size, size}, {size, size / 2, 0, size}};
        for (int pos = 0; pos < 3; pos++) {
            Rect offsets = new Rect();
            grid.getItemDecorationAt(0).getItemOffsets(offsets, grid.getChildAt(pos), grid, new RecyclerView.State());
            assertEquals("position " + pos, expected[pos][0] + "," + expected[pos][1] + "," + expected[pos][2] + "," + expected[pos][3],
                    offsets.left + "," + offsets.right + "," + offsets.top + "," + offsets.bottom);
        }
    }

    @Test
    public void eachScreenReportsItsName() {
        start();
        tap(R.id.home_accedi);
        tap(R.id.login_recepass_btn);
        back();
        back();
        tap(R.id.home_registrati);

        List<String> screens = new ArrayList<>();
        // Each reported screen shows as one log line under this tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) screens.add(item.msg);
        // Going back reports the screen returned to again, so login and home each appear twice.
        assertEquals("[screen: home, screen: login, screen: passrecovery, screen: login, screen: home, screen: registration]", screens.toString());
    }
}
