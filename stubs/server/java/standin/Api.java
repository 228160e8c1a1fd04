package standin;

/** One server call, registered under its _apiname. Returns the reply's "data" (a JsonElement, a row, a list, a map or a plain value). */
public interface Api {
    Object call(Req r) throws ApiError;
}
