// Stand-in for the RongCloud IM library's VersionDao (io.rong.database), written from the app's calls.
package io.rong.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The table of app versions, one row per app id, kept in memory, with a small query builder. */
public class VersionDao {
    /**
     * Rows are kept only in this map and are lost when the process ends, unlike a greenDAO DAO,
     * whose rows persist in an SQLite table across runs.
     */
    private final Map<String, Version> rows = new LinkedHashMap<String, Version>();

    public static class Properties {
        public static final Property AppId = new Property("AppId") {
            @Override
            Comparable value(Version v) {
                return v.getAppId();
            }
        };
        public static final Property PushVersionCode = new Property("PushVersionCode") {
            @Override
            Comparable value(Version v) {
                return v.getPushVersionCode();
            }
        };
        public static final Property SDKVersionCode = new Property("SDKVersionCode") {
            @Override
            Comparable value(Version v) {
                return v.getSDKVersionCode();
            }
        };
    }

    /** A column of the table. */
    public abstract static class Property {
        final String name;

        Property(String name) {
            this.name = name;
        }

        abstract Comparable value(Version v);

        public Condition eq(final Object value) {
            return new Condition() {
                @Override
                boolean matches(Version v) {
                    Object own = value(v);
                    return own == null ? value == null : own.equals(value);
                }
            };
        }
    }

    /** A test on a row. */
    public abstract static class Condition {
        abstract boolean matches(Version v);
    }

    /** Filters, orders and limits the rows, in that order. */
    public class QueryBuilder {
        private final List<Condition> conditions = new ArrayList<Condition>();
        private final List<Comparator<Version>> orders = new ArrayList<Comparator<Version>>();
        private int limit = -1;

        public QueryBuilder where(Condition condition, Condition... more) {
            conditions.add(condition);
            Collections.addAll(conditions, more);
            return this;
        }

        public QueryBuilder orderAsc(Property... properties) {
            for (Property p : properties) {
                orders.add(comparator(p, 1));
            }
            return this;
        }

        public QueryBuilder orderDesc(Property... properties) {
            for (Property p : properties) {
                orders.add(comparator(p, -1));
            }
            return this;
        }

        public QueryBuilder limit(int limit) {
            this.limit = limit;
            return this;
        }

        public List<Version> list() {
            List<Version> result = new ArrayList<Version>();
            for (Version v : loadAll()) {
                boolean match = true;
                for (Condition c : conditions) {
                    match &= c.matches(v);
                }
                if (match) {
                    result.add(v);
                }
            }
            Collections.sort(result, new Comparator<Version>() {
                @Override
                public int compare(Version a, Version b) {
                    for (Comparator<Version> order : orders) {
                        int c = order.compare(a, b);
                        if (c != 0) {
                            return c;
                        }
                    }
                    return 0;
                }
            });
            return limit >= 0 && result.size() > limit ? new ArrayList<Version>(result.subList(0, limit)) : result;
        }

        /** The single matching row, or null when there is none. */
        public Version unique() {
            List<Version> result = list();
            if (result.size() > 1) {
                // This stub throws IllegalStateException for more than one row, where greenDAO's
                // unique() throws its DaoException; a catch written for one will not take the
                // other.
                throw new IllegalStateException("expected at most one row, found " + result.size());
            }
            return result.isEmpty() ? null : result.get(0);
        }
    }

    private static Comparator<Version> comparator(final Property p, final int sign) {
        return new Comparator<Version>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(Version a, Version b) {
                Comparable x = p.value(a);
                Comparable y = p.value(b);
                if (x == null || y == null) {
                    return sign * ((x == null ? 0 : 1) - (y == null ? 0 : 1));
                }
                return sign * x.compareTo(y);
            }
        };
    }

    public synchronized void insertOrReplace(Version version) {
        rows.put(version.getAppId(), version);
    }

    public synchronized List<Version> loadAll() {
        return new ArrayList<Version>(rows.values());
    }

    public synchronized void delete(Version version) {
        rows.remove(version.getAppId());
    }

    public QueryBuilder queryBuilder() {
        return new QueryBuilder();
    }
}
