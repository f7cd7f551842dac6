/*
 * Exposes one custom permission name as a string constant for code references.
 */
package cn.telnelia;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="cn.telnelia.permission.JPUSH_MESSAGE";
  }
}
