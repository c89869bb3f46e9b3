/*
 * Screen for a logged-in user to pick a customer, optionally attach one picture, type a
 * description and post the result as an enquiry. On create it reads the user's state from default
 * preferences and the user id and name from Session_Manager, then posts a paged request for
 * customers. The reply fills two lists of names and ids that share positions, and the names feed
 * the searchable spinner. Choosing a row copies the id at the same position, and a picked image is
 * compressed to Base64 and turned into the image string by Encode_Image1. Submit checks the
 * customer and the description, then posts everything through the static Volley queue.
 */
package com.belsavia.banyan.simtaerp.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belsavia.banyan.simtaerp.R;
import com.belsavia.banyan.simtaerp.global.App_Config;
import com.belsavia.banyan.simtaerp.global.Session_Manager;
import com.nguyenhoanglam.imagepicker.model.Config;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;
import com.sdsmdg.tastytoast.TastyToast;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import dmax.dialog.SpotsDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Add_Enquiry extends AppCompatActivity {


    Toolbar mToolbar;

    Button btn_add_enquiry_image, btn_submit_enquiry;
    TextView txt_view_image_uploaded;
    String selected_customer_name;
    EditText edt_add_decription;

    /**
     * Kept in step with Arraylist_customer_name: entry i of both comes from the same JSON object,
     * so spinner position i, which shows names, also indexes the id. Both lists are only appended
     * to, never cleared.
     */
    ArrayList<String> Arraylist_customer_id = null;

    ArrayList<String> Arraylist_customer_name = null;

    ArrayList<String> Arraylist_image = null;
    SearchableSpinner spinner_list_customer;
    TextView txt_spinner;
    /**
     * The name starts empty and is set only by the spinner listener, so submit is refused until a
     * row has been selected.
     */
    String str_selected_customer_name = "", str_selected_customer_id = "";
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * str_selected_image holds the encoded image of the latest pick, followed by "IMAGE:", and is
     * sent as the "image" parameter; it stays "" when nothing was picked.
     */
    String str_selected_image = "", listString = "", encodedstring = "", image_type = "";
    /**
     * Replaced as a whole by each picker result; only the encoded copy in Arraylist_image_encode
     * is used afterwards.
     */
    private ArrayList<Image> images = new ArrayList<>();
    Session_Manager session;
    String selected_customer_id = "";
    String str_user_state, str_user_id, str_user_name;
    //INTEGER
    int int_starting_item_no = 0, int_last_item_no = 0, int_load_more_count = 100;

    //dialog
    private SpotsDialog dialog_customer, dialog_add_enquiry;
    //list
    private ArrayList<HashMap<String, String>> list_customer;
    //ArrayList
    ArrayList<String> Arraylist_image_encode;
    ArrayList<String> Arraylist_dummy;
    //Tags
    private static final String TAG = "Activity_Add_Enquiry";
    public static final String TAG_Function_Customer_Details = "activity_Function_Customer_Details";
    /**
     * Keys of each object in the customer list reply; this screen reads only fname and customerId.
     */
    public static final String TAG_CUSTOMER_ID = "customerId";
    public static final String TAG_CUSTOMER_FIRST_NAME = "fname";
    public static final String TAG_CUSTOMER_LAST_NAME = "lname";
    public static final String TAG_CUSTOMER_ADDRESS = "address";
    public static final String TAG_CUSTOMER_CITY = "city";
    public static final String TAG_CUSTOMER_STATE = "state";
    public static final String TAG_CUSTOMER_COUNTRY = "country";
    public static final String TAG_CUSTOMER_POSTAL_CODE = "postalCode";
    public static final String TAG_CUSTOMER_LANDLINE = "landline";
    public static final String TAG_CUSTOMER_MOBILE = "mobileNo";
    public static final String TAG_CUSTOMER_MOBILENO1 = "mobileNo1";
    public static final String TAG_CUSTOMER_EMAIL_ID = "emailId";
    public static final String TAG_CUSTOMER_DECISION_MAKER = "decisionMaker";
    public static final String TAG_CUSTOMER_ALTERNATIVE_MOBILE = "alterMobile";
    public static final String TAG_CUSTOMER_ALTERNATIVE_EMAIL = "alterEmail";
    public static final String TAG_CUSTOMER_CREATED_DATE = "createdDate";
    public static final String TAG_DESCRIPTION_ENQUIRY = "description";
    public static final String TAG_ENQUIRY_DETAILS = "enquiry_details";
    public static final String TAG_IMAGE_ENQUIRY = "image";
    String str_customer_id, str_description, str_description_enquiry, str_image;
    //RequestQueue
    public static RequestQueue queue;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_enquiry);

        //Toolbar
        mToolbar = findViewById(R.id.toolbar);
        setTitle("ADD ENQUIRY");
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
        // Back goes to a new Activity_Main and finishes this screen, rather than returning to
        // whatever screen opened it.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent backIntent = new Intent(Activity_Add_Enquiry.this, Activity_Main.class);
                startActivity(backIntent);
                finish();
            }
        });

        //Variable
        btn_add_enquiry_image = findViewById(R.id.btn_add_enquiry_image);
        btn_submit_enquiry = findViewById(R.id.btn_submit_enquiry);
        edt_add_decription = findViewById(R.id.edt_add_decription);
        // AllCaps upper-cases text as it is typed, so the posted description is always upper case.
        edt_add_decription.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        txt_view_image_uploaded = findViewById(R.id.txt_view_image_uploaded);
        spinner_list_customer = findViewById(R.id.addenq_spinner_customer);

        //Shared Preference
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = sharedPreferences.edit();
        // Defaults to "" when the key is absent, and is sent as the "state" field of the customer
        // list request.
        str_user_state = sharedPreferences.getString("str_user_state", "");
        selected_customer_id = sharedPreferences.getString("str_customer_id", "");

        //Session Manager
        session = new Session_Manager(getApplicationContext());
        session.checkLogin();
        // get user data from session
        HashMap<String, String> user = session.getUserDetails();
        str_user_id = user.get("str_user_id");
        str_user_name = user.get("str_user_name");
        // This session value is the id that would be posted if no spinner selection replaces it;
        // onItemSelected overwrites it with the chosen row's id.
        str_selected_customer_id = user.get("str_customer_id");

        System.out.println("### Session details");
        System.out.println("### str_user_id : " + str_user_id);
        System.out.println("### str_user_name : " + str_user_name);

        //Arraylist Initialization
        Arraylist_image = new ArrayList<>();
        Arraylist_customer_id = new ArrayList<>();
        Arraylist_customer_name = new ArrayList<>();

        Arraylist_image_encode = new ArrayList<>();
        Arraylist_dummy = new ArrayList<>();

        try {
            // The dialog is dismissed by either listener of the customer request, whether it
            // succeeds or fails.
            dialog_customer = new SpotsDialog(this);
            dialog_customer.show();
            // The queue must exist before Function_Customer_Details runs, because that method adds
            // its request to it. It is made once and serves every later screen and submit.
            if (queue == null) queue = Volley.newRequestQueue(this);
            Function_Customer_Details();
        } catch (Exception e) {

        }


        spinner_list_customer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                System.out.println("#@# Customerrrrrrrrrrr");
                // The row view of simple_spinner_dropdown_item is a TextView, so the name is read
                // from the row's text, which is the upper-cased first name.
                txt_spinner = (TextView) view;
                str_selected_customer_name = txt_spinner.getText().toString();
                // Valid only because the adapter was built over Arraylist_customer_name in the
                // same order that ids were appended.
                str_selected_customer_id = Arraylist_customer_id.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        btn_add_enquiry_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                image_type = "Location photos";
                ImagePicker();
            }
        });
        //============================== add enquiry details and image  ===================================
        btn_submit_enquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                str_description_enquiry = edt_add_decription.getText().toString();
                // The customer is checked first, then the description; a description made only of
                // spaces passes the check.
                if (str_selected_customer_name.isEmpty()) {
                    TastyToast.makeText(getApplicationContext(), "SELECT CUSTOMER", TastyToast.LENGTH_SHORT, TastyToast.WARNING);
                } else if (str_description_enquiry.equals("")) {
                    TastyToast.makeText(getApplicationContext(), "ENTER DESCRIPTION", TastyToast.LENGTH_SHORT, TastyToast.WARNING);
                } else {
                    try {
                        // A new dialog is made for each submit, and this field is the one that the
                        // response and error listeners dismiss.
                        dialog_add_enquiry = new SpotsDialog(Activity_Add_Enquiry.this);
                        dialog_add_enquiry.show();
                        // Function_Add_Enquiry adds its request to the static queue.
                        if (queue == null) queue = Volley.newRequestQueue(Activity_Add_Enquiry.this);
                        Function_Add_Enquiry();
                    } catch (Exception e) {
                    }
                }

            }
        });

    }

    //============== Supported functions============

    public void ImagePicker() {

        // Multiple mode with a maximum of one image means the result list holds at most one entry;
        // the pick comes back through onActivityResult.
        ImagePicker.with(Activity_Add_Enquiry.this)                         //  Initialize ImagePicker with activity context
                .setFolderMode(true)                        //  Set folder mode
                .setFolderTitle("FOLDER")                   //  Folder title
                .setImageTitle("TAP TO SELECT")            //  Image title
                .setMultipleMode(true)                      //  Set multiple mode
                .setMaxSize(1)                             //  Max images can be selected
                .setKeepScreenOn(true)                      //  Keep screen on when selecting images
                .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or any other request code, leaves the earlier image and its encoded
        // string unchanged.
        if (requestCode == Config.RC_PICK_IMAGES && resultCode == RESULT_OK && data != null) {
            images = data.getParcelableArrayListExtra(Config.EXTRA_IMAGES);
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < images.size(); i++) {
                Bitmap bitmapfile = BitmapFactory.decodeFile(images.get(i).getPath());
                // A file that can't be read as an image is skipped, keeping the earlier pick.
                if (bitmapfile == null) {
                    continue;
                }
                //compress bitmap into reduce size
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // JPEG quality 25 of 100 shrinks the upload; Base64.DEFAULT also inserts line
                // breaks into the encoded text.
                bitmapfile.compress(Bitmap.CompressFormat.JPEG, 25, stream);
                encodedstring = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
                Log.e("base64", "-----" + encodedstring);
                // The picker returns one image (max size 1), and it replaces the earlier pick, as
                // the CHANGE IMAGE button says.
                Arraylist_image_encode.clear();
                Arraylist_image_encode.add(encodedstring);
                //save
                txt_view_image_uploaded.setTextColor(getResources().getColor(R.color.colorPrimary));
                txt_view_image_uploaded.setText("IMAGE ADDED SUCCESSFULLY.");
                btn_add_enquiry_image.setText("CHANGE IMAGE / FILE");


            }
            // Runs even when every file was skipped, and then rebuilds the same string from the
            // earlier list.
            Encode_Image1();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //Encode Image 1
    public void Encode_Image1() {
        // rebuild from the full list so earlier images are not repeated
        listString = "";
        // With one stored image "xyz" this gives "xyzIMAGE:"; with an empty list the result stays
        // "", so no image is sent.
        for (String item : Arraylist_image_encode) {
            listString += item + "IMAGE:";
        }
        str_selected_image = listString;

        System.out.print("###  Image Uploaded " + listString);

    }

    //    ==============================   Urls Request  ======================================
    private void Function_Customer_Details() {

        System.out.println("Custooomerrrrrr***");

        // The start and limit values are fixed here at 0 and 100, so this asks for at most the
        // first 100 customers for the user's state.
        StringRequest postRequest = new StringRequest(Request.Method.POST, App_Config.url_customer_list_limit,
                new Response.Listener<String>() {
                    @SuppressLint("LongLogTag")
                    @Override
                    public void onResponse(String response) {
                        // Display the response
                        Log.d(TAG_Function_Customer_Details, response);
                        Log.d("company_details", response);

                        try {
                            JSONObject obj = new JSONObject(response);
                            System.out.println("### REG 00" + obj);
                            int int_success = obj.getInt("success");
                            System.out.println("### REG" + int_success);
                            // Only success 1 fills the spinner; any other value leaves it empty,
                            // and a missing "success" key throws and is caught below.
                            if (int_success == 1) {
                                JSONArray jsonArray = obj.getJSONArray("schedule");
                                // If an object lacks fname or customerId, the JSONException stops
                                // the loop after earlier rows were added, and the adapter below is
                                // not set.
                                for (int i = 0; jsonArray.length() > i; i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String str_first_name = jsonObject.getString(TAG_CUSTOMER_FIRST_NAME);
                                    String str_customer_id = jsonObject.getString(TAG_CUSTOMER_ID);
                                    // Name and id are appended in the same pass so that their
                                    // positions stay aligned for the spinner listener.
                                    Arraylist_customer_name.add(str_first_name.toUpperCase());
                                    Arraylist_customer_id.add(str_customer_id);
                                    System.out.println("### str_selected_customer_name : " + str_first_name);
                                    System.out.println("### customer_id : " + selected_customer_id);

                                }

                                System.out.println("### HASHMAP ARRAY" + list_customer);

                                if (spinner_list_customer != null) {
                                    spinner_list_customer.setAdapter(new ArrayAdapter<String>(Activity_Add_Enquiry.this, android.R.layout.simple_spinner_dropdown_item, Arraylist_customer_name));
                                }

                            } else {
                                Log.d(TAG, "str_selected_customer_name is empty");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached after success, a non-1 flag or a parse error, because the catch
                        // block does not return.
                        dialog_customer.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the spinner stays empty, so no customer can be picked
                        // and submit keeps warning.
                        dialog_customer.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the form-encoded body, so the values are
                // read at send time, not at construction.
                Map<String, String> params = new HashMap<String, String>();
                params.put("state", str_user_state);
                params.put("start", "" + int_starting_item_no);
                params.put("limit", "" + int_load_more_count);

                System.out.println("* state" + str_user_state);
                System.out.println("** start" + int_starting_item_no);
                System.out.println("*** limit" + int_load_more_count);
                return params;
            }
        };
        // The request runs in the background, and its listeners are called back on the main
        // thread.
        queue.add(postRequest);

    }

    private void Function_Add_Enquiry() {

        System.out.println("### App_Config.url_add_enquiry " + App_Config.url_add_enquiry);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, App_Config.url_add_enquiry, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                System.out.println("### App_Config.url_add_enquiry  onResponse " + response);

                try {
                    JSONObject obj = new JSONObject(response);
                    System.out.println("REG 00" + obj);
                    int int_success = obj.getInt("success");
                    String str_message = obj.optString("message");
                    System.out.println("REG" + int_success);
                    // On success the progress dialog closes and a dialog that can't be cancelled
                    // asks the user to press OK.
                    if (int_success == 1) {
                        dialog_add_enquiry.dismiss();
                        AlertDialog.Builder alertdialog = new AlertDialog.Builder(Activity_Add_Enquiry.this);
                        alertdialog.setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // commit writes synchronously, so the page name under
                                        // loading_activity is saved before Activity_Main is
                                        // started.
                                        editor.putString("loading_activity", "Fragment_Enquiry_Pager");
                                        editor.commit();

                                        Intent intent = new Intent(getApplicationContext(), Activity_Main.class);
                                        startActivity(intent);
                                    }
                                });

                        AlertDialog alert = alertdialog.create();
                        alert.setTitle("ENQUIRY");
                        alert.setMessage(" ENQUIRY ADDED SUCCESSFULLY.");
                        alert.show();

                    } else {
                        // On a non-1 flag the form stays filled in, so the user can send it again.
                        dialog_add_enquiry.dismiss();

                        TastyToast.makeText(getApplicationContext(), "Enquiry Not Added, Try Again", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Also closes the dialog when the reply is not valid JSON; dismissing a dialog
                // that is already closed does nothing.
                dialog_add_enquiry.dismiss();


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only closes the dialog and logs; the user gets no message, and
                // the form stays as it was.
                dialog_add_enquiry.dismiss();
                System.out.println("### App_Config.url_add_enquiry  onErrorResponse ");
                if (error != null) {
                    System.out.println("### App_Config.url_add_enquiry  onErrorResponse " + error.getLocalizedMessage());
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // str_selected_image is "" when no image was picked, and the customer id is either
                // the session value or the chosen row's id.
                Map<String, String> key_value_pair = new HashMap<String, String>();
                key_value_pair.put("user_id", str_user_id);
                key_value_pair.put("cus_id", str_selected_customer_id);
                key_value_pair.put("image", str_selected_image);
                key_value_pair.put("description", str_description_enquiry);

                System.out.println("### App_Config.url_add_enquiry_details user_id " + str_user_id);
                System.out.println("### cus_id " + str_selected_customer_id);
                System.out.println("###  image " + str_selected_image);
                System.out.println("### description " + str_description_enquiry);

                return key_value_pair;
            }
        };
        queue.add(stringRequest);

    }


}
