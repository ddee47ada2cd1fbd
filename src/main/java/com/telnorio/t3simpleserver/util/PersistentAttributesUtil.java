package com.telnorio.t3simpleserver.util;

import com.telnorio.t3platform.common.ApplicationConstants;
import com.telnorio.t3simpleserver.worker.AbstractWorker;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import org.apache.commons.dbutils.DbUtils;

/**
 * Persistent attribute utility class for entire t3simpleserver.
 * <p>
 * Persistent attributes are saved physically in a database under the config path.
 */
public class PersistentAttributesUtil {
	
	private static final Logger logger = Logger.getLogger(unscramble(toScrambledChars("t6\u001ep]r5\u001d1[~6]*\u001ad0\u001e.Er*\u0016,_r+]+]~5")));
    
	private static final String DATABASE_NAME = unscramble(toScrambledChars("v-\u0007,@u,\u0007;Z"));
    
	private static final String DATABASE_LOCATION = 
    	new StringBuilder(String.valueOf(ApplicationConstants.getConfigPath())).append(unscramble(toScrambledChars("v-\u0007,@u,\u0007;Z"))).toString();
    
	private static final String DATABASE_URL =
    	new StringBuilder(unscramble(toScrambledChars("}=\u0011=\u0013\u007fkI"))).append(DATABASE_LOCATION).toString();
    
	private static final String TABLE_NAME = unscramble(toScrambledChars("Cj,\u001f}C\u000b:\u001c|C\u001c "));
    
	private static final String COLUMN_KEY = unscramble(toScrambledChars("V\r'\u000cv\\\u001c*"));
    
	private static final String COLUMN_VALUE = unscramble(toScrambledChars("V\r'\u000cvA\u0018?\u000bl"));
    
	private static final String COLUMN_ID = unscramble(toScrambledChars("X\u000e=\u001b{H\u00107"));
    
	private static final String SQL_CHECKTABLE = unscramble(toScrambledChars("D\u001c?\u001bjCy'\u001fk[\u001c,\u0010hZ\u001cS\u0018{X\u0014S\u0017gQ\u0016!\u0013hC\u0010<\u0010vD\u001a;\u001bdVw'\u001fk[\u001c ~~_\u001c!\u001b\u0009C\u00181\u0012lH\u00172\u0013l7dSy}$\u00062\n}E\u00101\u000b}R\nT"));
    
	private static final String SQL_CREATETABLE = unscramble(toScrambledChars("T\u000b6\u001f}Ry'\u001fk[\u001cS\n\u001aH\u0018'\n{^\u001b&\nlDy[\u0011~Y\u001c!\u0001`Sy%\u001f{T\u00112\u000c\u0001%lFw\u0009Y\u0016'~gB\u0015?r\u0009V\r'\u000cv\\\u001c*~\u007fV\u000b0\u0016hEqAk\u001c>y=\u0011}7\u0017&\u0012e;y2\n}E\u0006%\u001feB\u001cS\u0008hE\u001a;\u001f{?mCn\u0019>uS\u000e{^\u00142\u000cp7\u00126\u0007\u0009?\u0016$\u0010lE\u0006:\u001a\u00057\u0018'\n{H\u00126\u0007\u0000>"));
    
	private static final String SQL_SELECT = unscramble(toScrambledChars("D\u001c?\u001bjCy2\n}E\u0006%\u001feB\u001cS\u0018{X\u0014S\n\u001aH\u0018'\n{^\u001b&\nlDy$\u0016lE\u001cS\u0011~Y\u001c!\u0001`SyN~\u000e4\u0016$\u0010lEzT~hY\u001dS\u001f}C\u000b,\u0015lNyN~\u000e4\u00126\u0007\n0"));
    
	private static final String SQL_INSERTTABLEDATA = unscramble(toScrambledChars("Z\u001c!\u0019l7\u0010=\nf7\r@\u0001hC\r!\u0017kB\r6\r\u0009?\u0016$\u0010lE\u0006:\u001a\u00057\u0018'\n{H\u00126\u0007\u00057\u0018'\n{H\u000f2\u0012|RpS\u0015lNy[\u0011~Y\u001c!\u0001`SuS\u001f}C\u000b,\u0015lNpS\u0008h[\u000c6\r\u0009?f_~\u0016;yLw"));
    
	private static final String SQL_DELETE = unscramble(toScrambledChars("S\u001c?\u001b}Ry5\u000cfZy'mvV\r'\u000c`U\u000c'\u001bz7\u000e;\u001b{Ry<\u0009gR\u000b,\u0017m7dSa\u0009V\u00177~hC\r!\u0001bR\u0000Sc\u0009("));
    
	private static final String SQL_CLEAR_ALL = unscramble(toScrambledChars("S\u001c?\u001b}Ry5\u000cfZy'mvV\r'\u000c`U\u000c'\u001bz"));
    
	private static final String SQL_CLEAR = unscramble(toScrambledChars("S\u001c?\u001b}Ry5\u000cfZy'mvV\r'\u000c`U\u000c'\u001bz7\u000e;\u001b{Ry<\u0009gR\u000b,\u0017m7dSa"));
    
	// Control flag shared with AbstractWorker.i; changes the order of some loop steps when non-zero
	public static int flag = 0;
	private static final String[] strings = new String[] {
		unscramble(toScrambledChars("S\u001c?\u001b}Ry5\u000cfZy'mvV\r'\u000c`U\u000c'\u001bz")),
		unscramble(toScrambledChars("V\r'\u000cvA\u0018?\u000bl")),
		unscramble(toScrambledChars("D\u001c?\u001bjCy2\n}E\u0006%\u001feB\u001cS\u0018{X\u0014S\n\u001aH\u0018'\n{^\u001b&\nlDy$\u0016lE\u001cS\u0011~Y\u001c!\u0001`SyN~\u000e4\u0016$\u0010lEzT~hY\u001dS\u001f}C\u000b,\u0015lNyN~\u000e4\u00126\u0007\n0")),
		unscramble(toScrambledChars("4\u0016$\u0010lEz")),
		unscramble(toScrambledChars("4\u00126\u0007\n")),
		unscramble(toScrambledChars("D\u001c?\u001bjCy'\u001fk[\u001c,\u0010hZ\u001cS\u0018{X\u0014S\u0017gQ\u0016!\u0013hC\u0010<\u0010vD\u001a;\u001bdVw'\u001fk[\u001c ~~_\u001c!\u001b\u0009C\u00181\u0012lH\u00172\u0013l7dSy}$\u00062\n}E\u00101\u000b}R\nT")),
		unscramble(toScrambledChars("T\u000b6\u001f}Ry'\u001fk[\u001cS\n\u001aH\u0018'\n{^\u001b&\nlDy[\u0011~Y\u001c!\u0001`Sy%\u001f{T\u00112\u000c\u0001%lFw\u0009Y\u0016'~gB\u0015?r\u0009V\r'\u000cv\\\u001c*~\u007fV\u000b0\u0016hEqAk\u001c>y=\u0011}7\u0017&\u0012e;y2\n}E\u0006%\u001feB\u001cS\u0008hE\u001a;\u001f{?mCn\u0019>uS\u000e{^\u00142\u000cp7\u00126\u0007\u0009?\u0016$\u0010lE\u0006:\u001a\u00057\u0018'\n{H\u00126\u0007\u0000>")),
		unscramble(toScrambledChars(";y\u0018;P7")),
		unscramble(toScrambledChars("S\u001c?\u001b}Ry5\u000cfZy'mvV\r'\u000c`U\u000c'\u001bz7\u000e;\u001b{Ry<\u0009gR\u000b,\u0017m7dSa\u0009V\u00177~hC\r!\u0001bR\u0000Sc\u0009(")),
		unscramble(toScrambledChars("T8\u001d0Fcy\u0001;Dx/\u0016~]\u007f<S?]c+\u001a<\\c<I~@s<\u001d*@c S")),
		unscramble(toScrambledChars("D\u001c?\u001bjCy<\u0009gR\u000b,\u0017m;y2\n}E\u00068\u001bp;y2\n}E\u0006%\u001feB\u001cS\u0018{X\u0014S\n\u001aH\u0018'\n{^\u001b&\nlDy<\u000cmR\u000bS\u001cp7\u0016$\u0010lE\u0006:\u001a\u00057\u0018'\n{H\u00126\u0007")),
		unscramble(toScrambledChars("~=\u00160]~-\n~U72\u0016'\u0009ky\u0005?Eb<")),
		unscramble(toScrambledChars("7%S")),
		unscramble(toScrambledChars("7%S")),
		unscramble(toScrambledChars("S\u001c?\u001b}Ry5\u000cfZy'mvV\r'\u000c`U\u000c'\u001bz7\u000e;\u001b{Ry<\u0009gR\u000b,\u0017m7dSa")),
		unscramble(toScrambledChars("T8\u001d0Fcy\u00102Lv+S*Ary\u0012*]e0\u0011+]r*I~@s<\u001d*@c S")),
		unscramble(toScrambledChars("T8\u001d0Fcy\u0000;]7-\u001b;\u0009v-\u0007,@u,\u0007;\u001370\u0017;Gc0\u0007'\u0009")),
		unscramble(toScrambledChars("Z\u001c!\u0019l7\u0010=\nf7\r@\u0001hC\r!\u0017kB\r6\r\u0009?\u0016$\u0010lE\u0006:\u001a\u00057\u0018'\n{H\u00126\u0007\u00057\u0018'\n{H\u000f2\u0012|RpS\u0015lNy[\u0011~Y\u001c!\u0001`SuS\u001f}C\u000b,\u0015lNpS\u0008h[\u000c6\r\u0009?f_~\u0016;yLw")),
		unscramble(toScrambledChars(";y\u0005?Eb<S")),
		unscramble(toScrambledChars(";y\u0018;P7")) };

	static {
        try {
            Class.forName(unscramble(toScrambledChars("x+\u0014pA%w7,@a<\u0001")));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Creates the table when the check query returns no rows.
     */
    private static void prepare( Connection conn, Statement stmt ) {
    	int counter = 0;
    	ResultSet resultSet = null;
        try {
            resultSet = stmt.executeQuery( strings[5] );
            if (flag != 0) {
                counter++;
            }
            while( resultSet.next() ) {
                counter++;
        	}
			 if (counter == 0) {
	    		stmt.executeUpdate( strings[6] );
	    	}
        } catch ( SQLException e ) {
            e.printStackTrace();
        } finally {
            DbUtils.closeQuietly( resultSet );
        }
    }
    
    private static String getSeletSQL( String identity, String key ) {
    	return strings[2].replaceAll(strings[3], escapeValue(identity)).replaceAll(strings[4], escapeValue(key)).toString();
    }
    
    /**
     * Escapes a value for use inside a quoted SQL literal and as a regex replacement.
     */
    private static String escapeValue( String value ) {
    	return value == null ? null : Matcher.quoteReplacement(value.replace("'", "''"));
    }
    
    /**
     * Gets persistent attribute from t3simpleserver DB and returns it.
     * 
     * @param identity
     * @param key
     * @return String value
     */
    public static String getAttribute( String identity, String key ) {
        Connection conn = null;
        Statement stmt = null;
        ResultSet resultSet = null;
        try {
            conn = DriverManager.getConnection( DATABASE_URL );
            stmt = conn.createStatement( );
            prepare( conn, stmt );
            resultSet = stmt.executeQuery( getSeletSQL( identity, key ) );
            if( !resultSet.next() ) {
            	return null;
            }
            return resultSet.getString( strings[1] );
        } catch ( SQLException e ) {
            e.printStackTrace();
        } finally {
            DbUtils.closeQuietly( resultSet );
            DbUtils.closeQuietly( stmt );
            DbUtils.closeQuietly( conn );
        }
        
        return null;
    }
    
    /**
     * Clear all set persistent attributes of t3simpleserver.
     * 
     * @return true if at least one attribute is removed, otherwise false. 
     */
    public static boolean clear( ) {
    	return executeUpdate( strings[0] );
    }

    /**
     * Removes persistent attribute for specific key and identity.
     * 
     * @param identity
     * @param key
     * @return true if key-value set is removed, otherwise false.
     */
    public static boolean removeAttribute( String identity, String key ) {
        if( identity == null || key == null ) {
        	logger.warning( strings[9]+identity+strings[7]+key );
            return false;
        }
        
        boolean result = false;
        
        result = executeUpdate( strings[8], identity, key );

        if (AbstractWorker.i) {flag++;}
        
        return result;
    }

    /**
     * Removes all persistent attribute for specific identity.
     * 
     * @param identity
     * @return true if key-value set is removed, otherwise false.
     */
    public static boolean clearAttribute( String identity ) {
        if( identity == null ) {
        	logger.warning( strings[15]+identity );
            return false;
        }
        
        boolean result = false;
        
        result = executeUpdate( strings[14], identity );
        
        return result;
    }
    
    /**
     * Sets key-value set for specific identity.
     * 
     * @param identity
     * @param key
     * @param value
     * @return true if success to set key-value, otherwise false.
     */
    public static boolean setAttribute(String identity, String key, String value) {
        if( identity == null || key == null || value == null ) {
            logger.warning( strings[16]+identity+strings[19]+key+strings[18]+value );
            return false;
        }
        
        boolean rval = executeUpdate( strings[17], identity, key, value );
        
        if (flag != 0) {AbstractWorker.i = !AbstractWorker.i;}
        
        return rval;
    }
    
    private static boolean executeUpdate( String prepareString, String ... values ) {
        Connection conn = null;
        Statement stmt = null;
        PreparedStatement pstmt = null;
        
        try {
            conn = DriverManager.getConnection( DATABASE_URL );
            stmt = conn.createStatement( );
            prepare( conn, stmt );
            
            pstmt = conn.prepareStatement( prepareString );
            int index = 1;
            if (flag != 0) {
                // the first value is bound before the count is checked
                pstmt.setString( index, values[0] );
            }
            for( String val : values ) {
                pstmt.setString( index++, val );
            }
            int ru = pstmt.executeUpdate();
            return ru > 0 ? true : false;
        } catch ( SQLException e ) {
            e.printStackTrace( );
        } finally {
            DbUtils.closeQuietly( pstmt );
            DbUtils.closeQuietly( stmt );
            DbUtils.closeQuietly( conn );
        }
        return false;
    }
        
    /**
     * Shows all set attributes of t3simpleserver.
     */
    public static void debug() {
        Connection conn = null;
        Statement stmt = null;
        ResultSet resultSet = null;
        try {
            conn = DriverManager.getConnection( DATABASE_URL );
            stmt = conn.createStatement();
            resultSet = stmt.executeQuery( strings[10] );
            System.out.println( strings[11] );
            boolean skipNext = flag != 0;
            while( skipNext || resultSet.next() ) {
            	skipNext = false;
            	System.out.println(
            	  resultSet.getString(1) + strings[12] + 
            	  resultSet.getString(2) + strings[13] +
            	  resultSet.getString(3)
            	  );
            }
        } catch ( SQLException e ) {
            e.printStackTrace();
        } finally {
            DbUtils.closeQuietly( resultSet );
            DbUtils.closeQuietly( stmt );
            DbUtils.closeQuietly( conn );
        }
    }
    
	// Prepares an encoded literal for unscramble; single characters get an extra XOR
	private static char[] toScrambledChars(String s) {
		char[] c = s.toCharArray();
		if( c.length < 2 ) {
			c[0] ^= 41;
		}
		return c;
	}
    
	// Decodes by XOR with a five-value key cycling over the character position
	private static String unscramble(char[] c) {
		int lim = c.length;
		for( int i=0; i < lim; i++ ) {
			c[i] ^= (double)(i % 5) == 3.0d ? 94 : 
				(double) ( i % 5 ) == 1.0d ? 89:(double) (i % 5) == 2.0d ? 115:(double) ( i % 5 ) == 0.0d ? 23:41;
		}
		return new String(c).intern();
	}
}
