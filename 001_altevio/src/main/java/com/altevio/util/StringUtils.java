package com.altevio.util;

import java.util.StringTokenizer;

/**
<p>
  This class contains a variety of functions for manipulating strings.
</p>
**/
public class StringUtils
{
  private StringUtils()
  {
  }

 /**
 <p>
   Counts occurrences of a character in a string.
 </p>
 @param s The string containing the delimiter.
 @param delimiter The delimiter to search for.
 **/
 public static int countOccurrences(String s, char delimiter)
 {
    int     count   = 0;

    for (int i = 0; i < s.length(); i++) {
       if (s.charAt(i) == delimiter) {
          count++;
       }
    }
    return count;
 }

  /**
   * Uses default white space characters for delimiters.  See
   * {@link java.util.StringTokenizer StringTokenizer} class for more info.
   * @param s string to parse
   * @return str[] string array
   * @see toStrArray(String, String)
   */
  public static String[] toStrArray(String s)
  {
    return toStrArray(s, " \t\n\r\f");
  }

  /**
   * Converts a string to a string array.
   * @param s the string to parse
   * @param delim the delimiters to use when parsing
   * @return str[] string array
   */
  public static String[] toStrArray(String s, String delim)
  {
    // StringTokenizer never returns empty tokens: runs of delimiters count as one, and leading or
    // trailing delimiters are dropped. So ",a,,b," with "," gives {"a","b"}, and an empty string
    // gives an empty array.
    StringTokenizer st = new StringTokenizer(s, delim);
    int n = st.countTokens();
    String[] str = new String[n];
    for (int i = 0; i < n; i++)
    {
      str[i] = st.nextToken();
    }
    return str;
  }

  /**
   * Converts a string to an array of integers.
   * Uses default white space characters for delimiters.  See
   * {@link java.util.StringTokenizer StringTokenizer} class for more info.
   * @param s string to parse
   * @return int[] integer array
   * @see toIntArray(String, String)
   */
  public static int[] toIntArray(String s)
  {
    return toIntArray(s, " \t\n\r\f");
  }

  /**
   * Converts a string to an array of integers.
   * @param s the string to parse
   * @param delim the delimiters to use when parsing
   * @return int[] integer array
   */
  public static int[] toIntArray(String s, String delim)
  {
    StringTokenizer st = new StringTokenizer(s, delim);
    int[] arr = new int[st.countTokens()];
    for (int i = 0; i < arr.length; i++)
    {
      // A token that is not a decimal int, or is out of int range, throws NumberFormatException.
      // "1 x 3" fails at "x".
      arr[i] = Integer.parseInt(st.nextToken());
    }
    return arr;
  }

  /**
   * Gets rid of a given set of characters in a string. For example, if s
   * is "a1a2a3", and chars is "2a", the returned string will be "13".
   * @param s           the string to parse
   * @param chars       the chars to search for and remove
   */
  public static String removeChars(String s, String chars)
  {
    StringBuffer sb = new StringBuffer();
    // The chars to remove act as delimiters, so joining the tokens drops them. For "a1a2a3" and
    // "2a" the tokens are "1" and "3".
    StringTokenizer st = new StringTokenizer(s, chars);
    while(st.hasMoreTokens())
    {
      sb.append(st.nextToken());
    }
    return sb.toString();
  }

  /**
   * Replaces a character in the string <code>s</code> with a given string
   * <code>str</code>. For example, if s is "a1b" and the char
   * to replace is '1' and str is "def", the resulting
   * string will be "adefb".
   * @param s      the string to parse
   * @param ch     the char to search for
   * @param str    the string to replace the char with
   * @see replaceStr
   */
  public static String replaceChar(String s, char ch, String str)
  {
    // Without ch, the same instance is returned.
    if( s.indexOf( ch ) == -1 ) {
      return s;
    }

    StringBuffer sb = new StringBuffer();
    // The tokenizer returns each ch as a token of its own, so every ch is replaced: with ch '1'
    // and str "-", "1a11b1" gives "-a--b-".
    StringTokenizer st = new StringTokenizer( s, String.valueOf( ch ), true );
    while( st.hasMoreTokens() ) {
      String token = st.nextToken();
      sb.append( token.equals( String.valueOf( ch ) ) ? str : token );
    }

    return sb.toString();
  }

  /**
   * Replaces a string in a given input string with the
   * specified new string.
   * @param s           the string to parse
   * @param str         the string to search for
   * @param newStr      the string to replace the str with
   * @see replaceChar
   */
  public static String replaceStr(String s, String str, String newStr)
  {
    int index = s.indexOf(str);
    if (index == -1) { return s; }
    StringBuffer sb = new StringBuffer(s.substring(0, index));
    while (index != -1)
    {
      sb.append(newStr);
      // Searching resumes after the match, so matches don't overlap and newStr is never rescanned.
      // Replacing "aa" with "b" in "aaa" gives "ba".
      s = s.substring(index + str.length());
      index = s.indexOf(str);
      if (index != -1)
      {
        sb.append(s.substring(0, index));
      }
    }
    sb.append(s);
    return sb.toString();
  }


  /**
   * Replaces each special character in the string with its numeric
   * HTML character reference (&amp;#nn;).
   * @param s           the string to parse
   */
  public static String quoteHtml(String s)
  {
    StringBuffer sb = new StringBuffer();
    char c;
    for (int i = 0; i < s.length(); i++)
    {
      c = s.charAt(i);
      if (requiresQuote(c))
      {
        // The reference uses the char's decimal code, so '<' becomes "&#60;" and a space becomes
        // "&#32;".
        sb.append("&#" + (int)c + ";");
      }
      else
      {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Makes the character at the given index in the given
   * string uppercase. Does not change the character at the given
   * index if it is already uppercase. It does not check the
   * range of the index, so this method may result in a
   * StringIndexOutOfBoundsException. If the character is not
   * upper case, it is converted to uppercase and returned.
   * Does not trim.
   * @param s           the string to parse
   * @param index       the index of the character to upper-case
   * @see lowerCharAt
   */
  public static String upperCharAt(String s, int index)
  {
    // If the character is already uppercase, the same instance is returned. Characters with no
    // case still produce a new, equal string.
    boolean upper = Character.isUpperCase(s.charAt(index));
    if (upper) { return s; }
    StringBuffer sb = new StringBuffer(s);
    sb.setCharAt(index, Character.toUpperCase(sb.charAt(index)));
    return sb.toString();
  }

  /**
   * Makes the character at the given index in the given string
   * lowercase. Does not change the character at the given
   * index if it is already lower case. It does not check the
   * range of the index, so this method may result in a
   * StringIndexOutOfBoundsException. If the character is not
   * lower case, it is converted to lowercase and returned.
   * Does not trim.
   * @param s           the string to parse
   * @param index       the index of the character to lower-case
   * @return the string with the given character changed
   * @see upperCharAt
   **/
  public static String lowerCharAt(String s, int index)
  {
    boolean lower = Character.isLowerCase(s.charAt(index));
    if (lower) { return s; }
    StringBuffer sb = new StringBuffer(s);
    sb.setCharAt(index, Character.toLowerCase(sb.charAt(index)));
    return sb.toString();
  }

  /**
   * Tries to find a string in a given string array.
   * @param str             the string to search for
   * @param strArray        the string array to search in
   * @return the index of the string in the array if
   * the method was able to find the string. If the string
   * was not found in the string array, -1 is returned.
   *
   * The search is case sensitive and uses the <code>equals</code> method.
   */
  public static int findString(String[] strArray, String str)
  {
    int len = strArray.length;
    int i = 0;
    for (i = 0; i < len; ++i)
    {
      // Calling equals on str means a null str throws, while null array elements are simply
      // skipped.
      if (str.equals(strArray[i]))
      {
        return i;
      }
    }
    return -1;
  }

  /**
   * Only these ASCII characters, space included, are encoded by quoteHtml. Letters, digits and
   * other characters pass through unchanged.
   */
  private static final String specialChars = "`~!@#$%^&*()_-+=}]{[|\\:;\"'<,>./ ?";

  private static boolean requiresQuote(char c)
  {
    for (int i = 0; i < specialChars.length(); i++)
    {
      if (c == specialChars.charAt(i))
      {
        return true;
      }
    }
    return false;
  }

}
