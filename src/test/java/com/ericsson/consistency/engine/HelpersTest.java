/*
 * Tests the engine's file and data helpers, each against files it creates under target/helpers.
 * The checks cover wildcard lookup of the newest matching file, a registry stored to and loaded
 * from a file, a parallelizer that splits work over several workers and refuses work after it
 * finishes, and a buffer that reads serialized objects and deletes its file on close. Further
 * checks cover merging a properties resource across jars on the context class loader, turning a
 * bean into a map of attribute values, and CSV cells holding pipe-separated string arrays.
 */
package com.ericsson.consistency.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ericsson.consistency.check.BinaryFileBuffer;
import com.ericsson.consistency.check.ParseStringArray;
import com.ericsson.consistency.check.ParseStringArrayToString;
import com.ericsson.consistency.internal.AttributeInfo;
import com.ericsson.consistency.internal.DataTypeHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Test;
import org.supercsv.cellprocessor.ift.CellProcessor;
import org.supercsv.io.CsvBeanReader;
import org.supercsv.io.CsvBeanWriter;
import org.supercsv.prefs.CsvPreference;

/**
 * The file and data helpers.
 */
public class HelpersTest {

	/** A bean of the caller's data model. */
	public static class Named {
		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	/**
	 * Scores and groups have no setters and are set directly by the test. KIND is static and name
	 * is inherited, and both matter to the expected attribute names below.
	 */
	public static class Entry extends Named {
		public static final String KIND = "entry";
		private String id;
		private String[] tags;
		private int[] scores;
		private Set<String> groups;
		private Entry next;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String[] getTags() {
			return tags;
		}

		public void setTags(String[] tags) {
			this.tags = tags;
		}

		public int[] getScores() {
			return scores;
		}

		public Set<String> getGroups() {
			return groups;
		}

		public Entry getNext() {
			return next;
		}
	}

	/**
	 * mkdirs leaves an existing folder as it is, so files from earlier runs stay in place.
	 */
	private static File folder(String name) {
		File dir = new File("target/helpers", name);
		dir.mkdirs();
		return dir;
	}

	@Test
	public void wildcardFileHandlerFindsTheLatestMatchingFile() throws Exception {
		File dir = folder("wildcard");
		long now = System.currentTimeMillis();
		String[] names = { "dump_1.csv", "dump_2.csv", "dump_10.csv", "dumpx1.csv" };
		for (int i = 0; i < names.length; i++) {
			File file = new File(dir, names[i]);
			file.createNewFile();
			// The modification times run one second apart in array order: dump_1 is oldest, then
			// dump_2, then dump_10, and dumpx1 is newest.
			file.setLastModified(now - 100000 + i * 1000);
		}
		WildcardFileHandler handler = new WildcardFileHandler(dir.getPath());

		// "?" matches exactly one character, so only dump_1 and dump_2 match; dump_10 has two
		// characters there and dumpx1 has no underscore. The newer of the two is dump_2.
		assertEquals("dump_2.csv", handler.findLatestFileName("dump_?.csv"));
		// "*" also matches dump_10, which is newer than dump_1 and dump_2. dumpx1 is newer still
		// but does not match.
		assertEquals("dump_10.csv", handler.findLatestFileName("dump_*.csv"));
		assertEquals(2, handler.list("dump_?.csv").length);
		assertNull(handler.findLatestFileName("none_*.csv"));
		// The dot in the pattern is literal, so "xcsv" does not match ".csv".
		assertFalse(new WildCardFilter("dump_*.csv").accept(dir, "dump_1xcsv"));
	}

	@Test
	public void serializableRegistryIsStoredAndLoaded() throws Exception {
		File file = new File(folder("registry"), "reg.dat");
		SerializableRegistry registry = new SerializableRegistry();
		registry.put("order-1", "dump-a.csv");
		registry.store(file);

		SerializableRegistry loaded = new SerializableRegistry();
		loaded.load(file);
		assertEquals("dump-a.csv", loaded.get("order-1"));
	}

	@Test
	public void workParallelizerDoesAllWorkAndTakesNoneAfterWaitUntilFinished() throws Exception {
		final AtomicInteger done = new AtomicInteger();
		// All three workers share one lambda that adds its task to a shared total, hence the
		// AtomicInteger.
		Worker worker = task -> done.addAndGet((Integer) task);
		WorkParallelizer parallelizer = new WorkParallelizer(new Worker[] { worker, worker, worker });
		// Waiting on a parallelizer that was never given work is expected to return instead of
		// hanging.
		new WorkParallelizer(new Worker[] { worker }).waitUntilFinished(100);
		for (int i = 1; i <= 100; i++) {
			parallelizer.addWork(i);
		}
		parallelizer.waitUntilFinished(10000);

		// 1 + 2 + … + 100 = 5050, so each task ran exactly once.
		assertEquals(5050, done.get());
		try {
			parallelizer.addWork(1);
			fail("Expected work after waitUntilFinished to be refused");
		} catch (javax.resource.spi.IllegalStateException e) {
			assertEquals(5050, done.get());
		}
	}

	@Test
	public void binaryFileBufferReadsEveryObjectOnceAndRemovesTheFile() throws Exception {
		File file = new File(folder("buffer"), "sorted.bin");
		// try-with-resources closes the stream before the buffer opens the file.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject("first");
			out.writeObject("second");
		}
		BinaryFileBuffer buffer = new BinaryFileBuffer(file);

		// peek returns the next object without consuming it, so the following pop returns the same
		// object.
		assertEquals("first", buffer.peek());
		assertEquals("first", buffer.pop());
		assertEquals("second", buffer.pop());
		assertTrue(buffer.empty());
		// Once the objects run out, pop returns null instead of throwing.
		assertNull(buffer.pop());
		buffer.close();
		assertFalse(file.exists());
	}

	@Test
	public void resourceLocatorMergesThePropertiesOfEveryJar() throws Exception {
		File lib = folder("lib");
		File jar = new File(lib, "model.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			out.putNextEntry(new JarEntry("META-INF/extractionhandlers.properties"));
			out.write("com.example.model.Other=com.example.OtherHandler\n".getBytes(StandardCharsets.UTF_8));
			out.putNextEntry(new JarEntry("com/example/OtherHandler.class"));
			// The class entry holds a single byte; the test expects findClassInJarFile to locate
			// the jar for that class name all the same.
			out.write(new byte[] { 0 });
		}
		// The previous context loader is restored in the finally block so that later tests on this
		// thread see it again.
		ClassLoader original = Thread.currentThread().getContextClassLoader();
		try (URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, original)) {
			Thread.currentThread().setContextClassLoader(loader);
			Properties properties = ResourceLocator.loadProperties("META-INF/extractionhandlers.properties");
			assertEquals("com.example.OtherHandler", properties.getProperty("com.example.model.Other"));
			// This key is not in the jar, so loadProperties merges every resource of that name
			// visible to the context loader, including those on the original class path.
			assertTrue(properties.containsKey("com.example.model.SubscriberModel"));
		} finally {
			Thread.currentThread().setContextClassLoader(original);
		}
		// These lookups scan the jars in the folder directly and do not use the context loader.
		assertEquals(Arrays.asList(jar), ResourceLocator.findPropertiesInJarFiles(lib, "META-INF/extractionhandlers.properties"));
		assertEquals(jar, ResourceLocator.findClassInJarFile(lib, "com.example.OtherHandler"));
		assertNull(ResourceLocator.findClassInJarFile(lib, "com.example.Missing"));
	}

	@Test
	public void dataTypeHelperGivesTheValuesOfABean() throws Exception {
		Entry entry = new Entry();
		entry.setId("7");
		entry.setTags(new String[] { "a", "b" });
		entry.setName("seven");
		entry.scores = new int[] { 3, 4 };
		entry.groups = Collections.singleton("staff");

		Map<String, AttributeInfo> generic = DataTypeHelper.toGenericDataType(entry);
		assertEquals(Arrays.asList("seven"), generic.get("name").getValues());
		assertEquals(Arrays.asList("7"), generic.get("id").getValues());
		assertEquals(Arrays.asList("a", "b"), generic.get("tags").getValues());
		// The int array's elements come back boxed as Integers.
		assertEquals(Arrays.asList(3, 4), generic.get("scores").getValues());
		assertEquals(Arrays.asList("staff"), generic.get("groups").getValues());
		// next is null, yet its entry carries a child map with the same keys as the entry itself,
		// so the child is built from the declared type rather than from a value.
		assertEquals(generic.keySet(), generic.get("next").getChild().keySet());
		// The expected names are in alphabetical order, not declaration order. They leave out the
		// inherited name and the static KIND, although toGenericDataType above does include name.
		assertArrayEquals(new String[] { "groups", "id", "next", "scores", "tags" }, DataTypeHelper.getAttributeNames(Entry.class));
	}

	@Test
	public void stringArrayCellsAreReadAndWrittenWithPipes() throws Exception {
		String[] header = { "id", "tags" };
		CsvBeanReader reader = new CsvBeanReader(new StringReader("7,a|b|c\n"), CsvPreference.STANDARD_PREFERENCE);
		// A null processor leaves id as read, and ParseStringArray splits "a|b|c" on the pipes.
		Entry entry = reader.read(Entry.class, header, new CellProcessor[] { null, new ParseStringArray() });
		reader.close();
		assertArrayEquals(new String[] { "a", "b", "c" }, entry.getTags());

		StringWriter text = new StringWriter();
		CsvBeanWriter writer = new CsvBeanWriter(text, CsvPreference.STANDARD_PREFERENCE);
		writer.write(entry, header, new CellProcessor[] { null, new ParseStringArrayToString() });
		writer.close();
		// trim drops the row terminator that the writer appends.
		assertEquals("7,a|b|c", text.toString().trim());
	}
}
