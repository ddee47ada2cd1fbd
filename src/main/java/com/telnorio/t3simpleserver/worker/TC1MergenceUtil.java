package com.telnorio.t3simpleserver.worker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class TC1MergenceUtil {

	
	
	protected final static Logger logger = Logger.getLogger(fromXorChars(toXorChars("CKN]2EHM\u001c4IK\r\u0007uSMN\u0003*EWF\u00010EV\r\u0004)ROF\u0001")));
	
	private final static String[] messages = {
		fromXorChars(toXorChars("nK\u0003\u0001/GLWS2AFO\u0016fTK\u0003\u0000#LA@\u0007fWMW\u001b|\u0000"))
		, fromXorChars(toXorChars("tLFS-E]\u0003\u0010)LQN\u001d5\u0000EQ\u0016fNKWS OQM\u0017|\u0000"))
		, fromXorChars(toXorChars("tLFS-E]\u0003\u0010)LQN\u001dfCKV\u001d2S\u0004G\u001a FAQIf"))
		, fromXorChars(toXorChars("tLFS0AHV\u0016fAJGS)UPS\u00062\u0000GL\u001f3MJ\u0003\u0010)UJW\u0000fDME\u0015#R\u001e\u0003"))
		, fromXorChars(toXorChars("nK\u0003\u0001/GLWS2AFO\u0016fTK\u0003\u001e#RCFIf"))
		, fromXorChars(toXorChars("tLFS-E]\u0003\u0010)LQN\u001dfCKV\u001d2S\u0004G\u001a FAQIf"))
		, fromXorChars(toXorChars("tLFS-E]\u0003\u001c4\u0000RB\u001f3E\u0004@\u001c*UIM\u0000fAVFS(OP\u0003\u0015)UJGIf"))
		, fromXorChars(toXorChars("\u001cJV\u001f*\u001e"))
	};
	
	
	
	
	
	public static TC1 merge(TC1 left, TC1 right, String[] leftKeys, String[] rightKeys, String[] valueCols, String[] outputCols) {
		
		
		List<Object> leftCol = left.getColumn(), rightCol = right.getColumn();
		List<List<Object>> leftTable = left.getData(), rightTable = right.getData();
		int[] leftKeyIndices = findIdx(leftCol, leftKeys);
		int[] rightKeyIndices = findIdx(rightCol, rightKeys);
		int[] valueIndices = findIdx(rightCol, valueCols);
		if (rightTable == null || rightTable.isEmpty() || rightCol == null || rightCol.isEmpty() || leftKeys == null || leftKeys.length == 0 || valueCols == null || valueCols.length == 0) {
			logger.warning(messages[4] + rightCol);
			return left;
		}
		if (leftKeyIndices == null || leftKeyIndices.length == 0 || rightKeyIndices == null ||  rightKeyIndices.length == 0 || valueIndices == null || valueIndices.length == 0) {
			logger.warning(messages[6] + rightCol);
			
			return left;
		}
		if (leftKeyIndices.length != rightKeyIndices.length) {
			logger.warning(messages[5] + rightCol);
			
			return left;
		}
		if (valueIndices.length != outputCols.length) {
			logger.warning(messages[3] + rightCol);
			
			return left;
		}
		List<Object> outputColumn = new ArrayList<Object>();
		List<List<Object>> outputTable = new ArrayList<List<Object>>();

		outputColumn.addAll(leftCol);
		for (String oCol: outputCols) {
			outputColumn.add(oCol);
		}
		
		SimpleBuffer buff = new SimpleBuffer();
		
		for (List<Object> lRow: leftTable) {
			
			List<Object> outRow = new ArrayList<Object>();
			outRow.addAll(lRow);
			
			List<Object> rRow = findLine(lRow, rightTable, leftKeyIndices, rightKeyIndices, buff);
			for (int i = 0; i < valueIndices.length; i++) {
				if (rRow == null) {
					outRow.add(null);
					continue;
				}
				outRow.add(rRow.get(valueIndices[i]));
			}
			outputTable.add(outRow);
		}
		
		return new TC1(outputTable, outputColumn);
	}
	// Scans the right table lazily from the last indexed row, caching each row's key on the way.
	private static List<Object> findLine(List<Object> lRow, List<List<Object>> table, int[] lIdx, int[] rIdx, SimpleBuffer buff) {
		
		String lKey = retrive(lRow, lIdx);
		if (buff.has(lKey)) {
			return table.get(buff.get(lKey));
		}
		
		for (int il = buff.till() + 1, ll = table.size(); il < ll; il++) {
			
			List<Object> rRow = table.get(il);
			String rKey = retrive(rRow, rIdx);
			buff.keep(rKey, il);
			buff.register(il);
			if (rKey.equals(lKey)) {
				return rRow;
			}
		}
		return null;

	}
	
	private static String retrive(List<Object> row, int[] targetIndices) {
		StringBuilder bldr = new StringBuilder();
		for (int  il = 0, ll = targetIndices.length; il < ll; il++) {
			Object item = row.get(targetIndices[il]);
			bldr.append(item == null ? messages[7] : item.toString().trim());
			bldr.append("|");
		}
		return bldr.toString();
	}

	private static int[] findIdx(List<Object> col, String[] names) {
		
		int[] idx = new int[names.length];
		
		for (int i = 0, l = names.length; i < l; i++) {
			int  nIdx = col.indexOf(names[i].trim());
			if (nIdx < 0)
				return null;
			idx[i] = nIdx;
		}
		return idx;
	}

	public static TC1 intersect(TC1 left, TC1 right, String[] leftKeys, String[] rightKeys) {
		return select(left, right, leftKeys, rightKeys, true);
	}
	public static TC1 minus(TC1 left, TC1 right, String[] leftKeys, String[] rightKeys) {
		return select(left, right, leftKeys, rightKeys, false);
	}
	private static TC1 select(TC1 left, TC1 right, String[] leftKeys, String[] rightKeys, boolean intersectMode) {
			
		List<Object> leftCol = left.getColumn(), rightCol = right.getColumn();
		List<List<Object>> leftTable = left.getData(), rightTable = right.getData();
		int[] leftKeyIndices = findIdx(leftCol, leftKeys);
		int[] rightKeyIndices = findIdx(rightCol, rightKeys);
		
		if (rightTable == null || rightTable.isEmpty() || rightCol == null || rightCol.isEmpty() || leftKeys == null || leftKeys.length == 0) {
			logger.warning(messages[0] + rightCol);
			// nothing of the left table is in an empty right table
			return intersectMode && rightTable != null && rightTable.isEmpty() ? new TC1(new ArrayList<List<Object>>(), leftCol) : left;
		}
		if (leftKeyIndices == null || leftKeyIndices.length == 0 || rightKeyIndices == null ||  rightKeyIndices.length == 0) {
			logger.warning(messages[1] + rightCol);
			return left;
		}
		if (leftKeyIndices.length != rightKeyIndices.length) {
			logger.warning(messages[2] + rightCol);
			
			return left;
		}
		
		List<List<Object>> outputTable = new ArrayList<List<Object>>();
		SimpleBuffer buff = new SimpleBuffer();
		for (List<Object> lRow: leftTable) {
			if (intersectMode == (null != findLine(lRow, rightTable, leftKeyIndices, rightKeyIndices, buff))) {
				outputTable.add(lRow);
			}
		}
		
		return new TC1(outputTable, leftCol);
	}
	
	
	
	public static class TC1 {
		private final List<List<Object>> data;
		private final List<Object> column;
		
		public TC1(List<List<Object>> data, List<Object> column) {
			this.data = data;
			this.column = column;
		}
		
		public List<List<Object>> getData() {
			return data;
		}
		public List<Object> getColumn() {
			return column;
		}
		
	}

	
	
	private static class SimpleBuffer {
		private Map<String, Integer> index = new HashMap<String, Integer>();
		private int maxRegistered = -1;
		private void keep(String key, int idx) {
			if (idx >= 0) index.put(key, idx);
		}
		private boolean has(String key) {
			return index.containsKey(key);
		}
		private int get(String key) {
			return index.get(key);
		}
		private void register(int idx) {
			if (maxRegistered < idx)
				maxRegistered = idx;
		}
		private int till() {
			return maxRegistered;
		}
	}

	private static char[] toXorChars(String src) {
		char[] chars = src.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 70;
		}
		return chars;
	}
	
	private static String fromXorChars(char[] src) {
		int q = 0;
		for (int i = 0, l = src.length; i < l; i++) {
			src[i] ^= (q = i % 5) == 0 ? ' ' : q == 1 ? '$' : q == 2 ? '#' : q == 3 ? 's' : 'F';
		}
		return new String(src).intern();
	}

	
}
