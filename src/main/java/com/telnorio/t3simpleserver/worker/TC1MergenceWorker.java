package com.telnorio.t3simpleserver.worker;

import com.telnorio.t3platform.message.ServiceResultContentException;
import com.telnorio.t3platform.message.ServiceResultContentOperator;
import com.telnorio.t3series.framework.ConfigurationException;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

public class TC1MergenceWorker extends AbstractWorker implements WorkerFactoryInterface {

	private static final String  RESULT_KEY_TABLEDATA 
										= fromXorChars(toXorChars("?d\\8HtT\\.E")),
								 RESULT_KEY_COLUMN 
										= fromXorChars(toXorChars("?sR6Q|~\u000c"));
	
	private String tableKey;
	private String[] keyColumns;
	private String rightTableKey;
	private String[] rightKeyColumns;
	private String[] valueColumns;
	private String[] outputColumns;
	private String resultPrefix;
	

	private static final String[] keys = {
		fromXorChars(toXorChars("?d\\8HtT\\.E")) 
		, fromXorChars(toXorChars("?sR6Q|~\u000c")) 
		, fromXorChars(toXorChars("?d\\8HtT\\.E")) 
		, fromXorChars(toXorChars("?sR6Q|~\u000c")) 
		, fromXorChars(toXorChars("?d\\8HtT\\.E")) 
		, fromXorChars(toXorChars("?sR6Q|~\u000c")) 
		, fromXorChars(toXorChars("?sR6Q|~\u000c")) 
		, fromXorChars(toXorChars("?sR6Q|~\u000c")) 
		, fromXorChars(toXorChars("?d\\8HtT\\.E")) 
		, fromXorChars(toXorChars("?d\\8HtT\\.E")) 
		, fromXorChars(toXorChars("}u[.")) 
		, fromXorChars(toXorChars("eq_6A")) 
		, fromXorChars(toXorChars("gqQ/Ab")) 
		, fromXorChars(toXorChars("zuD)")) 
		, fromXorChars(toXorChars("zuD)")) 
		, fromXorChars(toXorChars("zuD)")) 
		, fromXorChars(toXorChars("~eI*Qec")) 
		, fromXorChars(toXorChars("eq_6A")) 
		, fromXorChars(toXorChars("zuD)")) 
		, fromXorChars(toXorChars("gqQ/Ab")) 
		, fromXorChars(toXorChars("~eI*Qec")) 
		, fromXorChars(toXorChars("cyZ2P")) 
		, fromXorChars(toXorChars("eq_6A")) 
		, fromXorChars(toXorChars("eq_6A")) 
	};
	
	@Override
	public WorkerInterface createWorker() {
		return new TC1MergenceWorker();
	}
	@Override
	public void configure(Map<String, ?> confMap) throws ConfigurationException {
		super.configure(confMap);
		Map<String, Object> section = (Map<String, Object>) confMap.get(keys[10]),
						sub;
				
		this.tableKey = (String) ((sub = (Map<String, Object>) section.get(keys[22]))
									.get(keys[11]));
		this.keyColumns = ((String)(
				(Map<String, Object>) section.get(keys[13])
				).get(keys[15]))										
				.split(",");
		
		section = (Map<String, Object>) confMap.get(keys[21]);
		this.rightTableKey = (String) ((sub = (Map<String, Object>) section.get(keys[23]))
									.get(keys[17]));
		this.rightKeyColumns = ((String)((Map<String, Object>) section.get(keys[18]))
				.get(keys[14]))
				.split(",");

		if ((sub = (Map<String, Object>) section.get(keys[19]))
				!= null)
			this.valueColumns = ((String) sub
				.get(keys[12]))
				.split(",");
		
		if ((sub = (Map<String, Object>) section.get(keys[20]))
				!= null)
			this.outputColumns = ((String) sub
				.get(keys[16]))
				.split(",");
		
		this.resultPrefix = tableKey;
		
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Map<String, Object> work(Map<String, Object> input) {
		
		if (this.keyColumns.length != this.rightKeyColumns.length) {
			setSuccess(false);
			return input;
		}
		if (this.valueColumns != null && this.outputColumns !=  null) {
			if (this.valueColumns.length != this.outputColumns.length) {
				this.outputColumns = this.valueColumns;
			}
		}
		List<Object> leftCol = null, rightCol = null;
		List<List<Object>> leftTable, rightTable;
		Map<String, Object> leftTc = null;
		if ((leftTc = (Map<String, Object>)input.get(this.tableKey)) != null) {
			try {
				leftTable = ServiceResultContentOperator.getTableData(leftTc);
				leftCol = ServiceResultContentOperator.getColumn1(leftTc);
			} catch (ServiceResultContentException caught) {
				logger.warning(caught.getMessage());
				return input;
			}
		} else {
			leftTable = (List<List<Object>>) input.get(this.tableKey + keys[0]);
			leftCol = (List<Object>) input.get(this.tableKey + keys[3]);
		}
		
		Map<String, Object> rightTc = null;
		if ((rightTc = (Map<String, Object>)input.get(this.rightTableKey)) != null) {
			try {
				rightTable = ServiceResultContentOperator.getTableData(rightTc);
				rightCol = ServiceResultContentOperator.getColumn1(rightTc);
			} catch (ServiceResultContentException caught) {
				logger.warning(caught.getMessage());
				
				input.put(this.resultPrefix + keys[7], leftCol);
				input.put(this.resultPrefix + keys[4], leftTable);
				return input;
			}
		} else {
			rightTable = (List<List<Object>>) input.get(this.rightTableKey + keys[9]);
			rightCol = (List<Object>) input.get(this.rightTableKey + keys[5]);
		}
		
		if(rightTable == null) {
			
			input.put(this.resultPrefix + keys[1], leftCol);
			input.put(this.resultPrefix + keys[8], leftTable);
			return input;
		}
		
		// Without configured value columns, every right column that is not a key is used.
		if (this.valueColumns == null || this.valueColumns.length == 0) {
			this.valueColumns = new String[rightCol.size() - this.rightKeyColumns.length];
			for (int i = 0, j = 0; j < rightCol.size(); j++) {
				String cName = (String)rightCol.get(j);
				if (ArrayUtils.contains(this.rightKeyColumns, cName))
					continue;
				this.valueColumns[i++] = cName;
			}
		}
		if (this.outputColumns == null || this.outputColumns.length == 0) {
			this.outputColumns = this.valueColumns;
		}

	
		TC1MergenceUtil.TC1 merged = TC1MergenceUtil.merge(new TC1MergenceUtil.TC1(leftTable, leftCol), new TC1MergenceUtil.TC1(rightTable, rightCol),
				keyColumns, rightKeyColumns, valueColumns, outputColumns);
		input.put(this.resultPrefix + keys[6], merged.getColumn());
		
		input.put(this.resultPrefix + keys[2], merged.getData());
		return input;
	}

	private static char[] toXorChars(String src) {
		char[] chars = src.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 36;
		}
		return chars;
	}
	
	private static String fromXorChars(char[] src) {
		int q = 0;
		for (int i = 0, l = src.length; i < l; i++) {
			src[i] ^= (q = i % 5) == 0 ? 17 : q == 1 ? 16 : q == 2 ? 61 : q == 3 ? 90 : 36;
		}
		return new String(src).intern();
	}

}
