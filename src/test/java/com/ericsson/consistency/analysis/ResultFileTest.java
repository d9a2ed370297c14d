/*
 * Writes small result files with both writers and reads each one back through every reader. The
 * readers are `ResultIdentifierParser` for typed keys, `ResultFileIdentifierSet` for plain keys,
 * `DeviationDetailsParser` for one post's details, and `ResultFileUtils.parse` with callbacks.
 * `ResultWriter2` is checked on a mismatch, one post unique to each side, and values holding
 * markup. `ResultWriter1` is checked with compression turned off through a system property. The
 * last two tests cover a corrupt zip and a file whose extension is neither of those written.
 */
package com.ericsson.consistency.analysis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ericsson.consistency.check.EntityComparerResult;
import com.ericsson.consistency.check.ResultFileIdentifierSet;
import com.ericsson.consistency.internal.AttributeInfo;
import com.ericsson.consistency.internal.DeviationDetails;
import com.ericsson.consistency.internal.MismatchDeviationDetails;
import com.ericsson.consistency.internal.TypedIdentifier;
import com.ericsson.consistency.internal.UniqueDeviationDetails;
import com.ericsson.consistency.model.AnalysisOrder;
import com.ericsson.consistency.model.ConsistencySpecification;
import com.ericsson.consistency.model.DumpSource;
import com.ericsson.consistency.model.InputData;
import com.ericsson.consistency.rt.ResultCarrier;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipException;

import org.junit.Test;
import org.xml.sax.SAXException;

/**
 * Result files written by ResultWriter1 and ResultWriter2 and read back by each parser.
 */
public class ResultFileTest {

	/**
	 * The system property that `ResultWriter1` checks; set to "false", it leaves the result as
	 * plain XML.
	 */
	private static final String COMPRESSED = "com.ericsson.consistency.analysis.COMPRESSED_RESULT";
	private static final String[] NAMES = { "id", "plan" };

	private static AnalysisOrder order() {
		List<InputData> inputs = new ArrayList<InputData>();
		for (String dump : Arrays.asList("/dumps/a.csv", "/dumps/b.csv")) {
			DumpSource source = new DumpSource();
			source.setActualDumpSource(dump);
			InputData input = new InputData();
			input.setDataSource(source);
			inputs.add(input);
		}
		ConsistencySpecification spec = new ConsistencySpecification();
		spec.setIdentifier("spec");
		AnalysisOrder order = new AnalysisOrder();
		order.setIdentifier("results");
		order.setOrderSpecification(spec);
		order.setInputDataList(inputs);
		return order;
	}

	private static List<String> identifiers(File file) throws Exception {
		List<String> identifiers = new ArrayList<String>();
		for (TypedIdentifier identifier : new ResultIdentifierParser().parse(file)) {
			// Each key is rendered as "key:type", so the type codes 0, 1 and 2 can be compared as
			// strings.
			identifiers.add(identifier.getIdentifier() + ":" + identifier.getType());
		}
		return identifiers;
	}

	private static List<Object> identifierSet(File file) {
		List<Object> keys = new ArrayList<Object>();
		ResultFileIdentifierSet set = new ResultFileIdentifierSet(file);
		while (set.hasNext()) {
			keys.add(set.next());
		}
		return keys;
	}

	/** DeviationDetailsParser ends its parse with a SAXException once the post is read. */
	private static DeviationDetails details(File file, String identifier) throws Exception {
		DeviationDetailsParser parser = new DeviationDetailsParser();
		try {
			parser.parse(file, identifier);
		} catch (SAXException e) {
			// Only this message is accepted, so any other SAX failure still fails the test.
			assertEquals("All needed data is collected, no need for further parsing.", e.getMessage());
		}
		return parser.getDeviationDetails();
	}

	/** The caller's callbacks, recorded in the order they come. */
	private static List<String> callbacks(File file) throws Exception {
		final List<String> calls = new ArrayList<String>();
		ResultFileUtils.parse(file, new AbstractResultFileParser() {
			@Override
			public void handleUniqueA(String key) {
				calls.add("A:" + key);
			}

			@Override
			public void handleUniqueB(String key) {
				calls.add("B:" + key);
			}

			@Override
			public void handleMismatch(String key, String aName, String aValue, String bName, String bValue) {
				calls.add(key + ":" + aName + "=" + aValue + "/" + bName + "=" + bValue);
			}
		});
		return calls;
	}

	@Test
	public void resultWriter2WritesAZipThatEveryParserReads() throws Exception {
		File xml = new File("target/results2_Result.xml");
		ResultWriter writer = new ResultWriter2(xml);
		writer.writeHeader(order());
		// Only cell `[1][1]` is true, so only column "plan" is reported as differing for k1 while
		// "id" is equal.
		boolean[][] mismatches = { { false, false }, { false, true } };
		writer.writeDeviationDetails("k1", NAMES, new String[] { "1", "gold" }, NAMES, new String[] { "1", "silver" }, mismatches);
		writer.writeUniqueDetailes("k2", NAMES, new String[] { "2", "gold" }, NAMES, null, null);
		writer.writeUniqueDetailes("k3", NAMES, null, NAMES, new String[] { "3", "gold" }, null);
		writer.close();

		File zip = new File(writer.getResultFileAbsolutePath());
		assertEquals(new File("target/results2_Result.zip").getAbsoluteFile(), zip);
		// Types follow the write order: mismatch k1 is 0, k2 with only A values is 1 and k3 with
		// only B values is 2.
		assertEquals(Arrays.asList("k1:0", "k2:1", "k3:2"), identifiers(zip));
		assertEquals(Arrays.<Object>asList("k1", "k2", "k3"), identifierSet(zip));
		// The mismatch callback is made once, for the differing column, and carries both names and
		// values.
		assertEquals(Arrays.asList("k1:plan=gold/plan=silver", "A:k2", "B:k3"), callbacks(zip));

		MismatchDeviationDetails mismatch = (MismatchDeviationDetails) details(zip, "k1");
		assertEquals("gold", mismatch.getPostA().get(1).getValue());
		assertEquals("silver", mismatch.getPostB().get(1).getValue());
		// A true cell reads back as 0 and a false one as -1.
		assertArrayEquals(new int[][] { { -1, -1 }, { -1, 0 } }, mismatch.getDeviations());
		assertEquals("B", ((UniqueDeviationDetails) details(zip, "k3")).getUniqueIn());
	}

	/** SAX hands the text of a B value holding markup to characters() in several pieces. */
	@Test
	public void aBValueHoldingMarkupIsReadWhole() throws Exception {
		ResultWriter writer = new ResultWriter2(new File("target/markup_Result.xml"));
		writer.writeHeader(order());
		String[] org = { "org" };
		// Both values hold "&" and "<", and B's is longer, so the test checks that the whole text
		// survives writing and both read paths.
		writer.writeDeviationDetails("m9", org, new String[] { "R&D <lab>" }, org, new String[] { "R&D <lab> ltd" }, new boolean[][] { { true } });
		writer.close();

		File zip = new File(writer.getResultFileAbsolutePath());
		assertEquals(Arrays.asList("m9:org=R&D <lab>/org=R&D <lab> ltd"), callbacks(zip));
		assertEquals("R&D <lab> ltd", ((MismatchDeviationDetails) details(zip, "m9")).getPostB().get(0).getValue());
	}

	private static ResultCarrier carrier(String key, boolean fulfilled, Map<String, AttributeInfo> a, Map<String, AttributeInfo> b) {
		EntityComparerResult result = new EntityComparerResult();
		result.setRulesFulFilled(fulfilled);
		result.setObjectA(a);
		result.setObjectB(b);
		ResultCarrier carrier = new ResultCarrier();
		carrier.setIdentifier(key);
		carrier.setEntityComparerResult(result);
		return carrier;
	}

	private static Map<String, AttributeInfo> entity(String plan) {
		AttributeInfo info = new AttributeInfo();
		info.setValues(Collections.singletonList(plan));
		Map<String, AttributeInfo> entity = new TreeMap<String, AttributeInfo>();
		entity.put("plan", info);
		return entity;
	}

	@Test
	public void resultWriter1WritesPlainXmlWhenCompressionIsOff() throws Exception {
		// Cleared in the `finally` block so the other tests, which expect the default zip from
		// `ResultWriter1` (see `RealtimeAnalysisTest`), are not affected.
		System.setProperty(COMPRESSED, "false");
		try {
			ResultWriter writer = new ResultWriter1(new File("target/results1_Result.xml"));
			writer.writeHeader(order());
			// A carrier whose rules are fulfilled writes nothing, so "same" appears in none of the
			// readers' output.
			writer.writeResult(carrier("same", true, null, null));
			writer.writeResult(carrier("k1", false, entity("gold"), entity("silver")));
			writer.writeResult(carrier("k2", false, entity("gold"), null));
			writer.writeResult(carrier("k3", false, null, entity("gold")));
			writer.close();

			File xml = new File(writer.getResultFileAbsolutePath());
			assertTrue(xml.getName().endsWith("results1_Result.xml"));
			// Expected as written: k1, with both entities present and rules not fulfilled, is
			// typed 2 by the identifier parser, yet it reaches the callbacks once as unique in A
			// and once as unique in B.
			assertEquals(Arrays.asList("k1:2", "k2:1", "k3:2"), identifiers(xml));
			assertEquals(Arrays.<Object>asList("k1", "k2", "k3"), identifierSet(xml));
			assertEquals(Arrays.asList("A:k1", "B:k1", "A:k2", "B:k3"), callbacks(xml));
			assertEquals("A", ((UniqueDeviationDetails) details(xml, "k2")).getUniqueIn());
		} finally {
			System.clearProperty(COMPRESSED);
		}
	}

	@Test
	public void aZipThatStaysUnreadableFailsTheParse() throws Exception {
		File zip = new File("target/broken_Result.zip");
		// The file has the .zip extension but holds plain text, so opening it as a zip fails on
		// every attempt.
		Files.write(zip.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
		try {
			callbacks(zip);
			fail("Expected the third failed attempt to be thrown");
		} catch (ZipException e) {
			// The third failed attempt is thrown to the caller.
		}
	}

	@Test
	public void aResultFileOfAnotherExtensionIsRefused() throws Exception {
		// The test never creates this file; the expected failure is an `IllegalArgumentException`
		// whose message ends with the file name, not an I/O error.
		File text = new File("target/result.txt");
		try {
			new ResultIdentifierParser().parse(text);
			fail("Expected IllegalArgumentException from the parser");
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().endsWith("result.txt"));
		}
		try {
			new ResultFileIdentifierSet(text);
			fail("Expected IllegalArgumentException from the identifier set");
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().endsWith("result.txt"));
		}
	}
}
