package in.baha2.newquran.model;

public class Utils {
    public static String stringToId(String x){
        // Only spaces are removed before lowercasing: "My Name" gives "myname".
        return x.replace(" ", "").trim().toLowerCase();
    }
}
