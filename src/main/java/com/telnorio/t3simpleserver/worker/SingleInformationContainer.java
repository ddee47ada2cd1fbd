package com.telnorio.t3simpleserver.worker;

import java.util.HashMap;
import java.util.Map;

/**
 * 데이터를 저장하고 있다가 필요시 가져다 쓰기 위한 클래스
 * 프로그램 실행중에 사용하기 위한 것으로 디스크 등등에 기록하지는 않는다.
 *
 */
public class SingleInformationContainer {
	/** 
	 * 이 클래스를 담기 위한 key
	 */
	public static final String INFORMATION_CONTAINER;
	static {
		INFORMATION_CONTAINER = decode(decodeChars("\u00193\u001a\u0018\u0015\u001d<\u0008\u001e\u0008\u001e\u001e\u0013\u0019\u0013\u00114\u0012\u0012\u0015"));
	}

	private Map<String, Object> information = new HashMap<String, Object>();
	
	/**
	 * 담고 있던 데이터를 가져옴
	 * @param key 가져오고자하는 데이터의 키
	 * @return 가져온 데이터, key가 일치하는 데이터가 없으면 null를 리턴
	 */
	public Object getInformation (String key) {
		return information.get(key);
	}
	
	/**
	 * 담고자하는 데이터를 넣음
	 * @param key 담고자하는 데이터의 키
	 * @param value 담고자하는 데이터
	 */
	public void addInformation (String key, Object value) {
		information.put(key, value);
	}
	
	/**
	 * key에 매핑된 정보가 있는지 검사
	 * @param key
	 * @return key에 매핑된 데이터가 있는지 여부
	 */
	public boolean contains(String key) {
		return information.containsKey(key);
	}

	/**
	 * key에 매핑된 정보 삭제
	 * @param key
	 */
	public void removeInformation(String key) {
		if (contains(key)) 
			information.remove(key);
	}
	
    private static char[] decodeChars(String input) {
		char[] arr = input.toCharArray();
		if(arr.length < 2) arr[0] = (char)(arr[0] ^ 'g');
		return arr;
	}

	private static String decode(char[] arr) {
		char key = 0;
		for (int i = 0, len = arr.length; i < len; i++) {
			char[] stack = arr;
			int idx = i;
			switch(i % 5) {
				case 0: key = 0x70; break;
				case 1: key = 0x5d; break;
				case 2: key = 0x7c; break;
				case 3: key = 0x77; break;
				default: key = 0x67; break;
			}
			stack[idx] = (char)(stack[idx] ^ key);
		}
		return new String(arr).intern();
	}
}
