/*
 * Checks the missions tab of MainActivity against the backend's mission list: the row texts,
 * claiming the first mission by tapping its status badge, and loading the next page when the list
 * is scrolled to its end. openMissionsTab selects tab 1 and returns the MissionFragment's
 * RecyclerView, which each test then reads through row and text.
 */
package com.calsaza.quxiao.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.calsaza.quxiao.AppTest;
import com.calsaza.quxiao.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Missions tab: the list from the backend, and claiming the claimable mission by its badge.
 */
public class MissionJobsTest extends AppTest {

    @Test
    public void missionsTabShowsTheBackendsMissionsWithTheFirstClaimable() throws Exception {
        String id = loggedInVerifiedUser();
        RecyclerView list = openMissionsTab();

        // This is the same query as the first page, pageno 1 and pagesize 10, so its datalist
        // lines up row by row with the list.
        JSONArray missions = call("/api/TTask/getTTaskList.html", "pageno", "1", "pagesize", "10", "user_id", id)
                .getJSONObject("result").getJSONArray("datalist");
        assertEquals(missions.length(), list.getAdapter().getItemCount());
        for (int i = 0; i < missions.length(); i++) {
            JSONObject mission = missions.getJSONObject(i);
            assertEquals(mission.getString("title"), text(row(list, i), R.id.title));
            assertEquals(mission.getString("description"), text(row(list, i), R.id.content));
            assertEquals(mission.getString("task_status_str"), text(row(list, i), R.id.status));
        }
        // task_status 1 is the claimable state, whose badge reads 领取任务.
        assertEquals("1", missions.getJSONObject(0).getString("task_status"));
        assertEquals("领取任务", text(row(list, 0), R.id.status));
    }

    @Test
    public void tappingTheClaimBadgeAcceptsTheMissionAndOtherBadgesDoNothing() {
        loggedInVerifiedUser();
        RecyclerView list = openMissionsTab();
        // The toast count is reset after opening, so only toasts from the taps below are counted.
        ShadowToast.reset();

        // Row 1's badge is tapped first and must do nothing, so exactly one toast appears in all.
        click(row(list, 1).findViewById(R.id.status));
        click(row(list, 0).findViewById(R.id.status));
        waitForToast("领取成功");
        // The list reloads after a claim, and row 0 then shows the in-progress badge with its
        // count, 0 of 1.
        waitFor("reloaded list", () -> row(list, 0) != null && text(row(list, 0), R.id.status).startsWith("进行中"));

        assertEquals("进行中 0/1", text(row(list, 0), R.id.status));
        assertEquals("未达成", text(row(list, 1), R.id.status));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void aSecondScrollToTheEndWhileTheNextPageLoadsAddsItOnce() throws Exception {
        loggedInVerifiedUser();
        // The backend's live mission list; the missions added here are removed in finally, so
        // later tests see the seeded size again.
        List<Object> missions = backendData("missions");
        int seeded = missions.size();
        try {
            // 11 missions in all: two pages of 10
            while (missions.size() < 11) {
                // The first mission is repeated until there are 11, one more than a page.
                missions.add(missions.get(0));
            }
            RecyclerView list = openMissionsTab();
            assertEquals(10, list.getAdapter().getItemCount());
            // Row 9 is fetched so the last row of page 1 is laid out before the scroll events
            // arrive.
            row(list, 9);
            Field listeners = RecyclerView.class.getDeclaredField("mScrollListeners");
            listeners.setAccessible(true);
            // The first scroll listener, read by reflection, is called twice in a row, like a
            // second scroll to the end before page 2 has arrived.
            RecyclerView.OnScrollListener more = ((List<RecyclerView.OnScrollListener>) listeners.get(list)).get(0);
            more.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
            more.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
            waitFor("page 2", () -> list.getAdapter().getItemCount() > 10);
            // The sleep and idle give a second page request, if one went out, time to add its rows
            // again; 11 rows means page 2 was added only once.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(11, list.getAdapter().getItemCount());
        } finally {
            missions.subList(seeded, missions.size()).clear();
        }
    }

    /** Opens the main screen and selects tab 1 as the user does; waits for the rows. */
    private static RecyclerView openMissionsTab() {
        MainActivity main = open(MainActivity.class);
        ((BottomNavigationBar) main.findViewById(R.id.main_bottom_navigation_bar)).selectTab(1);
        RecyclerView[] list = new RecyclerView[1];
        waitFor("mission rows", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MissionFragment && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.recycle);
                }
            }
            // Row 1 must exist, so at least two rows are laid out, which the claim test needs.
            return list[0] != null && list[0].getAdapter() != null && row(list[0], 1) != null;
        });
        return list[0];
    }
}
