/*
 * Super CSV cell processor that turns a cell's text into a String array split on "|" and passes
 * that array to the next processor in the chain.
 */
package com.ericsson.consistency.check;

import org.supercsv.cellprocessor.CellProcessorAdaptor;
import org.supercsv.cellprocessor.ift.LongCellProcessor;
import org.supercsv.util.CsvContext;

public class ParseStringArray extends CellProcessorAdaptor{

	public ParseStringArray() {
		super();
	}

	public ParseStringArray(LongCellProcessor next) {
		super(next);
	}

	@Override
	public Object execute(Object value, CsvContext context) {
		// String.valueOf turns a null cell into "null". split drops trailing empty parts, so
		// "a|b|" gives {"a","b"}.
		String result = String.valueOf(value);
		String[] parts = result.split("\\|");
		return next.execute(parts, context);
	}

}
