package com.telnorio.t3simpleserver.common;

import com.telnorio.t3simpleserver.worker.AbstractWorker;

import java.io.File;

public class ApplicationConstants {

    public static final String FILE_SEPARATOR = System.getProperty(fromChars(toChars("\u0015C{KU\u0000OgO\u0009\u0012^x\\")), "");
    public static String PATH_HOME;
    public static String FOLDER_CONFIGS;
	public static String LOG_FILENAME;
    public static String PATH_CONFIG;
	public static int toggle = 0;
	private static final String[] strings = new String[]{
			fromChars(toChars("\u0010EyH")),
			fromChars(toChars("\u0007\u00199M\u0014\u001dL~I")),
			fromChars(toChars("\u001fEpI\u0012\u001dM9^\u0009\u001cZr\\\u000f\u001aOd")),
			fromChars(toChars("\u0007\u00199F\u0014\u001eO")),
			fromChars(toChars("&"))
	};

	static {
		init();
	}

    protected static String getHomePath() {
        String t3Home = System.getProperty(strings[3], strings[4]);
        File file = new File(t3Home);
        if (file.exists())
            return file.getAbsolutePath();
        else
            return t3Home;
    }

	public static String getLogPropertiesFilePath() {
		int tmp = toggle;
		String logPath = PATH_CONFIG + LOG_FILENAME;
		if(tmp != 0) AbstractWorker.i = !AbstractWorker.i;
		return logPath;
	}

	public static void init() {
		PATH_HOME = getHomePath();
		FOLDER_CONFIGS = System.getProperty(strings[1],
		strings[0]);

		LOG_FILENAME = strings[2];
		PATH_CONFIG = PATH_HOME + FILE_SEPARATOR + FOLDER_CONFIGS + FILE_SEPARATOR;
	}

	private static char[] toChars(String s) {
		var tmp = s.toCharArray();
		if(tmp.length < 2) tmp[0] ^= '{';
		return tmp;
	}


	// decodes an obfuscated string by XOR with a repeating five-char key
	private static String fromChars(char[] tmp) {
		int tmpI = 0, tmpN = tmp.length;
		while (tmpN >tmpI) tmp[tmpI] ^= "s*\u0017.{".charAt(tmpI++ % 5);
		return new String(tmp).intern();
	}
}
