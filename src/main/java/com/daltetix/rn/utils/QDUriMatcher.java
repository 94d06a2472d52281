package com.daltetix.rn.utils;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Matches the path of a route URL against patterns added with addURI, as android's UriMatcher
 * does but without an authority: a "#" segment matches a number, a "*" segment any text, and any
 * other segment itself. The first pattern added that matches gives the code; none gives the code
 * passed to the constructor.
 */
public class QDUriMatcher {
    private final int mNoMatch;
    private final List<String[]> mPatterns = new ArrayList<>();
    private final List<Integer> mCodes = new ArrayList<>();

    public QDUriMatcher(int noMatch) {
        mNoMatch = noMatch;
    }

    public void addURI(String path, int code) {
        mPatterns.add(split(path));
        mCodes.add(code);
    }

    public int match(Uri uri) {
        String[] segments = split(uri.getPath());
        for (int i = 0; i < mPatterns.size(); i++) {
            if (matches(mPatterns.get(i), segments)) {
                return mCodes.get(i);
            }
        }
        return mNoMatch;
    }

    private static boolean matches(String[] pattern, String[] segments) {
        if (pattern.length != segments.length) {
            return false;
        }
        for (int i = 0; i < pattern.length; i++) {
            String p = pattern[i];
            String s = segments[i];
            if ("#".equals(p)) {
                if (!s.matches("\\d+")) {
                    return false;
                }
            } else if (!"*".equals(p) && !p.equals(s)) {
                return false;
            }
        }
        return true;
    }

    private static String[] split(String path) {
        List<String> parts = new ArrayList<>();
        if (path != null) {
            for (String part : path.split("/")) {
                if (!part.isEmpty()) {
                    parts.add(part);
                }
            }
        }
        return parts.toArray(new String[0]);
    }
}
