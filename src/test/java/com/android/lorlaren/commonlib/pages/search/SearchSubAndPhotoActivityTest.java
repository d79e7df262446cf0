/*
 * Covers the search screen in both of its modes, which the "home_or_photo" extra selects.
 * "gallery_library_page" shows SearchPhotoFragment and "home_subject_page" shows
 * SearchCaseFragment. The helpers type into search_edit and press start_search, unwrap the
 * pull-to-refresh result lists, read the labels of the FlowTagLayout tags, and scan the analytics
 * uploads for one custom event. The tests check the query and page of each request, paging to the
 * end, hot words, keyword history that survives a restart, clearing, blank input and the no-result
 * page.
 */
package com.android.lorlaren.commonlib.pages.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.decorate.jiajuol.com.ServerTest;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.DecorationCase;
import com.android.lorlaren.commonlib.biz.dtos.Photo;
import com.android.lorlaren.commonlib.pages.ImageViewActivity;
import com.android.lorlaren.commonlib.pages.decorationsubject.DecorationDetailActivity;
import com.android.lorlaren.commonlib.pages.views.TagFlow.FlowTagLayout;
import com.android.lorlaren.commonlib.pages.views.pull2refresh.PullToRefreshBase;
import com.android.lorlaren.commonlib.util.PhotoKeyWordHistorySPUtil;
import com.android.lorlaren.commonlib.util.SubjectKeyWordHistorySPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

public class SearchSubAndPhotoActivityTest extends ServerTest {

    /**
     * This returns the controller rather than the activity, so one test can pause, stop and
     * destroy its first instance and another can recreate it.
     */
    private ActivityController<SearchSubAndPhotoActivity> open(String homeOrPhoto) {
        Intent intent = new Intent(app(), SearchSubAndPhotoActivity.class).putExtra("home_or_photo", homeOrPhoto);
        return Robolectric.buildActivity(SearchSubAndPhotoActivity.class, intent).setup();
    }

    private static void search(SearchSubAndPhotoActivity activity, String word) {
        ((EditText) activity.findViewById(R.id.search_edit)).setText(word);
        activity.findViewById(R.id.start_search).performClick();
    }

    private static AdapterView<?> results(Fragment f, int id) {
        // PullToRefreshBase wraps the real list or grid. getRefreshableView returns that inner
        // AdapterView, whose adapter holds the results.
        return (AdapterView<?>) ((PullToRefreshBase<?>) f.getView().findViewById(id)).getRefreshableView();
    }

    private static List<String> tags(Fragment f, int id) {
        // Each tag child may be a layout around a TextView, so its label is found by text() and
        // not by a direct cast.
        FlowTagLayout tags = (FlowTagLayout) f.getView().findViewById(id);
        String[] out = new String[tags.getChildCount()];
        for (int i = 0; i < out.length; i++) {
            out[i] = text(tags.getChildAt(i));
        }
        return Arrays.asList(out);
    }

    /**
     * Walks depth-first, left to right, and returns the first TextView text it meets. A non-group
     * leaf that is not a TextView gives null, and so does a group with no TextView inside. For
     * example, a group holding an ImageView and then a TextView labelled "北欧" yields "北欧".
     */
    private static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        if (!(v instanceof ViewGroup)) {
            return null;
        }
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            String t = text(((ViewGroup) v).getChildAt(i));
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** The first custom event of that name uploaded after the first {@code from} uploads. */
    private JSONObject customEvent(final int from, final String eventId) throws Exception {
        // The lambda can only capture effectively final locals, so the match is carried out
        // through a one-slot array.
        final JSONObject[] found = new JSONObject[1];
        await(() -> {
            List<String> uploads = server.analyticsUploads();
            // Uploads before index from are skipped, so events sent by earlier tests cannot match.
            // Each upload is parsed as JSON, and its "events" array is searched for the first
            // event_id equal to eventId. A non-matching event leaves the slot null, so the search
            // goes on.
            for (int i = from; i < uploads.size() && found[0] == null; i++) {
                JSONArray events = JSON.parseObject(uploads.get(i)).getJSONArray("events");
                for (int e = 0; e < events.size() && found[0] == null; e++) {
                    found[0] = eventId.equals(events.getJSONObject(e).getString("event_id")) ? events.getJSONObject(e) : null;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void photoSearchShowsTheMatchesLoadsMoreAndOpensTheViewer() throws Exception {
        // The number of uploads before the screen opens, later passed to customEvent as the
        // starting index.
        int uploads = server.analyticsUploads().size();
        SearchSubAndPhotoActivity activity = open("gallery_library_page").get();
        final SearchPhotoFragment photos = shown(activity, SearchPhotoFragment.class);
        final AdapterView<?> grid = results(photos, R.id.gridview_search_result);
        // Waits until the hot-word tags are shown before searching.
        await(() -> tags(photos, R.id.tag_hot_search).size() > 0);

        search(activity, "居");
        // The first page of "居" holds 24 photos, requested as page 1.
        await(() -> grid.getAdapter().getCount() == 24);
        assertEquals("居", lastRequest("search_photo").get("q"));
        assertEquals("1", lastRequest("search_photo").get("page"));
        for (int i = 0; i < 24; i++) {
            Photo p = (Photo) grid.getAdapter().getItem(i);
            // A photo matches if the word appears anywhere in its description, label and subject
            // name joined together.
            assertTrue((p.getPhoto_des() + p.getLabel() + p.getSubject_info().getSubject_name()).contains("居"));
        }
        assertEquals("gallery_library_page", customEvent(uploads, "search_photo").getString("page_id"));

        // Pulling up asks for page 2, and the grid grows from 24 to 48.
        photos.onPullUpRefresh();
        await(() -> grid.getAdapter().getCount() == 48);
        assertEquals("2", lastRequest("search_photo").get("page"));
        photos.onPullUpRefresh();
        // Page 3 brings nothing. The test waits for that request and for a toast, then expects the
        // end-of-results message while the grid stays at 48.
        await(() -> "3".equals(lastRequest("search_photo").get("page")) && toast() != null);
        assertEquals(app().getString(R.string.search_result_end), toast());
        assertEquals(48, grid.getAdapter().getCount());

        // getView creates the cell for position 1. Tapping its photo opens the viewer with
        // current_position 1.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.gallery_photo).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("current_position", -1));
    }

    @Test
    public void caseHotWordsComeFromTheServerAndATapSearchesAndOpensTheDetail() throws Exception {
        int uploads = server.analyticsUploads().size();
        SearchSubAndPhotoActivity activity = open("home_subject_page").get();
        final SearchCaseFragment cases = shown(activity, SearchCaseFragment.class);
        final AdapterView<?> list = results(cases, R.id.listview_search_result);
        await(() -> tags(cases, R.id.tag_hot_search).size() > 0);
        // The hot words come from the server in this exact order of eight.
        assertEquals(Arrays.asList("现代简约", "三居", "北欧", "小户型", "别墅", "新中式", "翠湖花园", "日式"),
                tags(cases, R.id.tag_hot_search));

        ((FlowTagLayout) cases.getView().findViewById(R.id.tag_hot_search)).getChildAt(2).performClick();
        // Tapping the third tag, "北欧", must fill the search box and run a case search for it.
        await(() -> list.getAdapter().getCount() > 0);
        assertEquals("北欧", lastRequest("search_subject").get("q"));
        assertEquals("北欧", ((EditText) activity.findViewById(R.id.search_edit)).getText().toString());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            DecorationCase c = (DecorationCase) list.getAdapter().getItem(i);
            assertTrue((c.getSubject_name() + c.getStyle_name()).contains("北欧"));
        }
        // The history now holds only the tapped word.
        assertEquals(Arrays.asList("北欧"), SubjectKeyWordHistorySPUtil.getAllWords(app()));
        assertEquals("home_subject_page", customEvent(uploads, "search_case").getString("page_id"));

        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DecorationDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the tapped case's subject id and the source "search_case".
        assertEquals(((DecorationCase) list.getAdapter().getItem(0)).getSubject_id(), detail.getStringExtra("SUBJECT_ID"));
        assertEquals("search_case", detail.getStringExtra("SUBJECT_FROM"));
    }

    @Test
    public void historyComesBackAfterARestartIsReusedOnTapAndCleared() throws Exception {
        // The first instance searches "卧室" and is then destroyed, so the history seen by the
        // second instance cannot come from memory.
        ActivityController<SearchSubAndPhotoActivity> first = open("gallery_library_page");
        final AdapterView<?> firstGrid = results(shown(first.get(), SearchPhotoFragment.class), R.id.gridview_search_result);
        search(first.get(), "卧室");
        await(() -> firstGrid.getAdapter().getCount() > 0);
        first.pause().stop().destroy();

        SearchSubAndPhotoActivity activity = open("gallery_library_page").get();
        final SearchPhotoFragment photos = shown(activity, SearchPhotoFragment.class);
        // The fresh instance has to show the stored word as a history tag.
        await(() -> tags(photos, R.id.tag_history_search).size() > 0);
        assertEquals(Arrays.asList("卧室"), tags(photos, R.id.tag_history_search));
        assertEquals(View.VISIBLE, photos.getView().findViewById(R.id.ll_history_search).getVisibility());

        // Taken before the tap, so the wait can demand exactly one more photo search.
        int before = count("search_photo");
        ((ViewGroup) photos.getView().findViewById(R.id.tag_history_search)).getChildAt(0).performClick();
        await(() -> count("search_photo") == before + 1);
        assertEquals("卧室", lastRequest("search_photo").get("q"));

        // search_delete brings the keyword panel, rl_searchkey, back into view.
        activity.findViewById(R.id.search_delete).performClick();
        assertEquals(View.VISIBLE, photos.getView().findViewById(R.id.rl_searchkey).getVisibility());
        // The delete icon empties the stored photo history and hides ll_history_search.
        photos.getView().findViewById(R.id.iv_delect_history_search_photo).performClick();
        await(() -> photos.getView().findViewById(R.id.ll_history_search).getVisibility() == View.GONE);
        assertTrue(PhotoKeyWordHistorySPUtil.getAllWords(app()).isEmpty());
    }

    @Test
    public void aRecreatedScreenStillClearsItsSearch() throws Exception {
        // recreate() destroys the activity and builds it again, so the clear button must act on
        // the fragment shown after recreation.
        SearchSubAndPhotoActivity activity = open("home_subject_page").recreate().get();
        SearchCaseFragment cases = shown(activity, SearchCaseFragment.class);
        activity.findViewById(R.id.search_delete).performClick();
        assertEquals(View.VISIBLE, cases.getView().findViewById(R.id.rl_searchkey).getVisibility());
    }

    @Test
    public void aBlankQuerySearchesNothingAndKeepsNoHistory() throws Exception {
        SearchSubAndPhotoActivity activity = open("home_subject_page").get();
        final SearchCaseFragment cases = shown(activity, SearchCaseFragment.class);
        await(() -> tags(cases, R.id.tag_hot_search).size() > 0);

        int before = count("search_subject");
        // Three spaces must send no request, store no history, keep the keyword panel and leave
        // the result list hidden.
        search(activity, "   ");
        settle();
        assertEquals(before, count("search_subject"));
        assertTrue(SubjectKeyWordHistorySPUtil.getAllWords(app()).isEmpty());
        assertEquals(View.VISIBLE, cases.getView().findViewById(R.id.rl_searchkey).getVisibility());
        assertEquals(View.GONE, cases.getView().findViewById(R.id.listview_search_result).getVisibility());
    }

    @Test
    public void aPhotoSearchWithoutMatchesShowsTheNoResultPage() throws Exception {
        SearchSubAndPhotoActivity activity = open("gallery_library_page").get();
        final SearchPhotoFragment photos = shown(activity, SearchPhotoFragment.class);
        final View noResult = photos.getView().findViewById(R.id.rl_photo_result);

        // A word with no matches must show rl_photo_result and the error page with its message,
        // and hide the grid.
        search(activity, "游泳池");
        await(() -> noResult.getVisibility() == View.VISIBLE);
        assertEquals("游泳池", lastRequest("search_photo").get("q"));
        assertEquals(View.GONE, photos.getView().findViewById(R.id.gridview_search_result).getVisibility());
        assertEquals(View.VISIBLE, photos.getView().findViewById(R.id.error_page).getVisibility());
        assertEquals("抱歉，未找到相应结果",
                ((TextView) photos.getView().findViewById(R.id.tv_network_connect_failed)).getText().toString());
    }
}
