/*
 * Super CSV cell processor that does the reverse of ParseStringArray: it joins a String array cell
 * with "|" and passes the text to the next processor.
 */
package com.ericsson.consistency.check;

import org.supercsv.cellprocessor.CellProcessorAdaptor;
import org.supercsv.cellprocessor.ift.LongCellProcessor;
import org.supercsv.util.CsvContext;

public class ParseStringArrayToString extends CellProcessorAdaptor{

	public ParseStringArrayToString() {
		super();
	}

	public ParseStringArrayToString(LongCellProcessor next) {
		super(next);
	}

	@Override
	public Object execute(Object value, CsvContext context) {

		StringBuilder result = new StringBuilder();
		// A value that is not a String[] throws ClassCastException here.
		String[] array = (String[]) value;
		
		// The separator goes only between elements, so {"a","b","c"} gives "a|b|c" and an empty
		// array gives "".
		for(int i = 0; i < array.length; i++) { 
			result.append(array[i]);
			if (array.length > (i + 1)) {
				result.append("|");
			}
		}
		return next.execute(result.toString(),context);
	}

}
