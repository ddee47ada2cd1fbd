package com.telnorio.t3simpleserver.worker;

import com.telnorio.t3platform.message.ServiceResultContentException;
import com.telnorio.t3platform.message.ServiceResultContentOperator;
import com.telnorio.t3series.framework.ConfigurationException;

import java.util.List;
import java.util.Map;

public class TC1MinusWorker extends AbstractWorker
  implements WorkerFactoryInterface
{
  private static final String RESULT_KEY_TABLEDATA = xorString(xorChars("'\u001fW~&l/Wh+"));
  private static final String RESULT_KEY_COLUMN = xorString(xorChars("'\u0008Yp?d\u0005\u0007"));

  private static final String[] STRINGS = { xorString(xorChars("J\nXr%}KDy+mKBt/)\u0018Yi8j\u000e\u0016h+k\u0007S&j")),
  /* 1 */       xorString(xorChars("'\u0008Yp?d\u0005\u0007")),
  /* 2 */       xorString(xorChars("'\u0008Yp?d\u0005\u0007")),
  /* 3 */       xorString(xorChars("'\u001fW~&l/Wh+")),
  /* 4 */       xorString(xorChars("'\u001fW~&l/Wh+")),
  /* 5 */       xorString(xorChars("'\u0008Yp?d\u0005\u0007")),
  /* 6 */       xorString(xorChars("'\u001fW~&l/Wh+")),
  /* 7 */       xorString(xorChars("J\nXr%}KDy+mKBt/)\u0004Bt/{KB}(e\u000e\u000c<")),
  /* 8 */       xorString(xorChars("f\u001f^y8")),
  /* 9 */       xorString(xorChars("b\u000eOo")),
  /* 10 */      xorString(xorChars("b\u000eOo")),
  /* 11 */      xorString(xorChars("z\u0004Cn)l")),
  /* 12 */      xorString(xorChars("}\nTp/")),
  /* 13 */      xorString(xorChars("}\nTp/")),
  /* 14 */      xorString(xorChars("b\u000eOo")),
  /* 15 */      xorString(xorChars("}\nTp/")),
  /* 16 */      xorString(xorChars("}\nTp/")),
  /* 17 */      xorString(xorChars("b\u000eOo")) };

  private String sourceKey;
  private String[] sourceKeyColumns;
  private String otherKey;
  private String[] otherKeyColumns;

  private String outputPrefix;

  public void configure(Map<String, ?> configuration)
    throws ConfigurationException
  {
    super.configure(configuration);

    Map<String, Object> source = (Map)configuration.get(STRINGS[11]);

    Map<String, Object> sourceTable = (Map)source.get(STRINGS[13]);
    this.sourceKey = ((String)sourceTable.get(STRINGS[16]));

    Map<String, Object> sourceKeys = (Map)source.get(STRINGS[17]);
    String sourceKeyList = (String)sourceKeys.get(STRINGS[14]);
    this.sourceKeyColumns = sourceKeyList.split(",");

    Map<String, Object> other = (Map)configuration.get(STRINGS[8]);

    Map<String, Object> otherTable = (Map)other.get(STRINGS[12]);
    this.otherKey = ((String)otherTable.get(STRINGS[15]));

    Map<String, Object> otherKeys = (Map)other.get(STRINGS[10]);
    String otherKeyList = (String)otherKeys.get(STRINGS[9]);
    this.otherKeyColumns = otherKeyList.split(",");

    this.outputPrefix = this.sourceKey;
  }

  public Map<String, Object> work(Map<String, Object> payload)
  {
    if (this.sourceKeyColumns.length != this.otherKeyColumns.length) {
      setSuccess(false);
      return payload;
    }

    Map sourceContents = (Map)payload.get(this.sourceKey);
    List<List<Object>> sourceTableData;
    List<Object> sourceColumns;
    if (sourceContents != null)
    {
      try {
        sourceTableData = ServiceResultContentOperator.getTableData(sourceContents);
        sourceColumns = ServiceResultContentOperator.getColumn1(sourceContents);
      }
      catch (ServiceResultContentException srce) {
        this.logger.warning(STRINGS[0] + srce.getMessage());
        return payload;
      }

    }
    else
    {
      sourceTableData = (List)payload.get(this.sourceKey + STRINGS[3]);
      sourceColumns = (List)payload.get(this.sourceKey + STRINGS[2]);
    }

    Map otherContents = (Map)payload.get(this.otherKey);
    List<List<Object>> otherTableData;
    List<Object> otherColumns;
    if (otherContents != null)
    {
      try {
        otherTableData = ServiceResultContentOperator.getTableData(otherContents);
        otherColumns = ServiceResultContentOperator.getColumn1(otherContents);
      }
      catch (ServiceResultContentException srce)
      {
        this.logger.warning(STRINGS[7] + srce.getMessage());
        return payload;
      }
    }
    else
    {
      otherTableData = (List)payload.get(this.otherKey + STRINGS[4]);
      otherColumns = (List)payload.get(this.otherKey + STRINGS[5]);
    }

    TC1MergenceUtil.TC1 source = new TC1MergenceUtil.TC1(sourceTableData, sourceColumns);
    TC1MergenceUtil.TC1 other = new TC1MergenceUtil.TC1(otherTableData, otherColumns);
    TC1MergenceUtil.TC1 result = workUtil(source, other, this.sourceKeyColumns, this.otherKeyColumns);

    payload.put(this.outputPrefix + STRINGS[1], result.getColumn());
    payload.put(this.outputPrefix + STRINGS[6], result.getData());

    return payload;
  }

  protected TC1MergenceUtil.TC1 workUtil(TC1MergenceUtil.TC1 source, TC1MergenceUtil.TC1 other, String[] sourceKeyColumns, String[] otherKeyColumns) {
    return TC1MergenceUtil.minus(source, other, sourceKeyColumns, otherKeyColumns);
  }

  public WorkerInterface createWorker()
  {
    return new TC1MinusWorker();
  }

  // First step of decoding an obfuscated string literal
  private static char[] xorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char)(chars[0] ^ 0x4a);
    }
    return chars;
  }

  // Second step of decoding: XOR with a repeating five-value key
  private static String xorString(char[] chars) {
    int len = chars.length;
    for (int i = 0; i < len;) {
      chars[i] = (char)(chars[i] ^ 
        (i % 5 == 0 ? 9 : 
         i % 5 == 1 ? 107 : 
         i % 5 == 2 ? 54 : 
         i % 5 == 3 ? 28 : 74));

      i++;
    }

    return new String(chars).intern();
  }
}
