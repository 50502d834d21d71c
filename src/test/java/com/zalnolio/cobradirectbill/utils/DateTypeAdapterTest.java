/*
 * Checks the Gson Date adapter: it writes local time to the second with no zone, drops fractions
 * of a second on read, keeps null as null and rejects text that is not a date.
 */
package com.zalnolio.cobradirectbill.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class DateTypeAdapterTest {

    static class Due {
        Date due;
    }

    private final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateTypeAdapter()).create();

    @Test
    public void readsAndWritesTheWireFormat() {
        // Month 2 is March, since Calendar counts months from 0.
        Date date = new GregorianCalendar(2026, 2, 5, 14, 7, 9).getTime();
        assertEquals("\"2026-03-05T14:07:09\"", gson.toJson(date));
        assertEquals(date, gson.fromJson("\"2026-03-05T14:07:09.517\"", Date.class));
        assertNull(gson.fromJson("null", Date.class));
        assertEquals("{}", gson.toJson(new Due()));
    }

    @Test(expected = JsonParseException.class)
    public void refusesGarbage() {
        gson.fromJson("\"next Tuesday\"", Date.class);
    }
}
