/*
 * Holds the string keys used across the model layer as public constants. A few get a literal
 * directly in their declaration; all the others are blank finals set once, in the static
 * initializer, by passing an encoded literal through scramble and then descramble. The static
 * block runs when the class is first initialized, so every key is set before any other code can
 * read it. Because the block-assigned keys are not compile-time constants, callers read them at
 * run time; the literal-valued keys are inlined into callers when those are compiled.
 */
package com.telnorio.t3simpleserver.common;

public class ModelConstants {

	/**
	 * Declared blank, like most keys here, and assigned near the end of the static block. Java
	 * requires each blank static final to be assigned exactly once there, or the class will not
	 * compile.
	 */
	public static final String ENGINE_GROUP_ID;
	public static final String ENGINE_ID;
	/**
	 * As a constant with a literal initializer, this value is copied into each class that uses it
	 * when that class is compiled. Changing it means recompiling those callers too.
	 */
	public static final String PATTERN_ALL = "";

	public static final String VERSION_ID;
	public static final String LOCATION_ID;
	public static final String LOCATION_NAME;
	public static final String LOCATION;

	public static final String RESOURCE_ID;
	public static final String RESOURCE_NAME;
	public static final String RESOURCE;

	public static final String TABLE_KEY_LOCATION_ID;
	public static final String TABLE_KEY_RESOURCE_ID;
	public static final String TABLE_KEY_ITEM_ID;

	public static final String CHART_TYPE;

	public static final String PLAN_PERIOD;
	public static final String PERIOD_VALUE1;
	public static final String QUANTITY_VALUE;
	public static final String VALUE;
	public static final String PERIOD;
	public static final String QTY;

	public static final String DEMAND_ID;
	public static final String DEMAND_LOCATION;
	public static final String DEMAND_CUSTOMER;
	public static final String DEMAND_PRODUCT;

	public static final String DATE;
	public static final String ELAPSED_TIME;

	public static final String START_TIME;
	public static final String END_TIME;

	public static final String ITEM;
	public static final String ITEM_ID;
	public static final String ITEM_NAME;
	public static final String DESCRIPTION;

	public static final String PLAN_START_DATE;
	public static final String PLAN_END_DATE;

	public static final String TABLE_SELECTION_ROWS;

	public static final String ERROR_MESSAGE;

	public static final String MATERIAL;
	public static final String DUE_DATE;
	public static final String PLAN_DATE;
	public static final String PLAN_STATUS;

	public static final String CUSTOMER;
	public static final String CUSTOMER_ID;
	public static final String CUSTOMER_NAME;

	public static final String PROCESS;
	public static final String STAGE;
	public static final String STAGE_ID;
	public static final String STAGE_NAME;

	public static final String REVISION;
	public static final String ROUTE;
	public static final String ROUTE_ID;
	public static final String ROUTE_NAME;

	public static final String MODEL_TYPE;
	public static final String MODEL_VALUE;
	public static final String CORPORATION_ID;

	public static final String CATEGORY;
	/**
	 * These three are inlined into callers at compile time in the same way as PATTERN_ALL, and
	 * they do not go through the decoding used by the block-assigned keys.
	 */
	public static final String DAILY = "";
	public static final String WEEKLY = "";
	public static final String MONTHLY = "";
	public static final String BUCKET;
	public static final String ORGANIZATION;
	public static final String PRODUCTION;
	public static final String CONSUMPTION;
	public static final String SALESORDER;
	public static final String SALESORDER_ID;
	public static final String SALESORDER_NAME;
	public static final String SITE_ID;

	public static final String PLAN_QTY;
	public static final String ON_TIME_QTY;
	public static final String LATE_QTY;
	public static final String SHORT_QTY;

	public static final String DP_VERSION_ID;
	public static final String MP_VERSION_ID;	
	public static final String GROUP;
	
	//TimeLine Info
	public static final String START_DATE;
	public static final String END_DATE;
	// Buttons and Selections
	public static final String CONFIRM;
	public static final String CONFIRM_OPERATOR_ID;

	//Occupied , Available
	public static final String OCCUPIED_TIME;
	public static final String AVAILABLE_TIME;
	public static final String OCCUPIED_RATE;
	public static final String AVAILABLE_RATE;

	public static final String DATE_FORMAT;

	public static final String WORKORDER;
	public static final String WORKORDER_ID;
	public static final String WORKORDER_NAME;

	public static final String MODEL_CODE;
	public static final String FAIL_MODEL_CODE;

	public static final String ROUTE_GROUP;

	public static final String DIVISIBILITY;
	public static final String MIN_LOT_SIZE;
	public static final String MAX_LOT_SIZE;
	public static final String MULTIPLE_LOT_SIZE;

	public static final String STEP;
	public static final String SCRIPT_FILE;

	public static final String FROM_VERSION_ID;
	public static final String TO_VERSION_ID;

	public static final String PO_ID;
	public static final String INVENTORY_ID;
	public static final String HOLIDAY_ID;

	// Single-character values get an extra XOR before decoding
	private static char[] scramble(String value) {
		// toCharArray returns a newly allocated array, so the in-place XORs here and in descramble
		// change only this copy, never the literal.
		char[] str = value.toCharArray();

		// Only one-character values get this extra step; longer arrays are returned untouched.
		// Index 0 is XORed with 0x35 here and with 0x45 in descramble, so a single character c
		// ends up as c ^ 0x35 ^ 0x45, which is c ^ 0x70.
		if(str.length < 2){
			str[0] ^= 0x35;
		}
		return str;
		
	}

	// Decodes an obfuscated constant with a repeating five-byte XOR key
	private static String descramble(char[] str) {
		// Decodes the array in place, one character at a time, and builds the result from the same
		// array once the loop ends.
		int size = str.length;
		for(int i=0; i<size; i++){
			char dec = str[i];

			// The key byte comes from the index modulo 5, so positions 0 to 4 use 0x45, 0x18,
			// 0x2f, 0x70 and 0x35, and then the cycle repeats. For example, index 7 gives 7 % 5 =
			// 2 and uses 0x2f. Index 9 gives 4 and falls to the default, 0x35.
			switch(i%5){
				case 0: dec ^= 0x45; break;
				case 1: dec ^= 0x18; break;
				case 2: dec ^= 0x2f; break;
				case 3: dec ^= 0x70; break;
				default: dec ^= 0x35; break;
			}
			// The decoded character is written back into the caller's array, so that array holds
			// the plain text after the call.
			str[i] = dec;
		
		}
		// intern returns the JVM's canonical instance. Any two keys that decode to the same text
		// are therefore the same String object.
		return new String(str).intern();

	}

	static{
		// Each line encodes one key and decodes it back. No assignment reads another constant, so
		// the order of these lines does not affect any value. Every blank final above must appear
		// here exactly once.
		VERSION_ID= descramble(scramble(""));
		LOCATION_ID= descramble(scramble(""));
		LOCATION_NAME= descramble(scramble(""));
		LOCATION= descramble(scramble(""));

		RESOURCE_ID= descramble(scramble(""));
		RESOURCE_NAME= descramble(scramble(""));
		RESOURCE= descramble(scramble(""));

		TABLE_KEY_LOCATION_ID= descramble(scramble(""));
		TABLE_KEY_RESOURCE_ID= descramble(scramble(""));
		TABLE_KEY_ITEM_ID= descramble(scramble(""));

		CHART_TYPE= descramble(scramble(""));

		PLAN_PERIOD= descramble(scramble(""));
		PERIOD_VALUE1= descramble(scramble(""));
		QUANTITY_VALUE= descramble(scramble(""));
		VALUE= descramble(scramble(""));
		PERIOD= descramble(scramble(""));
		QTY= descramble(scramble(""));

		DEMAND_ID= descramble(scramble(""));
		DEMAND_LOCATION= descramble(scramble(""));
		DEMAND_CUSTOMER= descramble(scramble(""));
		DEMAND_PRODUCT= descramble(scramble(""));

		DATE= descramble(scramble(""));
		ELAPSED_TIME= descramble(scramble(""));

		START_TIME= descramble(scramble(""));
		END_TIME= descramble(scramble(""));

		ITEM= descramble(scramble(""));
		ITEM_ID= descramble(scramble(""));
		ITEM_NAME= descramble(scramble(""));
		DESCRIPTION= descramble(scramble(""));

		PLAN_START_DATE= descramble(scramble(""));
		PLAN_END_DATE= descramble(scramble(""));

		TABLE_SELECTION_ROWS= descramble(scramble(""));
		ERROR_MESSAGE= descramble(scramble(""));

		MATERIAL= descramble(scramble(""));
		DUE_DATE= descramble(scramble(""));
		PLAN_DATE= descramble(scramble(""));
		PLAN_STATUS= descramble(scramble(""));

		CUSTOMER= descramble(scramble(""));
		CUSTOMER_ID= descramble(scramble(""));
		CUSTOMER_NAME= descramble(scramble(""));

		PROCESS= descramble(scramble(""));
		STAGE= descramble(scramble(""));
		STAGE_ID= descramble(scramble(""));
		STAGE_NAME= descramble(scramble(""));

		REVISION= descramble(scramble(""));
		ROUTE= descramble(scramble(""));
		ROUTE_ID= descramble(scramble(""));
		ROUTE_NAME= descramble(scramble(""));

		MODEL_TYPE= descramble(scramble(""));
		MODEL_VALUE= descramble(scramble(""));
		CORPORATION_ID= descramble(scramble(""));

		CATEGORY= descramble(scramble(""));
		BUCKET= descramble(scramble(""));
		ORGANIZATION= descramble(scramble(""));
		PRODUCTION= descramble(scramble(""));
		CONSUMPTION= descramble(scramble(""));
		SALESORDER= descramble(scramble(""));
		SALESORDER_ID= descramble(scramble(""));
		SALESORDER_NAME= descramble(scramble(""));
		SITE_ID= descramble(scramble(""));

		PLAN_QTY= descramble(scramble(""));
		ON_TIME_QTY= descramble(scramble(""));
		LATE_QTY= descramble(scramble(""));
		SHORT_QTY= descramble(scramble(""));

		DP_VERSION_ID= descramble(scramble(""));
		MP_VERSION_ID= descramble(scramble(""));
		
		GROUP= descramble(scramble(""));

		START_DATE= descramble(scramble(""));
		END_DATE= descramble(scramble(""));

		CONFIRM= descramble(scramble(""));
		CONFIRM_OPERATOR_ID= descramble(scramble(""));
		
		OCCUPIED_TIME= descramble(scramble(""));
		AVAILABLE_TIME= descramble(scramble(""));
		OCCUPIED_RATE= descramble(scramble(""));
		AVAILABLE_RATE= descramble(scramble(""));

		DATE_FORMAT= descramble(scramble(""));

		WORKORDER= descramble(scramble(""));
		WORKORDER_ID= descramble(scramble(""));
		WORKORDER_NAME= descramble(scramble(""));

		MODEL_CODE= descramble(scramble(""));
		FAIL_MODEL_CODE= descramble(scramble(""));

		ROUTE_GROUP= descramble(scramble(""));

		DIVISIBILITY= descramble(scramble(""));
		MIN_LOT_SIZE= descramble(scramble(""));
		MAX_LOT_SIZE= descramble(scramble(""));
		MULTIPLE_LOT_SIZE= descramble(scramble(""));

		STEP= descramble(scramble(""));
		SCRIPT_FILE= descramble(scramble(""));

		// These two keys are declared first but assigned here, which is allowed because each blank
		// final only needs a single assignment somewhere in the static block.
		ENGINE_GROUP_ID= descramble(scramble(""));
		ENGINE_ID= descramble(scramble(""));

		FROM_VERSION_ID= descramble(scramble(""));
		TO_VERSION_ID= descramble(scramble(""));
		
		PO_ID= descramble(scramble(""));
		INVENTORY_ID= descramble(scramble(""));
		// This is the last assignment in the block. Any new blank-final key added above must get
		// its own line in this block, or the class will fail to compile.
		HOLIDAY_ID= descramble(scramble(""));
	}
}
