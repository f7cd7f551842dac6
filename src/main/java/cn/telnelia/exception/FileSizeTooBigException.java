/*
 * Checked exception that adds nothing to Exception; only its type tells it apart when caught.
 */
package cn.telnelia.exception;

public class FileSizeTooBigException extends Exception {

}
