/*
 * Robolectric tests of the find page on the main screen, run against the shared backend. They
 * cover news loading page by page up to the total and a refresh that starts over, switching to the
 * story tab with its colours, and opening a news item in the detail screen, whose page is fetched
 * over HTTP. setUp signs the same phone in and switches to the find page before each test.
 */
package cn.tormebex.krhelper;

import static cn.tormebex.krhelper.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.tormebex.krhelper.bean.KrNewsBean;
import cn.tormebex.krhelper.utils.SPHelper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FindTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.signIn("13800000002");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.skipToFindPage();
    }

    /**
     * Waits until the view exists and its adapter holds exactly count items, then lays it out so
     * that getChildAt finds rows. The count must match exactly, so a list that goes past it fails
     * on the ten-second timeout.
     */
    private RecyclerView list(int id, int count) throws Exception {
        await(() -> activity.findViewById(id) != null);
        RecyclerView list = activity.findViewById(id);
        await(() -> list.getAdapter().getItemCount() == count);
        AppTestSupport.layOut(list);
        return list;
    }

    /**
     * Walks up the parents to the first GradientDrawable or visible ColorDrawable. A colour with
     * alpha 0 is skipped, so a transparent frame reports what its parent paints.
     */
    private int colourBehind(View view) {
        Drawable background = view.getBackground();
        if (background instanceof GradientDrawable) {
            return ((GradientDrawable) background).getColor().getDefaultColor();
        }
        if (background instanceof ColorDrawable && Color.alpha(((ColorDrawable) background).getColor()) > 0) {
            return ((ColorDrawable) background).getColor();
        }
        return colourBehind((View) view.getParent());
    }

    /**
     * The selected tab must have a white background and an orange label, and the other tab must be
     * the reverse.
     */
    private void assertTabs(int selectedFrame, int selectedLabel, int otherFrame, int otherLabel) {
        int orange = 0xffe97b26;
        assertEquals(Color.WHITE, colourBehind(activity.findViewById(selectedFrame)));
        assertEquals(orange, ((TextView) activity.findViewById(selectedLabel)).getCurrentTextColor());
        assertEquals(orange, colourBehind(activity.findViewById(otherFrame)));
        assertEquals(Color.WHITE, ((TextView) activity.findViewById(otherLabel)).getCurrentTextColor());
    }

    /**
     * The news list grows 10, 20, 23. Scrolling past the end when all 23 are loaded shows the
     * toast instead of adding rows.
     */
    @Test
    public void newsLoadPageByPageUntilPageTotalAndRefresh() throws Exception {
        // The page starts and asks for news; the tab is tapped before the answer is delivered.
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.findViewById(R.id.frame_tab_1).performClick();
        RecyclerView news = list(R.id.recyclerview_news, 10);
        // Scrolling far beyond the end takes the list to its bottom, which makes it ask for the
        // next page.
        news.scrollBy(0, 100000);
        news = list(R.id.recyclerview_news, 20);
        news.scrollBy(0, 100000);
        news = list(R.id.recyclerview_news, 23);
        news.scrollBy(0, 100000);
        assertEquals("示例资讯列表已加载完成", ShadowToast.getTextOfLatestToast());
        Set<String> ids = new HashSet<>();
        // The fragment's newsList is read through reflection. 23 distinct ids show that no page
        // was added twice.
        for (KrNewsBean.KrNewsData item : ReflectionHelpers.<List<KrNewsBean.KrNewsData>>getField(activity.getSupportFragmentManager().findFragmentByTag("发现"), "newsList")) {
            ids.add(item.getNotice_id());
        }
        assertEquals(23, ids.size());

        // mListener is SwipeRefreshLayout's private refresh listener. Calling onRefresh directly
        // stands in for a pull gesture.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(activity.findViewById(R.id.recycler_swipe_news), "mListener");
        refresh.onRefresh();
        news.scrollBy(0, -100000);
        // After the refresh the list is back to the first 10, so the reloaded page replaces the
        // earlier ones instead of being added to them.
        list(R.id.recyclerview_news, 10);
    }

    @Test
    public void storiesTabLoadsStories() throws Exception {
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTabs(R.id.frame_tab_1, R.id.find_tab_1, R.id.frame_tab_2, R.id.find_tab_2);
        // The page starts and asks for news; the tab is tapped before the answer is delivered.
        activity.findViewById(R.id.frame_tab_2).performClick();
        // The news answer still lands after the tab switch and fills the hidden news list with 10
        // rows.
        RecyclerView stories = list(R.id.recyclerview_storys, 4);
        list(R.id.recyclerview_news, 10);
        assertTabs(R.id.frame_tab_2, R.id.find_tab_2, R.id.frame_tab_1, R.id.find_tab_1);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.recycler_swipe_storys).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_swipe_news).getVisibility());
        // The first story row must show the backend's first story head.
        TextView head = stories.getChildAt(0).findViewById(R.id.text_notice_head);
        assertEquals("张奶奶的第一通视频求助", head.getText().toString());

        activity.findViewById(R.id.frame_tab_1).performClick();
        assertTabs(R.id.frame_tab_1, R.id.find_tab_1, R.id.frame_tab_2, R.id.find_tab_2);
    }

    @Test
    public void itemOpensItsPageWithTokenAndId() throws Exception {
        // Row 1 is clicked rather than row 0, so the detail screen shows that item and not the
        // first one.
        list(R.id.recyclerview_news, 10).getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(0, intent.getIntExtra("kr_type", -1));
        KrNewsBean.KrNewsData item = (KrNewsBean.KrNewsData) intent.getSerializableExtra("kr_bean");

        KrNewsDetailActivity detail = Robolectric.buildActivity(KrNewsDetailActivity.class, intent).setup().get();
        assertEquals("视汪资讯", ((TextView) detail.findViewById(R.id.text_kr_title)).getText().toString());
        String url = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
        // The detail URL adds the stored access token and the notice id to the item's URL.
        assertEquals(item.getNotice_url() + "?accessTokenOriginal=" + SPHelper.getUser_access_token() + "&noticeId=" + item.getNotice_id(), url);
        // The page is fetched from the backend over HTTP, which shows that the URL is one the
        // backend serves.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains(item.getNotice_head()));
        }

        detail.findViewById(R.id.text_kr_back).performClick();
        assertTrue(detail.isFinishing());
    }
}
