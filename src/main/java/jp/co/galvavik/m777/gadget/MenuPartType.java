/*
 * Case-insensitive checks of a menu action string against fixed type names. A null value throws a
 * NullPointerException because equalsIgnoreCase is called on it.
 */
package jp.co.galvavik.m777.gadget;

public class MenuPartType {

  public static boolean isAuto(String value) {
    return matches(value, "AUTO");
  }

  private static boolean matches(String type, String value) {
    return type.equalsIgnoreCase(value);
  }

  public static boolean isItem(String value) {
    return matches(value, "ITEM");
  }

  public static boolean isNode(String value) {
    return matches(value, "NODE");
  }

  public static boolean isPush(String value) {
    return matches(value, "PUSH");
  }

  public static boolean isSkillItem(String value) {
    return matches(value, "SKILL_ITEM");
  }
}
