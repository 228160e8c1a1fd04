/*
 * Process-wide mutable settings: the server base address and the addresses built from it, plus
 * static fields that screens use to hand values to each other. setServer is the one place that
 * keeps server, _url_api and web_url in step.
 */
package com.obleto.jingxiang.value;

/**
 * Values shared across screens. The server address is a setting: the system property
 * "jingxiang.server" when given, else the server on this machine.
 */
public class ConstsObject {

    /** The server's base address, ending with "/". */
    public static String server = System.getProperty("jingxiang.server", "http://127.0.0.1:8090/");

    /** Every request goes here, naming the call in the field _apiname. */
    public static String _url_api = server + "api";

    public static String api_version = "1.0";

    /** Web pages (agreements, articles) are paths under this address. */
    public static String web_url = server + "web/";

    /** The upload host that the server hands out; uploaded objects are read under it. */
    public static String host = "";

    /** Object keys of the images uploaded last: main image, store banner, business licence, others. */
    public static String mm_url = "";
    public static String sb_url = "";
    public static String bl_url = "";
    public static String cl_url = "";
    public static String ic_url = "";

    /** Text edited on another screen (purchase notes, product description) and read back. */
    public static String description = "";

    /** Both the refund type ("1" refund only, "2" return and refund) and its extra's name. */
    public static String REFUND_ID = "1";

    /** Folder under external storage where downloaded contracts are saved. */
    public static String SaveContract = "/jingxiang/contract/";

    /** Switches the server address, e.g. to a server started on another port (and the setting, which the chat service reads). */
    public static void setServer(String address) {
        // Adds a trailing slash when it is missing, so the concatenations below always form server
        // + "api" and server + "web/".
        server = address.endsWith("/") ? address : address + "/";
        // These two are computed once at class load, so without recomputing them here they would
        // keep pointing at the old server.
        _url_api = server + "api";
        web_url = server + "web/";
        // Writing the property back means a later read of "jingxiang.server" sees the normalised
        // address.
        System.setProperty("jingxiang.server", server);
    }
}
