package com.belbetra.gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.reflect.TypeToken;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The record files (CldItineraryRecordUtil: bean and typed list through Gson) and the route file
 * (CldHelpRoadUtil: JsonWriter array of {"kCode"} objects read back with JsonReader, unknown keys
 * skipped, empty objects for points without a code) survive a round trip.
 */
public class GsonTest {

    static class Record {
        String name;
        long distance;
        List<Integer> points;
    }

    @Test
    public void beansAndTypedListsRoundTrip() {
        Gson gson = new Gson();
        Record r = new Record();
        r.name = "上班";
        r.distance = 12345678901L;
        r.points = new ArrayList<Integer>();
        r.points.add(3);
        Record back = gson.fromJson(gson.toJson(r), Record.class);
        assertEquals("上班", back.name);
        assertEquals(12345678901L, back.distance);
        assertEquals(Integer.valueOf(3), back.points.get(0));

        List<Record> list = new ArrayList<Record>();
        list.add(r);
        list.add(new Record());
        List<Record> listBack = gson.fromJson(gson.toJson(list), new TypeToken<List<Record>>() {
        }.getType());
        assertEquals(2, listBack.size());
        assertEquals("上班", listBack.get(0).name);
        assertNull(listBack.get(1).name);
        assertNull(gson.fromJson("", Record.class));
    }

    @Test
    public void routeFileStreamRoundTrip() throws Exception {
        StringWriter out = new StringWriter();
        JsonWriter writer = new JsonWriter(out);
        writer.setIndent("  ");
        writer.beginArray();
        writer.beginObject().name("kCode").value("K1").endObject();
        writer.beginObject().endObject();
        writer.beginObject().name("other").value(5).name("kCode").value("K2").endObject();
        writer.endArray();
        writer.close();

        JsonReader reader = new JsonReader(new StringReader(out.toString()));
        List<String> codes = new ArrayList<String>();
        reader.beginArray();
        while (reader.hasNext()) {
            String code = null;
            reader.beginObject();
            while (reader.hasNext()) {
                if (reader.nextName().equals("kCode")) {
                    code = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            codes.add(code);
        }
        reader.endArray();
        reader.close();
        assertEquals("[K1, null, K2]", codes.toString());
    }
}
