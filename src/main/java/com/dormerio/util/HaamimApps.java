/*
 * String constants, each holding exactly its own field name as its value.
 */
package com.dormerio.util;

public class HaamimApps {

    public static final String namaz = "namaz";
    public static final String talavat = "talavat";
    public static final String tajvid = "tajvid";
    public static final String rookhani = "rookhani";
    public static final String telavatziba = "telavatziba";
    public static final String nafsemotmaene = "nafsemotmaene";
    public static final String universal = "universal";
    public static final String soutvalahn = "soutvalahn";
    public static final String namazbehtarkhatam = "namazbehtarkhatam";
    public static final String telavatbehtarkhatam = "telavatbehtarkhatam";
}
