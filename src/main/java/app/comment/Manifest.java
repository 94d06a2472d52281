/*
 * Holds the two custom permission name strings, for reading and writing data, as constants.
 */
package app.comment;

public final class Manifest {
  public static final class permission {
    public static final String READ_DATA = "com.welvitec.permission.READ_DATA";
    public static final String WRITE_DATA = "com.welvitec.permission.WRITE_DATA";
  }
}
