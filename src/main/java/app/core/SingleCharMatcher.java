/*
 * Matches exactly one char, and its toString prints that char as four hex digits.
 */
package app.core;

import text.Concatenator;

/**
 * Matcher for a single char.
 */
public final class SingleCharMatcher
    extends CharMatcherBase
{
  public final char character;

  public SingleCharMatcher(char character)
  {
    this.character = character;
  }

  @Override
  public boolean matches(char c)
  {
    return c == character;
  }

  @Override
  public String toString()
  {
    int code = character;
    char[] c1 = new char[6];
    // Fills array slots 5 down to 2 with hex digits, lowest digit last. For example, 'A' (65)
    // fills them with 0041.
    for (int i = 0; i < 4; ++i)
    {
      c1[5 - i] = "0123456789ABCDEF".charAt(code & 0xF);
      code >>= 4;
    }
    String s = String.copyValueOf(c1);
    int length = String.valueOf(s).length();
    // 18 is the length of the two literal parts around the hex text, 16 plus 2.
    return Concatenator.concat(new StringBuilder(length + 18), "CharMatcher.is('", s, "')");
  }

}
