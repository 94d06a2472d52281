/*
 * Calls HomeService directly as a logged-in user. It first checks that no tags are chosen yet,
 * then saves the first two offered tag ids. It reads the preference list back and expects exactly
 * those ids, in the same order. Finally it checks that every recommended book carries at least one
 * of the two chosen tag names.
 */
package com.daltetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.home.HomeService;
import com.daltetix.http.model.home.preference.PreferenceListBean;
import com.daltetix.http.model.home.preference.PreferenceRecommendBookInfoBean;
import com.daltetix.http.model.home.preference.PreferenceRecommendBookListBean;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Job 26, reading-preference setup: PreferenceManager finds no chosen tags (an empty userList opens the setup),
 * PreferenceTagsView saves the checked tags' ids, and PreferenceRecommendBookDialog lists books of those tags.
 */
public class PreferenceJobTest extends ServerJobTest {

    @Test
    public void savedTagsAreTheReadersChoiceAndPickItsBooks() throws Exception {
        login();
        HomeService service = RetrofitManager.getInstance().getService(HomeService.class);
        PreferenceListBean before = first(service.getPreferenceList()).data;
        assertTrue(before.userList.isEmpty());
        // More than two tags means at least one stays unchosen, so the book check can tell chosen
        // tags from the rest.
        assertTrue(before.tagList.size() > 2);

        Map<String, Object> param = new HashMap<>();
        param.put("tagIds", Arrays.asList(before.tagList.get(0).tagId, before.tagList.get(1).tagId));
        // A code of 0 is taken as a successful save.
        assertEquals(0, first(service.savePreference(param)).code);

        // List equality also compares order, so the ids must come back in the order they were
        // sent.
        assertEquals(Arrays.asList(before.tagList.get(0).tagId, before.tagList.get(1).tagId), first(service.getPreferenceList()).data.userList);
        PreferenceRecommendBookListBean books = first(service.readPreferenceBooks()).data;
        assertFalse(books.bookList.isEmpty());
        List<String> chosen = Arrays.asList(before.tagList.get(0).tagName, before.tagList.get(1).tagName);
        for (PreferenceRecommendBookInfoBean b : books.bookList) {
            // A book passes with any one chosen tag, and a failing book is named by its title in
            // the message.
            assertTrue(b.bookName, b.tags.stream().anyMatch(chosen::contains));
        }
    }
}
