package com.ralvarix.omnichat.sortlist;

import com.ralvarix.omnichat.revamp.login.model.Login;

import java.util.Comparator;

/**
 * Orders contacts by their section letter in sort: starred ("☆") contacts first, then A to Z, then
 * "#" (names that don't start with a letter); within a section by sortName.
 */
public class ContactComparator implements Comparator<Login> {

    @Override
    public int compare(Login a, Login b) {
        int rank = rank(a.sort) - rank(b.sort);
        if (rank != 0) return rank;
        int bySort = safe(a.sort).compareTo(safe(b.sort));
        if (bySort != 0) return bySort;
        return safe(a.sortName).compareToIgnoreCase(safe(b.sortName));
    }

    private static int rank(String sort) {
        if ("☆".equals(sort)) return 0;
        if ("#".equals(sort) || sort == null || sort.isEmpty()) return 2;
        return 1;
    }

    private static String safe(String s) {
        return s == null ? "" : s;
    }
}
