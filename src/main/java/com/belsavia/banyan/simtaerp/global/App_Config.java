/*
 * Holds the server endpoint URLs as static strings, each made by appending a fixed path to
 * BASE_URL, plus a load-more count constant. BASE_URL comes from the system property
 * "simtaerp.base_url" and falls back to the built-in default when that property is unset. The URL
 * fields are computed once, when the class loads, so assigning a new BASE_URL later leaves every
 * url_ field unchanged.
 */
package com.belsavia.banyan.simtaerp.global;

public class App_Config
{

    public static final int TAG_LOAD_MORE_COUNT = 1000;

        /**
         * Must stay declared above the url_ fields, because their initializers read it while the
         * class loads.
         */
        public static String BASE_URL =    System.getProperty("simtaerp.base_url", "https://app.example/Apicontroller");

    public static String url_login        = BASE_URL + "/salesperson_login";
    public static String url_forget_password        = BASE_URL + "/forgot_password";
    public static String url_change_password        = BASE_URL + "/change_password";

    public static String url_customer_list_limit        = BASE_URL + "/customerlisting";
    public static String url_add_enquiry        = BASE_URL + "/addnewenquiry";
    public static String url_list_enquiry        = BASE_URL + "/list_enquiry";
    public static String url_list_success_enquires        = BASE_URL + "/success_enquiry";
    public static String url_list_drop_enquires        = BASE_URL + "/drop_enquiry";
    public static String url_delete_enquiry=BASE_URL  + "/deleteEnquiry";
    public static String url_followups        = BASE_URL + "/performa_followup";

    public static String url_schedulelist        = BASE_URL + "/schedule_list";
    public static String url_add_schedule        = BASE_URL + "/add_schedule";
    public static String url_update_schedule        = BASE_URL + "/update_schedule";
    public static String url_delete_schedule        = BASE_URL + "/schedule_delete";
    public static String url_tasklist        = BASE_URL + "/list_task";
    public static String url_update_my_task        = BASE_URL + "/update_task";

    public static String url_attendance        = BASE_URL + "/user_attendance";

    public static String url_update_location        = BASE_URL + "/update_location";

    public static String url_profile = BASE_URL + "/profilelisting";

}
