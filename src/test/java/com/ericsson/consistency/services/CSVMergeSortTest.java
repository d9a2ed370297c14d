/*
 * Tests that the CSV merge sort orders rows by a zero-based key column through both its file and
 * stream entry points, keeps a header first when told to, keeps rows with equal keys in read
 * order, and passes a failed target write up to the caller.
 */
package com.ericsson.consistency.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Assume;
import org.junit.Test;

/**
 * Sorting a CSV file larger than one in-memory batch.
 */
public class CSVMergeSortTest {

	@Test
	public void aFileLargerThanOneBatchIsSortedByItsKeyColumnWithTheHeaderKept() throws Exception {
		File tempDir = new File("target/sort-tmp");
		tempDir.mkdirs();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 200; i++) {
			// Because 7919 mod 200 is 119 and 119 shares no factor with 200, the keys are a
			// permutation of key1000 to key1199 (for example i=1 gives key1119), and equal-length
			// keys make string order match numeric order.
			rows.add("name" + i + ";key" + (1000 + (i * 7919) % 200) + ";x");
		}
		Collections.shuffle(rows);
		List<String> lines = new ArrayList<String>(rows);
		lines.add(0, "name;key;other");
		File source = new File("target/unsorted.csv");
		Files.write(source.toPath(), lines, StandardCharsets.UTF_8);

		CSVMergeSort sorter = new CSVMergeSort(tempDir);
		sorter.setDelimiter(";");
		sorter.setContainsCvsHeader(true);
		// Set low so that the rows do not fit in one batch and partial runs have to be merged.
		sorter.setMaxBufferSize(300);
		File target = new File("target/sorted.csv");
		sorter.sort(source, target, 1);

		List<String> sorted = Files.readAllLines(target.toPath(), StandardCharsets.UTF_8);
		assertEquals("name;key;other", sorted.get(0));
		List<String> expected = new ArrayList<String>(rows);
		expected.sort((a, b) -> a.split(";")[1].compareTo(b.split(";")[1]));
		assertEquals(expected, sorted.subList(1, sorted.size()));
		// The temporary directory must be empty afterwards, so every intermediate run file has to
		// be removed by the sort.
		assertEquals(Arrays.asList(new String[0]), Arrays.asList(tempDir.list()));
	}

	@Test
	public void rowsSharingAKeyAreAllKeptInReadOrder() throws Exception {
		ByteArrayOutputStream sorted = new ByteArrayOutputStream();
		// No header here, so all three lines are sorted; a,1 and c,1 share key 1 and must stay in
		// their input order.
		new CSVMergeSort("target").sort(new ByteArrayInputStream("b,2\na,1\nc,1\n".getBytes(StandardCharsets.UTF_8)), sorted, 1);
		assertEquals(Arrays.asList("a,1", "c,1", "b,2"), Arrays.asList(sorted.toString("UTF-8").split(System.lineSeparator())));
	}

	@Test
	public void aTargetThatCannotBeWrittenFailsTheSort() throws Exception {
		File full = new File("/dev/full");
		// Writes to /dev/full fail with no space left, so the test is skipped where that device is
		// not writable.
		Assume.assumeTrue(full.canWrite());
		try {
			new CSVMergeSort("target").sort(new ByteArrayInputStream("b,2\na,1\n".getBytes(StandardCharsets.UTF_8)), new FileOutputStream(full), 0);
			fail("Expected the failed write to fail the sort");
		} catch (IOException e) {
			assertEquals("No space left on device", e.getMessage());
		}
	}
}
