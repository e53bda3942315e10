package com.lantalio.atom.pub.uc.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.ServerTestBase;

import org.junit.Test;

/** The recommended-apps screen (APP_RECOM). */
public class RecommendedAppsTest extends ServerTestBase {

    /**
     * Its only starter is the about screen's apps row, which that screen hides without a listener; the
     * row's own click case gives the intent. The screen is opened by the name the intent carries.
     */
    @SuppressWarnings("unchecked")
    private Activity openRecommendedApps() throws Exception {
        AboutUsActivity about = open(AboutUsActivity.class, new Intent());
        // The row is hidden and has no listener, so tap() would do nothing. The click case is
        // called directly.
        about.onClick(about.findViewById(R.id.atom_pub_ilApps));
        Intent intent = nextStarted(about);
        // The screen class is taken from the intent's component name.
        return open((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    @Test
    public void listsTheAppsAndATapOpensTheAppsUrl() throws Exception {
        Activity a = openRecommendedApps();
        ViewGroup list = a.findViewById(R.id.atom_pub_llAppList);
        // The server lists two apps.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.atom_pub_llAppListOuter).getVisibility());
        View first = list.getChildAt(0);
        assertEquals("旅行酒店", text(first, R.id.atom_pub_txAppName));
        assertEquals("全国酒店特价预订", text(first, R.id.atom_pub_txAppDesc));
        assertEquals("旅行攻略", text(list.getChildAt(1), R.id.atom_pub_txAppName));
        // the icon urls don't resolve here, so the placeholder stays
        ImageView icon = first.findViewById(R.id.atom_pub_image_app);
        // getCreatedFromResId tells which resource the shown drawable was made from.
        assertEquals(R.drawable.atom_pub_placeholder, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Tapping an app asks before opening its url.
        tap(list.getChildAt(1));
        assertTrue(latestDialogText().contains("是否下载旅行攻略"));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Confirming starts a VIEW intent on the app's url.
        Intent open = nextStarted(a);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://www.travel.example/app/guide", open.getDataString());
    }
}
