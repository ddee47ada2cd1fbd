/*
 * A list created with exactly one entry, a string rebuilt when the class loads; the constructor
 * stores the given converter and then adds that entry.
 */
package com.telnorio.t3simpleserver.worker;

import java.util.ArrayList;

class CrosstabDataUtil$ITC1toITC2Converter$1 extends ArrayList<Object> {
  private static final long serialVersionUID = 5111493193495456700L;
  
  final CrosstabDataUtil.ITC1toITC2Converter converter;
  
  /**
   * The 7-char literal is longer than one char, so toKeyChars returns it unchanged and only decode
   * alters it.
   */
  private static final String entry = decode(toKeyChars("=@dh\u001d<L"));
  
  CrosstabDataUtil$ITC1toITC2Converter$1(CrosstabDataUtil.ITC1toITC2Converter converter1) {
    this.converter = converter1;
    add(entry);
  }
  
  private static char[] toKeyChars(String value) {
    char[] result = value.toCharArray();
    if (result.length < 2)
      result[0] = (char)(result[0] ^ 0x5C); 
    return result;
  }
  
  private static String decode(char[] array) {
    int length = array.length;
    for (int index = 0; length > index; index++) {
      int key;
      // Keys repeat every five positions, so index 5 reuses the index-0 key 110.
      switch (index % 5) {
        case 0:
          key = 110;
          break;
        case 1:
          key = 21;
          break;
        case 2:
          key = 41;
          break;
        case 3:
          key = 37;
          break;
        default:
          key = 92;
          break;
      } 
      array[index] = (char)(array[index] ^ (char)key);
    } 
    return (new String(array)).intern();
  }
}
