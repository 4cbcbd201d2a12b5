/*
 * Covers the query side of DbUtils. WhereBuilder and Selector are first checked as text only. Each
 * value becomes a '?' with its string form in getArgStrings, while null turns '=' into IS NULL and
 * '!=' into IS NOT NULL and binds no argument. Booleans bind as "1" or "0", and nested builders
 * are wrapped in parentheses. The same builders then run against a real database file, and three
 * beans that cannot be mapped must each fail with a DbException naming the reason.
 */
package com.belbetra.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belbetra.db.annotation.Column;
import com.belbetra.db.annotation.Id;
import com.belbetra.db.sqlite.Selector;
import com.belbetra.db.sqlite.WhereBuilder;
import com.belbetra.db.utils.DbException;
import com.belbetra.db.utils.DbUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WHERE/ORDER/LIMIT building with values bound as parameters (never spliced into the SQL), their
 * effect on real queries and deletes (as the history classes use them), and DbException for beans
 * DbUtils cannot map.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectorWhereTest {

    public static class RouteBean {
        @Id
        @Column(column = "id")
        private int id;
        @Column(column = "poiName")
        private String poiName;
        @Column(column = "poiX")
        private long poiX;
        @Column(column = "poiY")
        private long poiY;
        @Column(column = "fav")
        private boolean fav;

        /**
         * The public no-argument constructor is what lets findAll build RouteBean rows;
         * NoDefaultCtorBean below lacks one.
         */
        public RouteBean() {
        }

        RouteBean(String name, long x, long y, boolean fav) {
            poiName = name;
            poiX = x;
            poiY = y;
            this.fav = fav;
        }
    }

    public static class NoColumnBean {
        private String name;
    }

    public static class NoDefaultCtorBean {
        @Column(column = "name")
        private String name;

        public NoDefaultCtorBean(String name) {
            this.name = name;
        }
    }

    public static class NoIdBean {
        @Column(column = "name")
        private String name;
    }

    @Test
    public void valuesBecomeParameters() {
        // The first value contains quote characters and must end up as an argument, not in the SQL
        // text.
        WhereBuilder wb = WhereBuilder.b("poiName", "=", "a' OR '1'='1").and("poiX", ">=", 5)
                .and("fav", "=", true).and("poiY", "=", null).and("memo", "!=", null);
        // Column names are double-quoted and clauses are joined with AND. The two null comparisons
        // become IS NULL and IS NOT NULL.
        assertEquals("\"poiName\" = ? AND \"poiX\" >= ? AND \"fav\" = ? AND \"poiY\" IS NULL AND \"memo\" IS NOT NULL",
                wb.getWhereSql());
        // There are only three arguments, because the two null conditions bind nothing. 5 becomes
        // "5" and true becomes "1".
        assertArrayEquals(new String[] { "a' OR '1'='1", "5", "1" }, wb.getArgStrings());

        Selector s = Selector.from(RouteBean.class).and("poiX", "=", 1)
                .and(WhereBuilder.b("poiY", "<", 2).and("fav", "=", false))
                .and(WhereBuilder.b("poiName", "=", null))
                .orderBy("poiX", true).orderBy("id").limit(3);
        // Each nested WhereBuilder is added in parentheses after the selector's own condition.
        // orderBy with true gives DESC, and without the flag it gives ASC. limit(3) is written
        // into the SQL text rather than bound.
        assertEquals(" WHERE \"poiX\" = ? AND (\"poiY\" < ? AND \"fav\" = ?) AND (\"poiName\" IS NULL)"
                + " ORDER BY \"poiX\" DESC, \"id\" ASC LIMIT 3", s.getClauseSql());
        // The arguments follow the SQL order: 1, 2, and false as "0". The poiName IS NULL
        // condition adds none.
        assertArrayEquals(new String[] { "1", "2", "0" }, s.getArgStrings());

        // With no condition, order or limit, the clause is the empty string and there are no
        // arguments.
        Selector all = Selector.from(RouteBean.class);
        assertEquals("", all.getClauseSql());
        assertEquals(0, all.getArgStrings().length);
    }

    @Test
    public void queriesAndDeletesMatchOnlyBoundValues() throws Exception {
        DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication(), "tbase_where.db");
        // Four rows go in. home and work share poiX 10, one row has a null name, and one name
        // holds an apostrophe.
        db.saveOrUpdate(new RouteBean("home", 10, 20, true));
        db.saveOrUpdate(new RouteBean("work", 10, 30, false));
        db.saveOrUpdate(new RouteBean(null, 11, 20, false));
        db.saveOrUpdate(new RouteBean("it's", 12, 20, false));

        // Bound as an argument, the quoted text is compared as a plain name and so matches no row.
        assertEquals(0, db.findAll(Selector.from(RouteBean.class).where("poiName", "=", "x' OR '1'='1")).size());
        // The caller passes it's without escaping the apostrophe, and the row with poiX 12 is
        // found.
        RouteBean quoted = db.findFirst(Selector.from(RouteBean.class).where("poiName", "=", "it's"));
        assertEquals(12, quoted.poiX);
        // = null becomes IS NULL and finds only the nameless row at poiX 11. != null then finds
        // the other three rows.
        assertEquals(11, ((RouteBean) db.findFirst(Selector.from(RouteBean.class).where("poiName", "=", null))).poiX);
        assertEquals(3, db.findAll(Selector.from(RouteBean.class).where("poiName", "!=", null)).size());

        List<RouteBean> favs = db.findAll(Selector.from(RouteBean.class).where("fav", "=", true));
        assertEquals(1, favs.size());
        assertTrue(favs.get(0).fav);

        // Three rows have poiY 20, with poiX 10, 11 and 12. Sorted descending and limited to 2,
        // that leaves 12 then 11.
        List<RouteBean> sorted = db.findAll(Selector.from(RouteBean.class).where("poiY", "=", 20)
                .orderBy("poiX", true).limit(2));
        assertEquals(2, sorted.size());
        assertEquals(12, sorted.get(0).poiX);
        assertEquals(11, sorted.get(1).poiX);

        // RoutePointHistory: delete the point at (x, y) only
        db.delete(RouteBean.class, WhereBuilder.b("poiX", "=", 10).and("poiY", "=", 20));
        assertEquals(3, db.count(RouteBean.class));
        assertEquals(0, db.findAll(Selector.from(RouteBean.class).where("poiName", "=", "home")).size());
        // A delete that matches nothing still succeeds and leaves the count at 3.
        db.delete(RouteBean.class, WhereBuilder.b("poiName", "=", "nobody"));
        assertEquals(3, db.count(RouteBean.class));
        db.deleteAll(RouteBean.class);
        assertEquals(0, db.count(RouteBean.class));
    }

    @Test
    public void badBeansRaiseDbException() throws Exception {
        DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication(), "tbase_bad.db");
        try {
            // NoColumnBean has no @Column field, so saving it fails with a message containing "no
            // column".
            db.saveOrUpdate(new NoColumnBean());
            fail("bean without columns saved");
        } catch (DbException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("no column"));
        }
        try {
            // Mapping NoDefaultCtorBean fails with "no default constructor" because rows cannot be
            // built without a no-argument constructor.
            db.findAll(NoDefaultCtorBean.class);
            fail("bean without default constructor mapped");
        } catch (DbException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("no default constructor"));
        }
        try {
            // Deleting by bean needs an @Id field; NoIdBean has a column but no id.
            db.delete(new NoIdBean());
            fail("bean without id deleted");
        } catch (DbException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("no id column"));
        }
    }
}
