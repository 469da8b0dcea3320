/*
 * Static text helpers. Several converters map characters one at a time between paired lookup
 * tables, and the match methods test a single character against one regex character class each.
 * The class also trims length, strips a trailing newline and splits strings into tokens.
 */
package jp.co.gartalin.fgj.util;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class StringToolkit
{
    /**
     * The tables are paired by index (ARBNUM with ZENNUM and KANNUM, HANKAKU with ZENKAKU,
     * HALFSYMBOL with FULLSYMBOL). A character at position i in one is replaced by the character
     * at position i in its partner, so paired entries must keep the same order and length.
     */
    private static final String ARBNUM  = "0123456789";
    private static final String ZENNUM  = "\uff10\uff11\uff12\uff13\uff14\uff15\uff16\uff17\uff18\uff19";
    private static final String KANNUM  = "\u3007\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d";
    private static final String HANKAKU = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final String ZENKAKU = "\uff10\uff11\uff12\uff13\uff14\uff15\uff16\uff17\uff18\uff19\uff21\uff22\uff23\uff24\uff25\uff26\uff27\uff28\uff29\uff2a\uff2b\uff2c\uff2d\uff2e\uff2f\uff30\uff31\uff32\uff33\uff34\uff35\uff36\uff37\uff38\uff39\uff3a\uff41\uff42\uff43\uff44\uff45\uff46\uff47\uff48\uff49\uff4a\uff4b\uff4c\uff4d\uff4e\uff4f\uff50\uff51\uff52\uff53\uff54\uff55\uff56\uff57\uff58\uff59\uff5a";
	private static final String HALFSYMBOL = "!?\\/.,#$%&'()-^\u00a5=~\"";
	private static final String FULLSYMBOL = "\uff01\uff1f\uff3c\uff0f\uff0e\uff0c\uff03\uff04\uff05\uff06\uff07\uff08\uff09\uff0d\uff3e\u00a5\uff1d\uff5e\uff02";
    

    private static final String smallJpRegex =
        "[\u3041\u3043\u3045\u3047\u3049\u3063\u3083\u3085\u3087\u308e\u30a1\u30a3\u30a5\u30a7\u30a9\u30c3\u30e3\u30e5\u30e7\u30f5\u30f6\u30ee]";

    private static final String punctJpRegex =
        "[\u3002\u3001]";

    /**
     * The " -@" inside this class is a range from space to '@', so it also admits characters such
     * as '#', '%', '&' and '=' that are not listed individually.
     */
    private static final String rotateHanRegex =
            "[0-9a-zA-Z!.:^;/(){}_\\[\\]\" -@?]";

    private static final String rotateZenRegex =
        "[\uff1a\u2010?\uff1b\u2026\u2025\u00b1\u00f7\uff1d\u2260\uff1c\uff1e\u2266\u2267\u2252\u2261\u2229\u222a\u2208\u220b\u2286\u2287\u2282\u2283\u2227\u2228\u21d2\u21d4\u2018\u2019\u201c\u201d\u00b4\uff40\uff3e\uff08\uff09\u3014\u3015\uff3b\uff3d\uff5b\uff5d\u3008\u3009\u300a\u300b\u300c\u300d\u300e\u300f\u3010\u3011\uff1c\uff1e\u226a\u226b\u2192\u2190\u2191\u2193\u2010\uff0f\uff3c\uff5c\u3013\u2500\u2502\u250c\u2510\u2518\u2514\u251c\u252c\u2524\u2534\u253c\u2501\u2503\u250f\u2513\u251b\u2517\u2523\u2533\u252b\u253b\u254b\u2520\u252f\u2528\u2537\u253f\u251d\u2530\u2525\u2538\u2542\u0434\u2015\uff0d\uff0f\uff1a\uff1b\uff1c\uff1d\uff1e\uff3b\uff3c\uff3d\uff5b\uff5c\uff5d\uff62\uff63]";

    private static final String flipZenRegex =
        "[\u301c\u2212\uff5e\uff0d\u30fc]";
	
	private static final char newLineChar = '\n';
	
    /**
     * Characters not found in the table pass through unchanged, and an empty string returns empty.
     * Null input throws NullPointerException at length(). The cost is the string length times the
     * table length, and the inner loop keeps scanning after a match.
     */
    public static String zenkakuToHankaku(String str)
    {
		String result = "";
		
		for(int j=0; j<str.length(); j++)
		{
			char ch = str.charAt(j);
			
			for(int i=0; i<ZENKAKU.length(); i++)
			{
				if(ch==ZENKAKU.charAt(i))
				{
					ch = HANKAKU.charAt(i);
				}
			}
			result += ch;
		}
		
        return result;
    }
    
    
    public static String hankakuToZenkaku(String str)
    {
		String result = "";

		for(int j=0; j<str.length(); j++)
		{
			char ch = str.charAt(j);

			for(int i=0; i<HANKAKU.length(); i++)
			{
				if(ch==HANKAKU.charAt(i))
				{
					ch = ZENKAKU.charAt(i);
				}
			}
			result += ch;
		}

        return result;
    }
    
    
    /**
     * Only ZENNUM digits are converted; every other character, including ZENKAKU letters, is kept
     * as is.
     */
    public static String zenNumToHanNum(String str)
    {
		String result = "";
		
		for(int j=0; j<str.length(); j++)
		{
			char ch = str.charAt(j);
			
			for(int i=0; i<ZENNUM.length(); i++)
			{
				if(ch==ZENNUM.charAt(i))
				{
					ch = ARBNUM.charAt(i);
				}
			}
			result += ch;
		}
		
		return result;
    }
    
   
    public static String arabicToKanji(String str)
    {
		String result = "";
		
		for(int j=0; j<str.length(); j++)
		{
			char ch = str.charAt(j);
			
			for(int i=0; i<ARBNUM.length(); i++)
			{
				if(ch==ARBNUM.charAt(i))
				{
					ch = KANNUM.charAt(i);
				}
			}
			result += ch;
		}
		
		return result;
    }
    
    
    /**
     * String.matches must match the whole input, and every pattern here is a single character
     * class. So only a one-character string can return true: "a" gives true, "ab" gives false.
     */
    public static boolean matchHankaku(String str)
    {
        boolean result = false;
        
        if( str.matches(rotateHanRegex) ){ result = true; }
        
        return result;
    }
    
    
    public static boolean matchPunctJpChar(String str)
    {
        boolean result = false;
        
        if( str.matches(punctJpRegex) ){ result = true; }
        
        return result;
    }
    
    
    public static boolean matchSmallJPChar(String str)
    {
        boolean result = false;
        
        if( str.matches(smallJpRegex) ){ result = true; }
        
        return result;
    }

    
    public static boolean matchSpecialMbChar(String str)
    {
        boolean result = false;
        
        if( str.matches(rotateZenRegex) ){ result = true; }
        
        return result;
    }
    
    
    public static boolean matchFlipMbChar(String str)
    {
        boolean result = false;
        
        if( str.matches(flipZenRegex) ){ result = true; }
        
        return result;
    }
	
	
	/**
	 * Removes only one trailing '\n': "a\n\n" becomes "a\n", and for "a\r\n" the '\r' remains. An
	 * empty string is returned unchanged.
	 */
	public static String removeLastNewLineCode(String str)
	{
		String result = str;
		
		StringBuffer sb = new StringBuffer(str);
		
		if(str.length() > 0 && sb.charAt(str.length()-1) == newLineChar)
		{
			sb.deleteCharAt(str.length()-1);
			
			result = sb.toString();
		}
		
		sb = null;
		
		return result;
	}


    /**
     * Keeps the first maxSize characters by deleting from the end: "abcdef" with 4 gives "abcd". A
     * shorter string is returned unchanged, and maxSize 0 gives an empty string.
     */
    public static String strTrim(int maxSize, String str)
    {
        if(str.length()>=maxSize)
        {
            StringBuffer sb = new StringBuffer(str);

            for(int i=str.length()-1; i>=maxSize; i--)
            {
                sb.deleteCharAt(i);
            }
            str = sb.toString();
            
            sb = null;
        }

        return str;
    }


	/**
	 * Splits on the whitespace delimiters.
	 */
	public static String[] tokenize(String input)
	{
		return tokenize(input, " \t\n\r\f", false);
	}
	
	public static String[] tokenize(String input, String delim)
	{
		return tokenize(input, delim, false);
	}
	
	/**
	 * StringTokenizer skips runs of delimiters, so "a,,b" with "," gives {"a", "b"} with no empty
	 * token. With returnDelims true, each delimiter character comes back as its own token.
	 */
	public static String[] tokenize(String input, String delim, boolean returnDelims)
	{
		ArrayList v = new ArrayList();
		
		String[] cmd;
		
		StringTokenizer t = new StringTokenizer(input, delim, returnDelims);

		while(t.hasMoreTokens())
		{
			v.add(t.nextToken());
		}
		
		cmd = new String[v.size()];

		for(int i=0; i<cmd.length; i++)
		{
			cmd[i] = (String)v.get(i);
		}
		
		return cmd;
	}


	public static String halfSymbolToFullSymbol(String str)
	{
		String ret = "";
		for(int i=0; i<str.length(); i++){
			char c = str.charAt(i);
			for(int j=0; j<HALFSYMBOL.length(); j++){
				if(c==HALFSYMBOL.charAt(j)){
					c = FULLSYMBOL.charAt(j);
				}
			}
			ret += c;
		}

		return ret;
	}


}
