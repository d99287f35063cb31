/*
 * Turns text into an identifier without spaces and in lowercase: "Al Fatiha" gives "alfatiha".
 */
package in.baha2.newquran.model;

public class Utils {
    public static String stringToId(String text){
        return text.replace(" ", "").trim().toLowerCase();
    }
}
