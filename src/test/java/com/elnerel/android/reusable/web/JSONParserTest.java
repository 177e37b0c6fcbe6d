/*
 * Tests JSONParser mapping between JSONObject and classes whose public fields carry @JSONField. It
 * covers nested objects, arrays of boxed values and of objects, and fields marked optional. Each
 * parse is checked field by field and then written back with toJSON.
 */
package com.elnerel.android.reusable.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONParserTest {

	public static class Spot {
		@JSONField
		public Double lat;
		@JSONField
		public Boolean covered;
		@JSONField(optional = true)
		public String note;
		public String notMapped;
	}

	public static class Garage {
		@JSONField
		public String name;
		@JSONField
		public Long id;
		@JSONField
		public Integer[] levels;
		@JSONField
		public Spot entrance;
		@JSONField(optional = true)
		public Spot[] spots;
	}

	/**
	 * The id exceeds int range, so it needs a Long; the single spot leaves out its optional note.
	 */
	static final String JSON = "{\"name\":\"Central\",\"id\":12345678901,\"levels\":[1,2,3],"
			+ "\"entrance\":{\"lat\":51.5,\"covered\":true,\"note\":\"ramp\"},"
			+ "\"spots\":[{\"lat\":1.5,\"covered\":false}]}";

	@Test
	public void parsesAnnotatedFieldsAndWritesThemBack() throws Exception {
		Garage g = (Garage) JSONParser.parseJSON(new JSONObject(JSON), Garage.class);
		assertEquals("Central", g.name);
		assertEquals(Long.valueOf(12345678901L), g.id);
		assertArrayEquals(new Integer[] { 1, 2, 3 }, g.levels);
		assertEquals("ramp", g.entrance.note);
		assertEquals(Boolean.TRUE, g.entrance.covered);
		assertEquals(1.5, g.spots[0].lat, 0);
		// An absent optional field stays null.
		assertNull(g.spots[0].note);

		JSONObject back = JSONParser.toJSON(g);
		// The output must equal the reserialized input, so key order matches and the null optional
		// note is not written.
		assertEquals(new JSONObject(JSON).toString(), back.toString());
	}

	@Test
	public void optionalFieldsMayBeAbsentRequiredOnesMayNot() throws Exception {
		Garage g = (Garage) JSONParser.parseJSON(new JSONObject(
				"{\"name\":\"A\",\"id\":1,\"levels\":[],\"entrance\":{\"lat\":0,\"covered\":false}}"), Garage.class);
		// Leaving out the optional spots array leaves the field null, and toJSON then omits it.
		assertNull(g.spots);
		assertEquals("{\"name\":\"A\",\"id\":1,\"levels\":[],\"entrance\":{\"lat\":0,\"covered\":false}}",
				JSONParser.toJSON(g).toString());
		// Spot's required field covered is missing, so parsing throws JSONException.
		assertThrows(JSONException.class, () -> JSONParser.parseJSON(new JSONObject("{\"lat\":1}"), Spot.class));
	}
}
