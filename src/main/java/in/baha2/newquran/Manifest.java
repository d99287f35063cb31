/*
 * Holds the string name of the app's C2D_MESSAGE custom permission.
 */
package in.baha2.newquran;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "in.baha2.newtvquran.permission.C2D_MESSAGE";

    }
}
