package com.ixlefen.push.event.report.disk;

import org.json.JSONObject;

import java.util.List;

/** Store of reports waiting to be sent. */
public interface IPersistData {
    /** Adds one report; returns the number stored, -2 when the store is full, -1 on failure. */
    int addJSON(JSONObject json);

    /** Adds the reports; same answer as addJSON(JSONObject). */
    int addJSON(List<JSONObject> list);

    /**
     * The oldest reports, at most limit: { id of the last one, JSON array text }, or null when
     * nothing is stored.
     */
    String[] generateDataString(int limit);

    /** Removes the reports up to and including id; returns how many are left, -1 on failure. */
    int deleteReports(String id);

    void deleteAllReports();
}
