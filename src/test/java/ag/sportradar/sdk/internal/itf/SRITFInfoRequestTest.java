/*
 * Tests SRITFInfoRequest on a day-info document and on a stored cached day. Before each test the
 * private constructor of SRITFInfoHolder is opened by reflection and the new holder is written
 * into its static instance field; after each test the field is set back to null, so each test
 * parses into a fresh holder. info reads results back by taking the match from SRCacheManager and
 * asking the holder for its info.
 */
package ag.sportradar.sdk.internal.itf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ag.sportradar.StartedSdkTest;
import ag.sportradar.sdk.internal.cache.SRCacheManager;
import ag.sportradar.sdk.internal.cache.SRStorageCache;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRMatchTennis;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The day info of the tennis build, with its holder made as that build makes it.
 */
public class SRITFInfoRequestTest extends StartedSdkTest {

	/**
	 * Match 11 points at tournament 2, which the tournaments map lacks, and has a param2 time;
	 * match 12 is in listed tournament 1 but has no param2.
	 */
	private static final String DAY_INFO = "{\"doc\": [{\"event\": \"client_dayinfo\", \"_maxage\": 60, \"_dob\": 1, \"data\": {"
			+ "\"tournaments\": {\"1\": {\"_id\": 1, \"name\": \"Open\", \"itfid\": \"M-1\", \"itfname\": \"Open\"}},"
			+ "\"matches\": {"
			+ "\"11\": {\"_id\": 11, \"param4\": \"M-2\", \"param1\": \"Court 2;1;Start at\", \"param2\": \"2026-05-02 11:00:00\","
			+ " \"param6\": \"a\", \"param7\": \"b\", \"param10\": \"Cup\", \"match\": {\"_id\": 900011, \"_tid\": 2}},"
			+ "\"12\": {\"_id\": 12, \"param4\": \"M-1\", \"param1\": \"Court 1;3;Not Before\","
			+ " \"param6\": \"c\", \"param7\": \"d\", \"param10\": \"Open\", \"match\": {\"_id\": 900012, \"_tid\": 1}}}}}]}";

	private SRITFInfoHolder holder;

	@Before
	public void makeHolder() throws Exception {
		Constructor<SRITFInfoHolder> constructor = SRITFInfoHolder.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		holder = constructor.newInstance();
		setHolder(holder);
	}

	@After
	public void dropHolder() throws Exception {
		setHolder(null);
	}

	private static void setHolder(SRITFInfoHolder holder) throws Exception {
		Field instance = SRITFInfoHolder.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, holder);
	}

	private SRITFMatchInfo info(int matchId) {
		// The cast assumes parsing put a tennis match under this id into SRCacheManager.
		return holder.getMatchInfo((SRMatchTennis) SRCacheManager.getInstance().get(SRMatchBase.class, matchId));
	}

	@Test
	public void aMatchOfAnUnlistedTournamentOrWithoutATimeKeepsTheDayParsing() throws Exception {
		new SRITFInfoRequest(0, 0).parseResponse(new JSONObject(DAY_INFO));

		assertEquals("Court 2", info(900011).getCourt());
		// With no param2, the display string for match 12 comes from the third part of param1.
		assertEquals("Not Before", info(900012).matchTimeDisplayString());
	}

	@Test
	public void lookingForACachedDayLeavesNoFileOpen() throws Exception {
		SRITFInfoRequest pastDay = new SRITFInfoRequest(-1, 0);
		// The document is stored under the request's cache ident plus ".json", the name
		// livesInCache is then expected to find.
		SRStorageCache.getInstance().storeToFile(pastDay.getCacheIdent() + ".json", 3600,
				new ByteArrayInputStream(DAY_INFO.getBytes(StandardCharsets.UTF_8)));

		// On Linux /proc/self/fd lists the process's open file descriptors; the count before the
		// loop is the baseline.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 200; i++) {
			assertTrue(pastDay.livesInCache());
		}
		// 200 lookups must add fewer than 100 descriptors, so a lookup that left its file open
		// each time would exceed it, while unrelated descriptors fit in the margin.
		assertTrue(new File("/proc/self/fd").list().length < open + 100);
	}
}
