package standin;

/** A reply with a code other than 200: the app shows msg as a toast (104 also sends it to the login screen). */
public class ApiError extends Exception {
    public final int code;

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }

    /** An ordinary refusal (bad input, wrong code, not found). */
    public ApiError(String msg) {
        this(400, msg);
    }
}
