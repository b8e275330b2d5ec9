/*
 * Checks, under Robolectric with a plain Application, that the three SQLite wrappers DBUtil,
 * ConfigDbUtil and DatabaseHelper create their tables with the expected seed rows, and that their
 * query, bound-argument insert and batch calls act as asserted. Each test opens its own wrapper
 * and closes it in a finally block, so a failed assertion still releases the database. The column
 * helper drains and closes every cursor it is given. The themes test reads its inserted row back
 * through ShakeItUpQuery after the wrapper is closed, so the insert must be visible to a separate
 * read.
 */
package com.nd.android.smarthome.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import com.nd.android.smarthome.sql.ShakeItUpQuery;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The three databases core/ creates: their tables, seed rows and the wrappers' calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabasesTest {

    /**
     * Robolectric's application context, from which each test builds its wrapper.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Collects column 0 of every row as a string, in cursor order, then closes the cursor, so
     * callers can pass a query result straight in and compare the list's toString: rows 1, 2, 3
     * give "[1, 2, 3]", and an empty cursor gives "[]" with size 0.
     */
    private static List<String> column(Cursor c) {
        List<String> values = new ArrayList<String>();
        while (c.moveToNext()) {
            values.add(c.getString(0));
        }
        c.close();
        return values;
    }

    @Test
    public void dataDbHoldsFiveScreensAndTheNineDockSlots() {
        DBUtil db = new DBUtil(context);
        try {
            // Numeric columns are read with getString, so the seeded screens value 5 compares as
            // "[5]".
            assertEquals("[5]", column(db.query("select Value from Smart_Config where ID = 'screens'")).toString());
            // Nine dock ids: 0 to 4, then 996 to 999. The order by clause makes the list
            // comparable as a string.
            assertEquals("[0, 1, 2, 3, 4, 996, 997, 998, 999]",
                    column(db.query("select id from DockbarTable order by id")).toString());
            assertEquals("[1]", column(db.query("select ID from ICON_MASK")).toString());
        } finally {
            db.close();
        }
    }

    @Test
    public void configDbHoldsScreensAndTheVersionItWasCreatedBy() {
        ConfigDbUtil db = new ConfigDbUtil(context);
        try {
            // Exactly two config rows; ordering by ID puts oldVersion before screens.
            assertEquals("[oldVersion, screens]",
                    column(db.query("select ID from Smart_Config order by ID")).toString());
        } finally {
            db.close();
        }
    }

    @Test
    public void themesDbSeedsComponentSkinsAndStoresBoundValuesAsGiven() {
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            assertEquals("[1, 2, 3, 4]",
                    column(db.query("select component_id from ComponentSkinInfo order by component_id")).toString());
            // The apostrophe in the first value would end a literal SQL string; as a bound
            // argument it is stored as given, which the array check below confirms character for
            // character.
            assertTrue(db.execSqlWithArgs("insert into shake_it_up_app(name, pkg_name, cls_name) values(?, ?, ?)",
                    new Object[] { "Bob's camera", "com.example.cam", "com.example.cam.Main" }));
        } finally {
            db.close();
        }
        assertArrayEquals(new String[] { "Bob's camera", "com.example.cam", "com.example.cam.Main" },
                ShakeItUpQuery.getShakeItUpApps(context));
    }

    @Test
    public void themesDbBatchKeepsNothingWhenOneStatementFails() {
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            // The second statement names a missing table, so the batch reports failure.
            assertFalse(db.execSqlBatch(new String[] {
                    "insert into DOWN_LOG values('1', 'theme1', '2011-01-01')",
                    "insert into NO_SUCH_TABLE values(1)" }));
            // No DOWN_LOG row survives, so the first insert, which was valid on its own, is undone
            // along with the failing one.
            assertEquals(0, column(db.query("select ID from DOWN_LOG")).size());
        } finally {
            db.close();
        }
    }
}
