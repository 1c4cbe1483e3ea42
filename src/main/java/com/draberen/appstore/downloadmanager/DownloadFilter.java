/*
 * Builds a query against the downloads provider from optional id and status filters and hands it
 * to ContentResolver.query. Setters store the criteria and return the filter for chaining. query
 * then turns them into clauses joined with AND, always adds a clause that excludes rows marked
 * deleted, and orders the result by a column and direction.
 */
package com.draberen.appstore.downloadmanager;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class DownloadFilter {
    private Integer statusFlags = null;
    private long[] ids = null;
    private String orderColumn = "lastmod";
    /**
     * Direction 1 means ascending; any other value, including this default 2, sorts descending, so
     * rows come with the latest lastmod first.
     */
    private int orderDirection = 2;
    private boolean visibleInUiOnly = false;

    public final DownloadFilter setFilterById(long... ids) {
        this.ids = ids;
        return this;
    }

    /**
     * flags is a bit set of public status values. Each set bit adds its internal statuses, OR-ed
     * together. Flags 3 give "(status='190' OR status='192' OR status='498')", and bit 16 covers the
     * whole 400–599 range.
     */
    public final DownloadFilter setFilterByStatus(int flags) {
        this.statusFlags = Integer.valueOf(flags);
        return this;
    }

    final Cursor query(ContentResolver resolver, String[] projection, Uri baseUri) {
        String front;
        String back;
        List<String> list = new ArrayList<>();
        String[] selectionArgs = null;
        // Id filtering is the only clause that carries selection arguments; the status and
        // deletion clauses embed their values as quoted literals.
        if (this.ids != null) {
            list.add(DownloadManager2.idSelection(this.ids));
            selectionArgs = DownloadManager2.idArgs(this.ids);
        }
        if (this.statusFlags != null) {
            List<String> list2 = new ArrayList<>();
            if ((this.statusFlags.intValue() & 1) != 0) {
                list2.add(statusClause("=", 190));
            }
            if ((this.statusFlags.intValue() & 2) != 0) {
                list2.add(statusClause("=", 192));
                list2.add(statusClause("=", 498));
            }
            if ((this.statusFlags.intValue() & 4) != 0) {
                list2.add(statusClause("=", 193));
                list2.add(statusClause("=", 194));
                list2.add(statusClause("=", 195));
                list2.add(statusClause("=", 196));
            }
            if ((this.statusFlags.intValue() & 8) != 0) {
                list2.add(statusClause("=", 200));
            }
            if ((this.statusFlags.intValue() & 16) != 0) {
                // Failure statuses are matched as a range rather than one by one, so every code
                // from 400 to 599 is included.
                List<String> list3 = list2;
                StringBuilder sb = new StringBuilder("(");
                sb.append(statusClause(">=", 400)).append(" AND ");
                back = statusClause("<", 600);
                list3.add(sb.append(back).append(")").toString());
            }
            list.add("(" + join(" OR ", list2) + ")");
        }
        if (this.visibleInUiOnly) {
            list.add("is_visible_in_downloads_ui != '0'");
        }
        list.add("deleted != '1'");
        // For example, with ids unset and flags 8 the selection is "(status='200') AND deleted !=
        // '1'", ordered by "lastmod DESC".
        String selection2 = join(" AND ", list);
        if (this.orderDirection == 1) {
            front = "ASC";
        } else {
            front = "DESC";
        }
        String orderBy = new StringBuilder(String.valueOf(this.orderColumn)).append(" ").append(front).toString();
        return resolver.query(baseUri, projection, selection2, selectionArgs, orderBy);
    }

    /**
     * The delimiter goes only between items, so one item is returned alone and an empty list gives
     * an empty string.
     */
    private static String join(String delimiter, Iterable<String> strings) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String s : strings) {
            if (!first) {
                sb.append(delimiter);
            }
            sb.append(s);
            first = false;
        }
        return sb.toString();
    }

    private static String statusClause(String operator, int value) {
        // For example, (">=", 400) gives status>='400'.
        return "status" + operator + "'" + value + "'";
    }
}
