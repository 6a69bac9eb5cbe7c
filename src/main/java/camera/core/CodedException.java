/*
 * Unchecked exception carrying an integer code, which stays zero unless a constructor sets it.
 */
package camera.core;

public class CodedException extends RuntimeException {

    public int code = 0;

    public CodedException(int code) {
        this.code = code;
    }

    public CodedException(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }
}
