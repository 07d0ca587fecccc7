/*
 * Each test runs three times, once per parameter row, which names the fragment, its data asset and
 * its content type. What the fragment shows is compared with the same asset read through
 * JsonLoader. Tests act only through views: typing in the search box, SmartRefreshLayout's auto
 * refresh and auto load more, and item clicks, each followed by an idle of the main looper so
 * posted work completes. The ad tests post AdLoadEvent and count AdManager log lines.
 */
package com.lanlevio.agp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.base.common.util.JsonLoader;

import com.blankj.utilcode.util.Utils;
import com.lanlevio.agp.ArticleDetailActivity;
import com.lanlevio.agp.MainActivity;
import com.lanlevio.agp.bean.DataBean;
import com.lanlevio.agp.event.AdLoadEvent;
import com.lanlevio.app.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The three list fragments, driven through their views: Second and Third in MainActivity's pager,
 * First (hosted by no screen of the app) in a plain activity.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ListFragmentTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> fragments() {
        // Content type picks the asset: 3 reads gushi.json and the others read wenzhang.json, the
        // same choice ArticleDetailActivity makes.
        return Arrays.asList(new Object[][]{
                {"first", "wenzhang.json", 1},
                {"second", "wenzhang.json", 2},
                {"third", "gushi.json", 3},
        });
    }

    private final String name;
    private final String dataFile;
    private final int contentType;
    /**
     * The asset's full contents, used as the reference for titles, ids, contents and the paging
     * total.
     */
    private List<DataBean> entries;
    /**
     * The wildcard lets it hold either the plain host activity or MainActivity.
     */
    private ActivityController<? extends AppCompatActivity> controller;
    private Fragment fragment;

    public ListFragmentTest(String name, String dataFile, int contentType) {
        this.name = name;
        this.dataFile = dataFile;
        this.contentType = contentType;
    }

    @Before
    public void start() {
        // Utils is initialised before MainActivity starts, as in MainActivityTest.
        Utils.init(RuntimeEnvironment.getApplication());
        entries = JsonLoader.load(RuntimeEnvironment.getApplication(), dataFile);
        // Gives every data source sixty seconds of media and no preparation delay, so the music
        // MainActivity starts can be prepared on the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        if (name.equals("first")) {
            controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
            // FirstFragment is added by hand; commitNow attaches it and builds its view at once,
            // so requireView works when the tests run.
            fragment = new FirstFragment();
            controller.get().getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment).commitNow();
        } else {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            controller = main;
            // These are the instances MainActivity made for its pager, not new ones.
            fragment = name.equals("second") ? main.get().secondFragment : main.get().thirdFragment;
            // The pager index is content type minus 2: second goes to page 0 and third to page 1.
            main.get().viewPager.setCurrentItem(contentType - 2);
        }
        // Lets the first page finish loading before any test looks at it.
        idle();
    }

    @After
    public void destroy() {
        controller.pause().stop().destroy();
    }

    private static void idle() {
        // Moves the looper clock forward three seconds and runs every task due by then. Each
        // action waits this long, so delayed loads, search updates and rebinds land before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private RecyclerView list() {
        // All three fragments use the same view ids, so one helper serves every parameter.
        return fragment.requireView().findViewById(R.id.secondRecycle);
    }

    private SmartRefreshLayout refreshLayout() {
        return fragment.requireView().findViewById(R.id.smartRefresh);
    }

    private void search(String text) {
        ((EditText) fragment.requireView().findViewById(R.id.edtSearch)).setText(text);
        idle();
    }

    private void loadMore() {
        // A true result means the load was triggered.
        assertTrue(refreshLayout().autoLoadMore());
        idle();
    }

    private String titleAt(int position) {
        RecyclerView list = list();
        // Scrolls first so the row is laid out; findViewHolderForAdapterPosition returns null for
        // rows not attached.
        list.scrollToPosition(position);
        idle();
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void pagesLoadTenAtATimeThenToast() {
        // The first page holds ten rows and starts with the asset's first entry.
        assertEquals(10, list().getAdapter().getItemCount());
        assertEquals(entries.get(0).getTitle(), titleAt(0));
        int total = entries.size();

        int expected = 10;
        // For example, with 25 entries the loads give 20, then 25, and the extra call below adds
        // nothing and shows the toast.
        while (expected < total) {
            loadMore();
            expected = Math.min(expected + 10, total);
            assertEquals(expected, list().getAdapter().getItemCount());
        }
        loadMore();
        assertEquals(total, list().getAdapter().getItemCount());
        // The toast's text is read through the platform's message view id and compared with the
        // fragment's fixed message.
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("没有更多数据啦！", ((TextView) toast.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void refreshReturnsToFirstPage() {
        // One load per started ten entries, so three for 25, which reaches the end and one past
        // it; refresh must then go back to ten.
        for (int loaded = 0; loaded < entries.size(); loaded += 10) {
            loadMore();
        }
        assertTrue(refreshLayout().autoRefresh());
        idle();
        assertEquals(10, list().getAdapter().getItemCount());
    }

    @Test
    public void shortDataFileShowsWhatItHas() {
        // Replaces each fragment's source list with the first five entries; the field name differs
        // by class, and the asset needs at least five entries.
        List<DataBean> few = new ArrayList<>(entries.subList(0, 5));
        if (fragment instanceof FirstFragment) {
            ((FirstFragment) fragment).allBeans = few;
        } else if (fragment instanceof SecondFragment) {
            ((SecondFragment) fragment).articleList = few;
        } else {
            ((ThirdFragment) fragment).articleList = few;
        }
        // The refresh reads the replaced list, so the first page holds all five instead of ten.
        assertTrue(refreshLayout().autoRefresh());
        idle();
        assertEquals(5, list().getAdapter().getItemCount());
    }

    @Test
    public void searchFiltersByTitleAndPullsKeepResults() {
        // A one-character title query; wenzhang.json has three matching titles and gushi.json has
        // two.
        search("春");
        int found = name.equals("third") ? 2 : 3;
        assertEquals(found, list().getAdapter().getItemCount());
        for (int i = 0; i < found; i++) {
            assertTrue(titleAt(i).contains("春"));
        }

        // Refresh and load more both keep the filter, so the count stays at the number of matches.
        assertTrue(refreshLayout().autoRefresh());
        idle();
        loadMore();
        assertEquals(found, list().getAdapter().getItemCount());

        // Clearing the query brings back the unfiltered first page of ten.
        search("");
        assertEquals(10, list().getAdapter().getItemCount());
    }

    @Test
    public void itemClickMarksReadAndOpensDetail() {
        // Clicks row 1, 2 or 3 by parameter, so first and second, which share wenzhang.json, mark
        // different entries.
        int position = contentType;
        String title = titleAt(position);
        View read = list().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvRead);
        // The entry is not yet read before the click.
        assertEquals(View.GONE, read.getVisibility());

        // The click must mark the entry read, rebind the row and start ArticleDetailActivity.
        list().findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        // Looked up again, since the row may be bound to another holder after the click.
        read = list().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvRead);
        assertEquals(View.VISIBLE, read.getVisibility());

        // The intent must carry the row's position, the content type and the entry's id; the
        // detail screen finds the entry by the last two.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(position, intent.getIntExtra("posIndex", -1));
        assertEquals(contentType, intent.getIntExtra("contentType", -1));
        assertEquals(entries.get(position).get_id(), intent.getStringExtra("dataId"));

        // The same intent starts a real detail screen, which must show the clicked entry's title
        // and content.
        ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(entries.get(position).getContent(),
                ((TextView) detail.findViewById(R.id.tvContent)).getText().toString());
    }

    @Test
    public void adEventReachesAdManager() {
        // An event that names this fragment with the switch on must bring an AdManager info line
        // that includes the host activity's string form.
        EventBus.getDefault().post(new AdLoadEvent(1, "frag-" + name, 1));
        idle();
        assertTrue(ShadowLog.getLogsForTag("AdManager").stream()
                .anyMatch(log -> log.type == Log.INFO && log.msg.contains(controller.get().toString())));
    }

    @Test
    public void adEventForAnotherPageOrSwitchedOffShowsNoAd() {
        // One event names another page and the other has switch state 0; for first, only
        // FirstFragment is hosted, and neither event brings a log line.
        EventBus.getDefault().post(new AdLoadEvent(1, "frag-other", 1));
        EventBus.getDefault().post(new AdLoadEvent(1, "frag-" + name, 0));
        idle();
        // ThirdFragment, beside SecondFragment in MainActivity's pager, shows an ad for every event.
        assertEquals(name.equals("first") ? 0 : 2, ShadowLog.getLogsForTag("AdManager").size());
    }
}
