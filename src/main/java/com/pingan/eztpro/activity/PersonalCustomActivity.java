/*
 * Runs a form for creating or editing one personal customer record, with collapsible sections for
 * basic info, contacts, resume and investment. onCreate reads the intent extras (editModle, an
 * optional pcd contact and an optional ccd card) and loads the interest and investment option
 * lists from assets. It then builds the views and either seeds the form or, in edit mode, fetches
 * the record on a worker thread; the main-looper handler then fills the widgets. Submitting runs
 * checkData, then phone-length confirmations in submit and submit2, then submit3, which packs
 * dataMap on a worker thread and posts it to CREATE_URL or EDIT_URL. Worker threads report back
 * only through handler messages. A name lookup can switch the form to editing an existing record
 * chosen from a dialog.
 */
package com.pingan.eztpro.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.adapter.personcustomer.ContactAdapter;
import com.pingan.eztpro.adapter.personcustomer.OrtherAdapter;
import com.pingan.eztpro.adapter.personcustomer.PersonalAdapter;
import com.pingan.eztpro.adapter.personcustomer.PersonalDto;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.dto.CamerCardDto;
import com.pingan.eztpro.dto.PersonContactDto;
import com.pingan.eztpro.dto.PersonContactPhoneDto;
import com.pingan.eztpro.dto.personalcustomer.HomeAddr;
import com.pingan.eztpro.dto.personalcustomer.InterestEntity;
import com.pingan.eztpro.dto.personalcustomer.PersonalClientInfo;
import com.pingan.eztpro.dto.personalcustomer.PersonalCustomerContact;
import com.pingan.eztpro.dto.personalcustomer.PersonalCustomerReligion;
import com.pingan.eztpro.dto.personalcustomer.PersonalCustomerSocialPostn;
import com.pingan.eztpro.dto.personalcustomer.WorkAddr;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.util.DateTimePickDialogUtil;
import com.pingan.eztpro.util.FcLog;
import com.pingan.eztpro.util.H5Url;
import com.pingan.eztpro.util.LocationUtil;
import com.pingan.eztpro.util.ScreenUtils;
import com.pingan.eztpro.util.StatisticsUtil;
import com.pingan.eztpro.util.StringHelp;
import com.pingan.eztpro.util.UmengUtil;
import com.pingan.eztpro.util.Util;
import com.pingan.eztpro.view.searchlistview.MainActivity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every tap on the title bar, the pickers and the section headers arrives in the one onClick below
 * and is dispatched by view id.
 */
public class PersonalCustomActivity extends FcBaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = PersonalCustomActivity.class.getSimpleName();
    /**
     * Created on the main looper in onCreate. Each worker thread reports through it, and every
     * message first dismisses loadingdialog, so the loading dialog closes whatever the outcome.
     */
    private Handler handler;
    private TextView title;
    private ImageButton cancelButton;
    private TextView submitButton;

    private EditText customer_name_tv, homeaddress_detail_et, weixin_et, work_address_et, email_et, dept_et,
            id_card_et; // 个人信息
    private TextView sex_radio, risk_spinner, touzijine_tv, kongzhicaifu_tv,
            xueli_tv, base_guoji_tv, marry_et, shouru_tv, work_address_tv,
            work_danwei_tv, card_type_tv, jiguan_et, birthday_tv, homeaddress_et,
            zhongjiao_tv;

    private EditText customer_phone_edit, job_et, zhongjiao_other_tv, xueli_et;

    /**
     * Built once in initView by getTongmingDialog and reused; it is shown only by the
     * MESSAGE_PERSONAL_SUCCESS handler case.
     */
    private Dialog tongmingDialog;
    private ListView tongminglv;
    private PersonalAdapter padapter;
    /**
     * The same list instance is handed to padapter, so the lookup thread refills it in place and
     * the handler only needs notifyDataSetChanged.
     */
    private List<PersonalDto> tongmingList = new ArrayList<PersonalDto>();
    /**
     * Allows at most one lookup thread at a time: searchTongmingPerson clears it before starting
     * and the thread's finally block sets it back.
     */
    private boolean isSearch = true;
    /**
     * Becomes true once an entry is picked in the lookup dialog; submit3 combines it with
     * tempCustomerName to decide between create and edit.
     */
    private boolean isTongming = false;
    /**
     * Holds the name last sent to the lookup or the name of the loaded record. The name field's
     * focus listener skips a new lookup while the text still equals it.
     */
    private String tempCustomerName = "";
    /**
     * Id of the record being edited, taken from the "customerId" extra or from a picked dialog
     * entry. It is sent as psAccntId on edit and returned as "customerId" in the result intent.
     */
    private String psAccntId = "";
    // 基本信息
    private View base_info, contact_info, resume_info, investment_info;
    /**
     * Header rows; tapping one toggles the matching section between GONE and VISIBLE and swaps its
     * arrow icon.
     */
    private TextView customer_base_title, customer_contact_title,
            customer_resume_title, customer_investment_title;// 基本信息
    private ImageView customer_base_iv, customer_contact_iv, customer_resume_iv,
            customer_investment_iv, id_cardtype_iv; // 个人信息收起伸展图标
    private Gson gson;
    /**
     * Options read from interest.json, each carrying a selected flag. The list is replaced by the
     * one returned from InterestActivity and its flags are set from a loaded record.
     */
    private List<InterestEntity> ilist = new ArrayList<InterestEntity>();
    /**
     * Same shape as ilist but loaded from invest.json and edited through InterestActivity with
     * editType 1.
     */
    private List<InterestEntity> investlist = new ArrayList<InterestEntity>();
    private LocationUtil locationUtil;
    private TextView selectInterestTv, interest_line_tv, interest_list_et,
            textView13, interest_listmore_et;
    private TextView invest_line1, touzijingli_tv, touzijinglis_tv,
            touzijingli_more_tv, touzijingli_line;
    /**
     * 0 posts to CREATE_URL and titles the screen as new; 1 posts to EDIT_URL. It starts from the
     * intent and can switch to 1 when a lookup entry is picked or inside submit3.
     */
    private int editModle = 0;
    /**
     * Each REQUEST_ code is passed to startActivityForResult, and onActivityResult acts only when
     * the child returns the paired RESULT_ code, for example REQUEST_INTEREST 1001 with
     * RESULT_INTEREST 1002.
     */
    public static final int REQUEST_INTEREST = 1001;
    public static final int RESULT_INTEREST = 1002;
    public static final int REQUEST_COUNTRIES = 1003;
    public static final int RESULT_COUNTRIES = 1004;
    public static final int REQUEST_INVEST = 1005;
    public static final int RESULT_INVEST = 1006;
    public static final int REQUEST_WORK_DANWEI = 1007;
    public static final int RESULT_WORK_DANWEI = 1008;
    /**
     * Set from the REQUEST_WORK_DANWEI result or from a loaded record. submit3 sends workUnit as
     * orgName and workUnitId as both workUnitId and orgId.
     */
    private String workUnit, workUnitId;
    private Dialog loadingdialog;
    /**
     * Written by the load thread and read by the handler after MESSAGE_GETCUSTOMERINFO_SUCCESS,
     * which is queued only after parsing has finished.
     */
    private PersonalClientInfo clientInfo;
    /**
     * Free text returned alongside the interest and investment selections; it is sent as
     * interestMore and investDesc and counts toward the interest check in checkData.
     */
    private String orderInterest = "", orderIvest = "";
    /**
     * selectDialog is replaced on every setSelectedDialog call. Its item listener dismisses
     * whatever the field holds, which is the dialog just built because callers show it straight
     * away.
     */
    private AlertDialog closeDialog, selectDialog;
    /**
     * Values of Message.what that the handler switches on; the worker threads send only these
     * codes.
     */
    private final static int MESSAGE_GETCUSTOMERINFO_SUCCESS = 2001;
    private final static int MESSAGE_GETCUSTOMERINFO_ERROR = 2002;
    private final static int MESSAGE_SUBMIT_SUCCESS = 2003;
    private final static int MESSAGE_SUBMIT_ERROR = 2004;
    private final static int MESSAGE_UPDATE_SUCCESS = 2005;
    private final static int MESSAGE_UPDATE_ERROR = 2006;
    private final static int MESSAGE_PERSONAL_SUCCESS = 2007;

    private MyHttpFactory factory;
    /**
     * Request parameters. In edit mode the load thread fills it with the record's current values,
     * and submit3 then overwrites the keys it knows. Keys that submit3 never writes, such as
     * enpCtFlag or citizenship, are posted with the loaded values.
     */
    private Map<String, Object> dataMap = new HashMap<String, Object>();
    /**
     * Optional contact passed in the intent. initContact copies its name and phones into the form,
     * and a matching loaded record gets its extra phones merged in.
     */
    private PersonContactDto pcd;
    /**
     * Optional card data passed in the intent; it seeds name, phone, email and job_et, and
     * triggers a name lookup in onCreate.
     */
    private CamerCardDto ccd;
    private ListView phones_lv;
    /**
     * Backs cadapter and always holds at least one row so an input row is shown. submitContactList
     * serializes the whole list as contactDataListStr.
     */
    private List<PersonalCustomerContact> contactList = new ArrayList<PersonalCustomerContact>();
    private ContactAdapter cadapter;

    private ListView zhiwu_lv;
    /**
     * Backs ortheradapter and starts with one empty PersonalCustomerSocialPostn. It is serialized
     * as socialPostnDataListStr, blank rows included.
     */
    private List<PersonalCustomerSocialPostn> zhiwuList = new ArrayList<PersonalCustomerSocialPostn>();
    private OrtherAdapter ortheradapter;
    /**
     * Paths relative to AppState.Base_url; each request is posted through factory.getResultByPOST
     * with a parameter map.
     */
    private static final String SEARCH_URL = "do/app/customer/queryPersonalClientInfo.do"; // 搜索
    private static final String EDIT_URL = "do/app/customer/editCustomer.do"; // 编辑
    private static final String CREATE_URL = "do/app/customer/createCustomer.do"; // 新增
    private static final String QUERY_SAME_URL = "do/app/customer/querySameNameCustomer.do"; // 同名

    /**
     * Receives the position of the item tapped in a setSelectedDialog list; each caller uses it to
     * index its own label array.
     */
    public static interface AlertDialogCallBack {
        public void onselected(int index);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_customer);

        factory = new MyHttpFactory(this);
        gson = new Gson();
        // Only used by statistics, where "fromAddress" and "fromCard" pick the create label.
        from = getIntent().getStringExtra("from");
        editModle = getIntent().getIntExtra("editModle", 0);
        pcd = (PersonContactDto) getIntent().getSerializableExtra("pcd");
        ccd = (CamerCardDto) getIntent().getSerializableExtra("ccd");

        handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Util.dismissDialog(loadingdialog);
                switch (msg.what) {
                // Fills the widgets from the parsed record. Risk codes K, S and R are turned back
                // into the labels that getRiskCode maps; any other code leaves risk_spinner as it
                // was.
                case MESSAGE_GETCUSTOMERINFO_SUCCESS:
                    if (clientInfo != null) {
                        customer_name_tv.setText(clientInfo.getPsAccntName());
                        // When card data seeded the form, the cursor is moved to the end of the
                        // name that was just replaced.
                        if (ccd != null) {
                            Selection.setSelection(customer_name_tv.getText(),
                                    customer_name_tv.getText().length());
                        }
                        customer_phone_edit.setText(clientInfo.getMobile());
                        sex_radio.setText(clientInfo.getSexStr());
                        if ("K".equals(clientInfo.getRiskPrefer()))
                            risk_spinner.setText("保守型");
                        else if ("S".equals(clientInfo.getRiskPrefer()))
                            risk_spinner.setText("稳健型");
                        else if ("R".equals(clientInfo.getRiskPrefer()))
                            risk_spinner.setText("激进型");

                        // The load thread changed ilist, investlist and the free-text fields off
                        // the UI thread, so the summary views are redrawn here on the main thread.
                        setInterestStr();
                        setInvestStr();
                        setReligion();
                        fullView(clientInfo);
                    }

                    break;
                case MESSAGE_GETCUSTOMERINFO_ERROR:
                    Toast.makeText(PersonalCustomActivity.this, "获取客户信息失败",
                            Toast.LENGTH_SHORT).show();
                    break;
                // msg.obj carries the new psAccntId read from resultBody, and statistics records
                // it against that id.
                case MESSAGE_SUBMIT_SUCCESS:
                    Toast.makeText(PersonalCustomActivity.this, "提交成功",
                            Toast.LENGTH_SHORT).show();
                    if (!StringHelp.isEmpty(msg.obj + "")) {
                        statistics(msg.obj + "");
                    }
                    // 1111 tells the caller the save went through; back() finishes with 1112
                    // instead.
                    setResult(1111);
                    finish();
                    break;
                // msg.obj holds the server retMsg or a fixed failure text, shown when non-empty.
                case MESSAGE_SUBMIT_ERROR:
                    if (!StringHelp.isEmpty(msg.obj + "")) {
                        Toast.makeText(PersonalCustomActivity.this,
                                msg.obj + "", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // The edit result intent hands back the record id and the name currently in the
                // field, so the caller can refresh its own display.
                case MESSAGE_UPDATE_SUCCESS:
                    Toast.makeText(PersonalCustomActivity.this, "修改成功",
                            Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.putExtra("customerId", psAccntId);
                    intent.putExtra("customerName", customer_name_tv.getText()
                            + "");
                    statistics(psAccntId);
                    setResult(1111, intent);
                    finish();
                    break;
                case MESSAGE_UPDATE_ERROR:
                    if (!StringHelp.isEmpty(msg.obj + "")) {
                        Toast.makeText(PersonalCustomActivity.this,
                                msg.obj + "", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // The lookup found at least one entry; the adapter already shares tongmingList, so
                // a refresh followed by show is enough.
                case MESSAGE_PERSONAL_SUCCESS:
                    padapter.notifyDataSetChanged();
                    tongmingDialog.show();
                    break;
                default:
                    break;
                }
            }
        };
        // Both asset lists are needed before setInterestStr and setInvestStr run in create mode
        // further down.
        initInterestList();
        initInvestList();
        initTitle();
        initView();
        // Contact seeding runs before the ccd block, so when both extras are present the card's
        // name, phone, email and job overwrite the contact's.
        if (pcd != null) {
            initContact();
        }
        if (ccd != null) {
            customer_phone_edit.setText(ccd.phone);
            email_et.setText(ccd.email);
            customer_name_tv.setText(ccd.name);
            // Moves the cursor to the end of the card name. ccd.dept is put into job_et, which
            // submit3 sends as postn.
            Selection.setSelection(customer_name_tv.getText(), ccd.name.length());
            job_et.setText(ccd.dept);
            searchTongmingPerson();
        }
        // Create mode collapses all four sections with the right_blue arrow; edit mode expands
        // them inside getCustomerInfoById.
        if (editModle == 0) {
            title.setText("新增个人客户");
            base_info.setVisibility(View.GONE);
            contact_info.setVisibility(View.GONE);
            resume_info.setVisibility(View.GONE);
            investment_info.setVisibility(View.GONE);
            customer_base_iv.setImageResource(R.drawable.right_blue);
            customer_contact_iv.setImageResource(R.drawable.right_blue);
            customer_resume_iv.setImageResource(R.drawable.right_blue);
            customer_investment_iv.setImageResource(R.drawable.right_blue);
            setInterestStr();
            setInvestStr();
        } else {
            title.setText("编辑个人客户");
            psAccntId = getIntent().getStringExtra("customerId");
            getCustomerInfoById(psAccntId);
        }

        // 统计信息：新增客户-个人客户-浏览
        StatisticsUtil.statistics("新建客户-个人客户", "新建客户", "all", "psClient", "all", "browse", getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a loading dialog that is still showing from outliving its window
        // when the activity goes away.
        Util.dismissDialog(loadingdialog);
        super.onDestroy();
    }

    /**
     * Splits the contact's phones by type. The first type-2 number becomes the main mobile and the
     * second becomes a mobilePhone row; further type-2 numbers are dropped. Type 1 adds a
     * homePhone row and any other type adds a workPhone row. Example: [1:"a", 2:"b", 2:"c", 3:"d"]
     * gives main "b" and rows home "a", mobile "c", work "d".
     */
    private void initContact() {
        customer_name_tv.setText(pcd.getName());
        List<PersonContactPhoneDto> pcpdList = pcd.getPhoneList();
        String[] phones = new String[2];
        int index = 0;
        contactList.clear();
        for (int i = 0; i < pcpdList.size(); i++) {
            if (pcpdList.get(i).getPhoneType() == 2) {// 手机号
                if (index <= 1) {
                    phones[index] = pcpdList.get(i).getPhone();
                    if (index == 0) {
                        customer_phone_edit.setText(phones[0]);
                    }
                    if (1 == index && !StringHelp.isEmpty(phones[1])) {
                        contactList.add(new PersonalCustomerContact("mobilePhone", phones[1],
                                "mobilePhone", phones[1]));
                    }
                    index++;

                }
            }
            if (pcpdList.get(i).getPhoneType() == 1) {// 家庭号码
                String homePhone = pcpdList.get(i).getPhone();
                if (!StringHelp.isEmpty(homePhone)) {
                    contactList.add(new PersonalCustomerContact("homePhone", homePhone,
                            "homePhone", homePhone));
                }

            } else if (pcpdList.get(i).getPhoneType() == 1
                    || pcpdList.get(i).getPhoneType() == 2)
                continue;
            else {
                String workPone = pcpdList.get(i).getPhone();
                if (!StringHelp.isEmpty(workPone)) {
                    contactList.add(new PersonalCustomerContact("workPhone", workPone,
                            "workPhone", workPone));
                }
            }
        }
        // Fallback when the first type-2 slot is empty. With no usable mobile at all, the first
        // phone of any type becomes the main number and rows holding that same number are removed;
        // i-- keeps the index on the element that slid into the removed slot. Otherwise the second
        // mobile is used.
        if (StringHelp.isEmpty(phones[0])) // 没有手机号
        {
            if (StringHelp.isEmpty(phones[1])) // 两个手机号都没有时取第一个号码
            {
                if (pcpdList.size() > 0) {
                    customer_phone_edit.setText(pcpdList.get(0).getPhone());
                    // 去掉相同号码
                    for (int i = 0; i < contactList.size(); i++) {
                        if (contactList.get(i).getPhoneNum()
                                .equals(pcpdList.get(0).getPhone())) {
                            contactList.remove(i);
                            i--;
                        }
                    }
                }
            } else {
                customer_phone_edit.setText(phones[1]);
            }
        }
        // Guarantees one blank mobile row so the contact list always shows an input.
        if (contactList.size() == 0)
            contactList.add(new PersonalCustomerContact("mobilePhone", "",
                    "mobilePhone", ""));
        Selection.setSelection(customer_name_tv.getText(), customer_name_tv
                .getText().toString().length());
        cadapter.notifyDataSetChanged();
        setContactListViewChange();
        // Runs a name lookup for the seeded name, which can offer existing records to edit.
        searchTongmingPerson();
    }

    /**
     * Adds a row only when no existing row holds exactly the same phone string. The type is
     * ignored in the test, so a number already present as work is not added again as mobile.
     */
    private void addPhone(String phone, String contactType,
                          List<PersonalCustomerContact> list) {
        boolean isContains = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getPhoneNum().equals(phone)) {
                isContains = true;
                break;
            }
        }
        if (!isContains) {

            list.add(new PersonalCustomerContact(contactType, phone,
                    contactType, phone));
        }
    }

    /**
     * The two right-side buttons are hidden and rightText2 becomes the submit trigger; both it and
     * the back button route into onClick.
     */
    private void initTitle() {
        View view = findViewById(R.id.right_button1);
        view.setVisibility(View.GONE);
        view = findViewById(R.id.right_button2);
        view.setVisibility(View.GONE);
        cancelButton = (ImageButton) findViewById(R.id.title_back_btn);
        cancelButton.setOnClickListener(this);
        submitButton = (TextView) findViewById(R.id.rightText2);
        submitButton.setOnClickListener(this);
        title = (TextView) findViewById(R.id.biaoti_title);
        cancelButton.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        submitButton.setText("提交");
        cancelButton.setImageResource(R.drawable.back);
    }

    /**
     * The loading, lookup and location dialogs are created first. locationUtil.dialog is reused by
     * the native place, home and work address pickers.
     */
    private void initView() {
        loadingdialog = Util.getLoadingDialog(this, "加载中");
        tongmingDialog = getTongmingDialog();
        locationUtil = new LocationUtil(this);
        locationUtil.getLocationDialog();

        selectInterestTv = (TextView) findViewById(R.id.select_interest_tv);
        selectInterestTv.setOnClickListener(this);
        interest_list_et = (TextView) findViewById(R.id.interest_list_et);
        interest_listmore_et = (TextView) findViewById(R.id.interest_listmore_et);
        interest_line_tv = (TextView) findViewById(R.id.textView33);
        textView13 = (TextView) findViewById(R.id.textView13);
        customer_name_tv = (EditText) findViewById(R.id.customer_name_tv);
        // On leaving the name field with non-empty text that differs from tempCustomerName, a
        // lookup starts. Returning focus and leaving with the same name does nothing.
        customer_name_tv
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus
                                && !StringHelp.isEmpty(customer_name_tv.getText() + "")) {// 查询客户同名
                            if (!tempCustomerName.equals(customer_name_tv
                                    .getText() + "")) {
                                searchTongmingPerson();
                            }
                        }
                    }
                });
        customer_phone_edit = (EditText) findViewById(R.id.customer_phone_edit);
        // On leaving the field with any length other than 11, empty included, a warning appears;
        // 更正 puts focus back in the field and 确定 just closes the dialog.
        customer_phone_edit
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus
                                && customer_phone_edit.getText().length() != 11) {
                            new AlertDialog.Builder(PersonalCustomActivity.this)
                                    .setTitle("提示")
                                    .setMessage(
                                            "您输入的号码:"
                                                    + customer_phone_edit
                                                    .getText()
                                                    + "不是11位,请确认是否正确")
                                    .setNegativeButton("确定", null)
                                    .setPositiveButton("更正",
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    customer_phone_edit
                                                            .requestFocus();
                                                }


                                            }).create().show();
                        }
                    }
                });
        sex_radio = (TextView) findViewById(R.id.sex_tv);
        sex_radio.setOnClickListener(this);
        risk_spinner = (TextView) findViewById(R.id.risk_spinner);
        risk_spinner.setOnClickListener(this);

        findViewById(R.id.imageView3).setOnClickListener(this);
        findViewById(R.id.imageView2).setOnClickListener(this);
        findViewById(R.id.imageView1).setOnClickListener(this);
        // 个人信息
        base_guoji_tv = (TextView) findViewById(R.id.base_guoji_tv);
        card_type_tv = (TextView) findViewById(R.id.card_type_tv);
        id_cardtype_iv = (ImageView) findViewById(R.id.id_cardtype_iv);
        id_card_et = (EditText) findViewById(R.id.id_card_et);
        // These checks act only when the card type label is 身份证. From 6 characters locationUtil
        // derives the native place, and from 14 characters the birthday is cut from positions 6 to
        // 13. Example "123456199003071234": "1990"+"-"+"03"+"-"+"07" gives "1990-03-07".
        id_card_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() >= 6
                        && "身份证".equals(card_type_tv.getText() + "")) {
                    String str = locationUtil.getJiguanByCardId(s + "");
                    if (!StringHelp.isEmpty(str))
                        jiguan_et.setText(str);
                }
                if (s.length() >= 14
                        && "身份证".equals(card_type_tv.getText() + "")) {
                    String bstr = "";
                    try {
                        bstr = s.subSequence(6, 10) + "-"
                                + s.subSequence(10, 12) + "-"
                                + s.subSequence(12, 14);
                    } catch (Exception e) {

                    }
                    birthday_tv.setText(bstr);
                }
                // At exactly 18 characters the digit at index 16 sets the sex, even for 女 and odd
                // for 男, whatever the card type. In the example it is '3', giving 男. A non-digit
                // throws inside parseInt, which is caught, so the sex stays as it was.
                int length = s.length();
                try {
                    if (length == 18) // 18为身份证位数
                    {
                        int sex = Integer.parseInt(s.subSequence(16, 17) + "");
                        if (sex % 2 == 0)
                            sex_radio.setText("女");
                        else
                            sex_radio.setText("男");
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The watcher above reads jiguan_et and birthday_tv only when text changes, so these
        // lookups must happen before any code sets text into id_card_et.
        jiguan_et = (TextView) findViewById(R.id.jiguan_et);
        birthday_tv = (TextView) findViewById(R.id.birthday_tv);
        weixin_et = (EditText) findViewById(R.id.weixin_et);
        phones_lv = (ListView) findViewById(R.id.phones_lv);
        // Seed row so the contact list shows one input even before any data arrives.
        contactList.add(new PersonalCustomerContact("", "", "mobilePhone", ""));
        cadapter = new ContactAdapter(this, contactList);
        phones_lv.setAdapter(cadapter);
        setContactListViewChange();
        email_et = (EditText) findViewById(R.id.email_et);
        homeaddress_et = (TextView) findViewById(R.id.homeaddress_et);
        homeaddress_detail_et = (EditText) findViewById(R.id.homeaddress_detail_et);
        dept_et = (EditText) findViewById(R.id.dept_et);
        job_et = (EditText) findViewById(R.id.job_et);
        shouru_tv = (TextView) findViewById(R.id.shouru_tv);
        work_danwei_tv = (TextView) findViewById(R.id.work_danwei_tv);
        work_address_tv = (TextView) findViewById(R.id.work_address_tv);
        work_address_et = (EditText) findViewById(R.id.work_address_et);
        xueli_tv = (TextView) findViewById(R.id.xueli_tv);
        xueli_et = (EditText) findViewById(R.id.xueli_et);
        zhongjiao_tv = (TextView) findViewById(R.id.zhongjiao_tv);
        zhongjiao_other_tv = (EditText) findViewById(R.id.zhongjiao_other_tv);
        marry_et = (TextView) findViewById(R.id.marry_et);
        zhiwu_lv = (ListView) findViewById(R.id.zhiwu_lv);

        // Seed row for the position list, kept for the same reason as the contact seed row.
        zhiwuList.add(new PersonalCustomerSocialPostn());
        ortheradapter = new OrtherAdapter(this, zhiwuList);
        zhiwu_lv.setAdapter(ortheradapter);
        setZhiwuListViewChange();
        // 投资经历
        touzijingli_tv = (TextView) findViewById(R.id.touzijingli_tv);
        touzijinglis_tv = (TextView) findViewById(R.id.touzijinglis_tv);
        touzijingli_more_tv = (TextView) findViewById(R.id.touzijingli_more_tv);
        touzijingli_line = (TextView) findViewById(R.id.invest_line5);
        invest_line1 = (TextView) findViewById(R.id.invest_line1);
        kongzhicaifu_tv = (TextView) findViewById(R.id.kongzhicaifu_tv);
        touzijine_tv = (TextView) findViewById(R.id.touzijine_tv);
        // Every one of these ends up in onClick. Editable fields with no case there only trigger
        // clearAllFocus.
        base_guoji_tv.setOnClickListener(this);
        card_type_tv.setOnClickListener(this);
        id_cardtype_iv.setOnClickListener(this);
        id_card_et.setOnClickListener(this);
        jiguan_et.setOnClickListener(this);
        birthday_tv.setOnClickListener(this);
        weixin_et.setOnClickListener(this);
        email_et.setOnClickListener(this);
        homeaddress_et.setOnClickListener(this);
        homeaddress_detail_et.setOnClickListener(this);
        marry_et.setOnClickListener(this);
        dept_et.setOnClickListener(this);
        job_et.setOnClickListener(this);
        shouru_tv.setOnClickListener(this);
        work_danwei_tv.setOnClickListener(this);
        work_address_tv.setOnClickListener(this);
        work_address_et.setOnClickListener(this);
        xueli_tv.setOnClickListener(this);
        xueli_et.setOnClickListener(this);
        zhongjiao_tv.setOnClickListener(this);
        touzijingli_tv.setOnClickListener(this);
        touzijinglis_tv.setOnClickListener(this);
        kongzhicaifu_tv.setOnClickListener(this);
        touzijine_tv.setOnClickListener(this);
        // 基本信息
        customer_base_iv = (ImageView) findViewById(R.id.customer_base_iv);
        customer_base_title = (TextView) findViewById(R.id.customer_base_title);
        customer_base_title.setOnClickListener(this);
        base_info = findViewById(R.id.base_info);
        // 联系方式
        customer_contact_iv = (ImageView) findViewById(R.id.customer_contact_iv);
        customer_contact_title = (TextView) findViewById(R.id.customer_contact_title);
        customer_contact_title.setOnClickListener(this);
        contact_info = findViewById(R.id.contact_info);
        // 个人履历
        customer_resume_iv = (ImageView) findViewById(R.id.customer_resume_iv);
        customer_resume_title = (TextView) findViewById(R.id.customer_resume_title);
        customer_resume_title.setOnClickListener(this);
        resume_info = findViewById(R.id.resume_info);
        // 客户投资
        customer_investment_iv = (ImageView) findViewById(R.id.customer_investment_iv);
        customer_investment_title = (TextView) findViewById(R.id.customer_investment_title);
        customer_investment_title.setOnClickListener(this);
        investment_info = findViewById(R.id.investment_info);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the same confirmation as the title back button. Returning true
        // consumes the event, so the activity closes only from the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the asset one byte at a time into a buffer, decodes it as UTF-8 and parses it into a
     * list of InterestEntity. On an IOException the error is logged and ilist stays the empty list
     * set at declaration.
     */
    private void initInterestList() {
        try {
            InputStream is = getAssets().open("interest.json");
            BufferedInputStream bis = new BufferedInputStream(is);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int c = bis.read();
            while (c != -1) {
                baos.write(c);
                c = bis.read();
            }
            bis.close();
            String str = new String(baos.toByteArray(), "UTF-8");
            ilist = gson.fromJson(str,
                    new TypeToken<List<InterestEntity>>() {
                    }.getType());
        } catch (IOException e) {
            FcLog.e(TAG, e.toString());
        }
    }

    /**
     * Same reading and parsing as initInterestList, but for invest.json into investlist.
     */
    private void initInvestList() {
        try {
            InputStream is = getAssets().open("invest.json");
            BufferedInputStream bis = new BufferedInputStream(is);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int c = bis.read();
            while (c != -1) {
                baos.write(c);
                c = bis.read();
            }
            bis.close();
            String str = new String(baos.toByteArray(), "UTF-8");
            investlist = gson.fromJson(str,
                    new TypeToken<List<InterestEntity>>() {
                    }.getType());
        } catch (IOException e) {
            FcLog.e(TAG, e.toString());
        }
    }

    /**
     * The result comes from the label sex_radio shows at call time. 男 gives M; anything else,
     * including 请选择 or an empty label, gives F.
     */
    private String getSexCode(String sexName) {
        String sexCode = "";
        if ("男".equals(sex_radio.getText() + "")) {
            sexCode = "M";
        } else {
            sexCode = "F";
        }
        return sexCode;
    }

    /**
     * Reads the current risk_spinner label: 保守型 gives K, 稳健型 S and 激进型 R. An unset label gives an
     * empty string, though checkData blocks an empty label before submit.
     */
    private String getRiskCode(String riskName) {
        String riskCode = "";
        if ("保守型".equals(risk_spinner.getText() + "")) {
            riskCode = "K";
        } else if ("稳健型".equals(risk_spinner.getText() + "")) {
            riskCode = "S";
        } else if ("激进型".equals(risk_spinner.getText() + "")) {
            riskCode = "R";
        }
        return riskCode;
    }

    /**
     * checkData returns true when a check failed and its toast has been shown. Otherwise only the
     * first mobile row with a non-empty number under 11 characters raises a dialog: 确定 goes on to
     * submit2 without looking at later rows, and 更正 flags just that row as focused and refreshes
     * the list.
     */
    private void submit() {
        if (!checkData()) {
            for (int i = 0; i < contactList.size(); i++) {
                if (!StringHelp.isEmpty(contactList.get(i).getPhoneNum())
                        && "mobilePhone".equals(contactList.get(i).getContactType()) && contactList.get(i).getPhoneNum().length() < 11) {
                    final int position = i;
                    new AlertDialog.Builder(PersonalCustomActivity.this)
                            .setTitle("提示")
                            .setMessage(
                                    "您输入的号码:"
                                            + contactList.get(i)
                                            .getPhoneNum()
                                            + "不是11位,请确认是否正确")
                            .setNegativeButton("确定",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            submit2();
                                        }
                                    })
                            .setPositiveButton("更正",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            for (int j = 0; j < contactList
                                                    .size(); j++)
                                                contactList.get(j).setFocus(
                                                        false);
                                            contactList.get(position)
                                                    .setFocus(true);
                                            cadapter.notifyDataSetChanged();
                                        }
                                    }).create().show();
                    return;
                }
            }
            submit2();
        }
    }

    /**
     * Checks the main mobile length. 确定 still submits unless the field is empty, 更正 returns focus,
     * and an 11-character number goes straight to submit3.
     */
    private void submit2() {
        if (customer_phone_edit.getText().toString().length() != 11) {
            new AlertDialog.Builder(PersonalCustomActivity.this)
                    .setTitle("提示")
                    .setMessage(
                            "您输入的号码:"
                                    + customer_phone_edit.getText()
                                    + "不是11位,请确认是否正确")
                    .setNegativeButton("确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    if (StringHelp.isEmpty(customer_phone_edit
                                            .getText().toString())) {
                                        Toast.makeText(
                                                PersonalCustomActivity.this,
                                                "手机号不能为空",
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        submit3();
                                    }
                                }
                            })
                    .setPositiveButton("更正",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    customer_phone_edit
                                            .requestFocus();
                                }
                            }).create().show();
        } else {
            submit3();
        }
    }

    /**
     * The loading dialog is shown on the UI thread before the worker starts; the handler dismisses
     * it when any result message arrives.
     */
    private void submit3() {
        if (loadingdialog != null)
            loadingdialog.show();
        new Thread(new Runnable() {

            @Override
            public void run() {
                dataMap.put("lastName", customer_name_tv.getText() + "");
                dataMap.put("mobile", customer_phone_edit.getText() + "");
                // The label texts are converted to codes by the lookup methods further down;
                // labels they do not know are sent as empty strings.
                dataMap.put("riskPrefer", getRiskCode(risk_spinner.getText() + ""));
                dataMap.put("sex", getSexCode(sex_radio.getText() + ""));
                dataMap.put("interestMore", orderInterest);
                setInterestData();
                dataMap.put("npCountryReg", base_guoji_tv.getText() + "");
                dataMap.put("idCardType", getCardTypeId(card_type_tv.getText()
                        + ""));
                dataMap.put("idCard", id_card_et.getText() + "");
                String jiguanStr = jiguan_et.getText() + "";
                try {
                    // Native place text "浙江-杭州" is sent as npProvinceReg 浙江 and npCityReg 杭州. Text
                    // without a hyphen is sent whole as the province with an empty city.
                    if (jiguanStr.contains("-")) {
                        dataMap.put("npProvinceReg", jiguanStr.split("-")[0]);
                        dataMap.put("npCityReg", jiguanStr.split("-")[1]);
                    } else {
                        dataMap.put("npProvinceReg", jiguanStr);
                        dataMap.put("npCityReg", "");
                    }
                } catch (Exception e) {

                }
                dataMap.put("birthDay", birthday_tv.getText() + "");
                dataMap.put("wechat", weixin_et.getText() + "");
                dataMap.put("email", email_et.getText() + "");
                dataMap.put("marry", getMarryId(marry_et.getText() + ""));
                dataMap.put("department", dept_et.getText() + "");
                dataMap.put("postn", job_et.getText() + "");
                dataMap.put("incoming", getIncomingId(shouru_tv.getText() + ""));
                dataMap.put("degree", xueli_tv.getText() + "");
                dataMap.put("school", xueli_et.getText() + "");
                // Every investment option is written as its own Y or N key before the free-text
                // investDesc.
                setInvestData();
                dataMap.put("investDesc", orderIvest);
                dataMap.put("treasureEvaluate", getTreasureEvaluateId(kongzhicaifu_tv
                        .getText() + ""));
                dataMap.put("investEvaluate", getinvestId(touzijine_tv.getText() + ""));
                // The chosen unit id is sent under both workUnitId and orgId.
                dataMap.put("workUnitId", workUnitId);
                dataMap.put("orgName", workUnit);
                dataMap.put("orgId", workUnitId);
                submitWorkAndHomeAddress();
                submitOtherList();
                submitContactList();
                submitZongjiao();
                // && binds before ||, so this reads (same name as tempCustomerName and isTongming)
                // or editModle already 1. Example: editModle 0, isTongming true and an unchanged
                // name gives 1, so the record is edited instead of created.
                if (!StringHelp.isEmpty(tempCustomerName)) {
                    if (tempCustomerName.equals(customer_name_tv.getText() + "")
                            && isTongming || editModle == 1) {
                        editModle = 1;
                    } else {
                        editModle = 0;
                    }
                }
                // Create posts an empty psAccntId; edit below posts the id of the loaded or picked
                // record.
                if (editModle == 0) // 新建客户
                {
                    dataMap.put("psAccntId", "");
                    JSONObject object = factory.getResultByPOST(AppState.Base_url
                            + CREATE_URL, dataMap);
                    try {
                        String resultCode = object.getString("resultCode");
                        // resultCode 000 means the call went through. retCode 100 is success and
                        // 200 carries a message in retMsg. Any other retCode reports a submit failure.
                        if ("000".equals(resultCode)) {
                            if ("100".equals(object.getJSONObject("resultBody")
                                    .getString("retCode"))) {
                                Message msg = Message.obtain();
                                msg.obj = object.getJSONObject("resultBody")
                                        .getString("psAccntId");
                                msg.what = MESSAGE_SUBMIT_SUCCESS;
                                handler.sendMessage(msg);
                            } else if ("200".equals(object.getJSONObject(
                                    "resultBody").getString("retCode"))) {
                                Message msg = Message.obtain();
                                msg.obj = object.getJSONObject("resultBody")
                                        .getString("retMsg");
                                msg.what = MESSAGE_SUBMIT_ERROR;
                                handler.sendMessage(msg);
                            } else {
                                Message msg = Message.obtain();
                                msg.obj = "提交失败";
                                msg.what = MESSAGE_SUBMIT_ERROR;
                                handler.sendMessage(msg);
                            }
                        } else if ("001".equals(resultCode)) {
                            handler.sendEmptyMessage(MESSAGE_SUBMIT_ERROR);
                        } else {
                            Message msg = Message.obtain();
                            msg.obj = "提交失败";
                            msg.what = MESSAGE_SUBMIT_ERROR;
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        Message msg = Message.obtain();
                        msg.obj = "提交失败";
                        msg.what = MESSAGE_SUBMIT_ERROR;
                        handler.sendMessage(msg);
                    }
                } else // 编辑客户
                {
                    // Same result handling as the create branch, but it reports through the UPDATE
                    // messages, whose success case returns the id and name to the caller.
                    dataMap.put("psAccntId", psAccntId);
                    JSONObject object = factory.getResultByPOST(AppState.Base_url
                            + EDIT_URL, dataMap);
                    try {
                        String resultCode = object.getString("resultCode");
                        if ("000".equals(resultCode)) {
                            if ("100".equals(object.getJSONObject("resultBody")
                                    .getString("retCode"))) {
                                handler.sendEmptyMessage(MESSAGE_UPDATE_SUCCESS);
                            } else if ("200".equals(object.getJSONObject(
                                    "resultBody").getString("retCode"))) {
                                Message msg = Message.obtain();
                                msg.obj = object.getJSONObject("resultBody")
                                        .getString("retMsg");
                                msg.what = MESSAGE_UPDATE_ERROR;
                                handler.sendMessage(msg);
                            } else {
                                Message msg = Message.obtain();
                                msg.obj = "修改失败";
                                msg.what = MESSAGE_UPDATE_ERROR;
                                handler.sendMessage(msg);
                            }
                        } else if ("001".equals(resultCode)) {
                            handler.sendEmptyMessage(MESSAGE_UPDATE_ERROR);
                        } else {
                            Message msg = Message.obtain();
                            msg.obj = "修改失败";
                            msg.what = MESSAGE_UPDATE_ERROR;
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        Message msg = Message.obtain();
                        msg.obj = "修改失败";
                        msg.what = MESSAGE_UPDATE_ERROR;
                        handler.sendMessage(msg);
                    }
                }
            }
        }).start();
    }

    /**
     * Returns true when a check fails, after its toast; false means all passed. Checks run in
     * order and stop at the first failure: name present, 2 to 80 characters and free of the listed
     * half- and full-width symbols; sex chosen and not 请选择; risk, wealth and investable-amount
     * labels set; at least one interest; email format if filled; and 18 characters for a filled
     * 身份证 number.
     */
    private boolean checkData() {
        boolean isHaveFavote; // 兴趣爱好是否选择
        String name = customer_name_tv.getText().toString();
        if (StringHelp.isEmpty("" + name)) {
            Toast.makeText(PersonalCustomActivity.this, "姓名不能为空",
                    Toast.LENGTH_SHORT).show();
            return true;
        } else if (name.length() < 2 || name.length() > 80
                || name.contains("~") || name.contains("!")
                || name.contains("#") || name.contains("$")
                || name.contains("%") || name.contains("^")
                || name.contains("*") || name.contains("\uff5e")
                || name.contains("\uff01") || name.contains("\uff03")
                || name.contains("\u00a5") || name.contains("\uff05")
                || name.contains("\uff0a")) {
            Toast.makeText(PersonalCustomActivity.this, "长度必须是2-80，不可以有特殊字符",
                    Toast.LENGTH_SHORT).show();
            return true;
        }

        String sexString = sex_radio.getText() + "";
        if (StringHelp.isEmpty("" + sexString) || "请选择".equals("" + sexString)) {
            Toast.makeText(PersonalCustomActivity.this, "请选择性别",
                    Toast.LENGTH_SHORT).show();
            return true;
        } else if (StringHelp.isEmpty(risk_spinner.getText().toString())) {
            Toast.makeText(PersonalCustomActivity.this, "请选择风险偏好",
                    Toast.LENGTH_SHORT).show();
            return true;
        } else if (StringHelp.isEmpty(kongzhicaifu_tv.getText().toString())) {
            Toast.makeText(PersonalCustomActivity.this, "请选择控制财富预估",
                    Toast.LENGTH_SHORT).show();
            return true;
        } else if (StringHelp.isEmpty(touzijine_tv.getText().toString())) {
            Toast.makeText(PersonalCustomActivity.this, "请选择可投资金额预估",
                    Toast.LENGTH_SHORT).show();
            return true;
        } else {
            // An interest counts when any ilist entry is selected or the free text orderInterest
            // is non-empty.
            isHaveFavote = false;
            for (int i = 0; i < ilist.size(); i++) {
                if (ilist.get(i).getSelected())
                    isHaveFavote = true;
            }
            if (StringHelp.isEmpty(orderInterest) && !isHaveFavote) {
                Toast.makeText(PersonalCustomActivity.this, "请至少选择一个兴趣爱好",
                        Toast.LENGTH_SHORT).show();
                return true;
            } else if (!StringHelp.isEmpty(email_et.getText() + "")
                    && !StringHelp.matcherTextEmail(email_et.getText() + "")) {
                Toast.makeText(PersonalCustomActivity.this, "您输入的邮箱格式不正确",
                        Toast.LENGTH_SHORT).show();
                return true;
            } else if (!StringHelp.isEmpty(id_card_et.getText() + "")
                    && "身份证".equals(card_type_tv.getText() + "")
                    && id_card_et.getText().length() != 18) {
                Toast.makeText(PersonalCustomActivity.this, "身份证校验不成功",
                        Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }

    /**
     * Interest and investment results replace the whole option list and its free text, mirror the
     * text into dataMap and redraw the summary. The country result sets the label, and the work
     * unit result stores both the name and the code later sent on submit.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case REQUEST_INTEREST:
            if (RESULT_INTEREST == resultCode) {
                ilist = (List<InterestEntity>) data
                        .getSerializableExtra("interestList");
                orderInterest = data.getStringExtra("orderInterest");
                dataMap.put("interestMore", orderInterest);
                setInterestStr();
                break;
            }
        case REQUEST_INVEST:
            if (RESULT_INVEST == resultCode) {
                investlist = (List<InterestEntity>) data
                        .getSerializableExtra("investList");
                orderIvest = data.getStringExtra("orderIvest");
                dataMap.put("investDesc", orderIvest);
                setInvestStr();
                break;
            }
        case REQUEST_COUNTRIES:
            if (RESULT_COUNTRIES == resultCode) {
                String guojiStr = data.getStringExtra("guoji");
                base_guoji_tv.setText(guojiStr);
            }
            break;
        case REQUEST_WORK_DANWEI:
            if (RESULT_WORK_DANWEI == resultCode) {
                workUnit = data.getStringExtra("accountName");
                workUnitId = data.getStringExtra("orgCode");
                work_danwei_tv.setText(workUnit);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Clearing focus first fires the focus listeners of fields losing focus; if the main mobile
     * field was focused, its length warning can appear along with whatever this tap opens.
     */
    @Override
    public void onClick(final View v) {
        // 清除焦点
        clearAllFocus();
        switch (v.getId()) {
        // The arrow icon and the label itself open the same two-item sex picker.
        case R.id.imageView3: {
            final String sexStrs[] = {"男", "女"};

            setSelectedDialog(sexStrs,
                    new AlertDialogCallBack() {

                        @Override
                        public void onselected(int index) {
                            sex_radio.setText(sexStrs[index]);
                        }
                    });
            selectDialog.show();
            break;
        }
        case R.id.sex_tv: {
            final String sexStrs[] = {"男", "女"};

            setSelectedDialog(sexStrs,
                    new AlertDialogCallBack() {

                        @Override
                        public void onselected(int index) {
                            sex_radio.setText(sexStrs[index]);
                        }
                    });
            selectDialog.show();
            break;
        }
        case R.id.imageView2: {
            final String riskStrs[] = {"保守型", "稳健型", "激进型"};
            setSelectedDialog(riskStrs,
                    new AlertDialogCallBack() {

                        @Override
                        public void onselected(int index) {
                            risk_spinner.setText(riskStrs[index]);
                        }
                    });
            selectDialog.show();
            break;
        }
        // The label and imageView1 both open InterestActivity in editType 0 with the current list
        // and free text, so earlier picks come back preselected.
        case R.id.select_interest_tv:
            Intent intent = new Intent(this, InterestActivity.class);
            intent.putExtra("editType", 0);
            intent.putExtra("interestList", (Serializable) ilist);
            intent.putExtra("orderInterest", orderInterest);
            startActivityForResult(intent, REQUEST_INTEREST);
            break;
        case R.id.imageView1:
            Intent intent1 = new Intent(this, InterestActivity.class);
            intent1.putExtra("editType", 0);
            intent1.putExtra("interestList", (Serializable) ilist);
            intent1.putExtra("orderInterest", orderInterest);
            startActivityForResult(intent1, REQUEST_INTEREST);
            break;
        // The picked label is stored as text and turned into a code by getTreasureEvaluateId, so
        // these labels must match that method's strings exactly or an empty code is sent.
        case R.id.kongzhicaifu_tv:
            final String kongzhicaifuStrs[] = {"1亿以下", "1亿-3亿", "3亿-5亿",
                    "5亿-10亿", "10亿-20亿", "20亿以上"};
            setSelectedDialog(kongzhicaifuStrs,
                    new AlertDialogCallBack() {

                        @Override
                        public void onselected(int index) {
                            kongzhicaifu_tv.setText(kongzhicaifuStrs[index]);
                        }
                    });
            selectDialog.show();
            break;
        // These labels must match getinvestId, which maps them in this order to "-1" through "-5".
        case R.id.touzijine_tv:
            final String touzijineStrs[] = {"1000万以下", "1000万-3000万",
                    "3000万-5000万", "5000万-1亿", "1亿以上"};
            setSelectedDialog(touzijineStrs,
                    new AlertDialogCallBack() {

                        @Override
                        public void onselected(int index) {
                            touzijine_tv.setText(touzijineStrs[index]);
                        }
                    });
            selectDialog.show();
            break;
        case R.id.risk_spinner:
            final String riskStrs[] = {"保守型", "稳健型", "激进型"};
            setSelectedDialog(riskStrs,
                    new AlertDialogCallBack() {

                        @Override
                        public void onselected(int index) {
                            risk_spinner.setText(riskStrs[index]);
                        }
                    });
            selectDialog.show();
            break;
        // Each section header flips its panel: GONE becomes VISIBLE with the down arrow, anything
        // else becomes GONE with right_blue.
        case R.id.customer_base_title:
            if (base_info.getVisibility() == View.GONE) {
                base_info.setVisibility(View.VISIBLE);
                customer_base_iv.setImageResource(R.drawable.down);
            } else {
                base_info.setVisibility(View.GONE);
                customer_base_iv.setImageResource(R.drawable.right_blue);
            }
            break;
        case R.id.customer_contact_title:
            if (contact_info.getVisibility() == View.GONE) {
                contact_info.setVisibility(View.VISIBLE);
                customer_contact_iv.setImageResource(R.drawable.down);
            } else {
                contact_info.setVisibility(View.GONE);
                customer_contact_iv.setImageResource(R.drawable.right_blue);
            }
            break;
        case R.id.customer_resume_title:
            if (resume_info.getVisibility() == View.GONE) {
                resume_info.setVisibility(View.VISIBLE);
                customer_resume_iv.setImageResource(R.drawable.down);
            } else {
                resume_info.setVisibility(View.GONE);
                customer_resume_iv.setImageResource(R.drawable.right_blue);
            }
            break;
        case R.id.customer_investment_title:
            if (investment_info.getVisibility() == View.GONE) {
                investment_info.setVisibility(View.VISIBLE);
                customer_investment_iv.setImageResource(R.drawable.down);
            } else {
                investment_info.setVisibility(View.GONE);
                customer_investment_iv.setImageResource(R.drawable.right_blue);
            }
            break;
        // The country picker gets the current label as guojiStr only when one is set, and returns
        // the pick under "guoji".
        case R.id.base_guoji_tv:
            Intent guojiintent = new Intent(this, MainActivity.class);
            if (!StringHelp.isEmpty(base_guoji_tv.getText() + "")) {
                guojiintent.putExtra("guojiStr", base_guoji_tv.getText() + "");
            }
            startActivityForResult(guojiintent, REQUEST_COUNTRIES);
            break;
        case R.id.id_cardtype_iv:
            final String idcardTypeStrs[] = {"身份证", "护照", "港澳通行证"};
            setSelectedDialog(idcardTypeStrs,
                    new AlertDialogCallBack() {

                        @Override
                        public void onselected(int index) {
                            card_type_tv.setText(idcardTypeStrs[index]);
                        }
                    });
            selectDialog.show();
            break;
        case R.id.card_type_tv:
            final String idcardTypeStrs2[] = {"身份证", "护照", "港澳通行证"};
            setSelectedDialog(idcardTypeStrs2,
                    new AlertDialogCallBack() {

                        @Override
                        public void onselected(int index) {
                            card_type_tv.setText(idcardTypeStrs2[index]);
                        }
                    });
            selectDialog.show();
            break;
        // Keeps only the first two hyphen parts: "A-B-C" becomes "A-B". A pick with no hyphen
        // throws inside the try, leaving the label unchanged, and the dialog is dismissed either
        // way. Each picker case replaces the shared listener, so the dialog writes to whichever
        // field opened it last.
        case R.id.jiguan_et:
            locationUtil.setOnLocationSelectedListener(new LocationUtil.OnLocationSelectedListener() {

                @Override
                public void onSelected(String str) {
                    try {
                        jiguan_et.setText(str.split("-")[0] + "-"
                                + str.split("-")[1]);
                    } catch (Exception e) {

                    }
                    locationUtil.dialog.dismiss();
                }

                @Override
                public void onCancel() {
                    locationUtil.dialog.dismiss();
                }
            });
            locationUtil.dialog.show();
            break;
        // Birthday text comes back from the picker as a string and is sent as birthDay unchanged.
        case R.id.birthday_tv:
            DateTimePickDialogUtil dateTimePicKerPop = new DateTimePickDialogUtil(
                    this, false, new DateTimePickDialogUtil.ResultTimecallback() {

                @Override
                public void onTimeResult(String time) {
                    birthday_tv.setText(time);
                }
            }, false);
            dateTimePicKerPop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            break;
        // The home region keeps the whole picked string, which submitWorkAndHomeAddress later
        // splits into province, city and area.
        case R.id.homeaddress_et:
            locationUtil.setOnLocationSelectedListener(new LocationUtil.OnLocationSelectedListener() {

                @Override
                public void onSelected(String str) {
                    homeaddress_et.setText(str);
                    locationUtil.dialog.dismiss();
                }

                @Override
                public void onCancel() {
                    locationUtil.dialog.dismiss();
                }
            });
            locationUtil.dialog.show();
            break;
        // editType 1 makes InterestActivity work on the investment list and its orderIvest text.
        case R.id.touzijingli_tv:
            Intent touzijingliintent = new Intent(this, InterestActivity.class);
            touzijingliintent.putExtra("editType", 1);
            touzijingliintent.putExtra("orderIvest", orderIvest);
            touzijingliintent.putExtra("investList", (Serializable) investlist);
            startActivityForResult(touzijingliintent, REQUEST_INVEST);
            break;
        case R.id.marry_et:
            // Labels map to M, S, D and W through getMarryId; they must stay in step with that
            // method.
            final String marryStrs[] = {"已婚", "未婚", "离婚", "丧偶"};
            setSelectedDialog(marryStrs,
                    new AlertDialogCallBack() {

                        @Override
                        public void onselected(int index) {
                            marry_et.setText(marryStrs[index]);
                        }
                    });
            selectDialog.show();
            break;
        case R.id.shouru_tv:
            // Same codes as the investment picker ("-1" to "-5") but different labels, mapped by
            // getIncomingId.
            final String shouruStrs[] = {"100万以下", "100万-1000万", "1000万-5000万",
                    "5000万-1亿", "1亿以上"};
            setSelectedDialog(shouruStrs,
                    new AlertDialogCallBack() {

                        @Override
                        public void onselected(int index) {
                            shouru_tv.setText(shouruStrs[index]);
                        }
                    });
            selectDialog.show();
            break;
        // The work unit is chosen in a web page and comes back as accountName and orgCode.
        case R.id.work_danwei_tv:
            Intent danweiIntent = new Intent(this, WebViewActivity.class);
            danweiIntent.putExtra("url", H5Url.BaseUrl
                    + "ecpub/searchCustomer.html");
            startActivityForResult(danweiIntent, REQUEST_WORK_DANWEI);
            break;
        case R.id.work_address_tv:
            locationUtil.setOnLocationSelectedListener(new LocationUtil.OnLocationSelectedListener() {

                @Override
                public void onSelected(String str) {
                    work_address_tv.setText(str);
                    locationUtil.dialog.dismiss();
                }

                @Override
                public void onCancel() {
                    locationUtil.dialog.dismiss();
                }
            });
            locationUtil.dialog.show();
            break;
        case R.id.xueli_tv:
            final String xueliStrs[] = {"博士", "硕士", "本科", "大专", "高中", "初中"};
            setSelectedDialog(xueliStrs,
                    new AlertDialogCallBack() {

                        @Override
                        public void onselected(int index) {
                            xueli_tv.setText(xueliStrs[index]);
                        }
                    });
            selectDialog.show();
            break;
        // 请选择 maps to an empty religion code. Only 其它 shows the free-text field, whose text is
        // then sent as religionMore.
        case R.id.zhongjiao_tv:
            final String zhongjiaoStrs[] = {"请选择", "佛教", "道教", "基督教", "天主教",
                    "伊斯兰教", "印度教", "其它"};
            setSelectedDialog(zhongjiaoStrs,
                    new AlertDialogCallBack() {

                        @Override
                        public void onselected(int index) {
                            zhongjiao_tv.setText(zhongjiaoStrs[index]);
                            if ("其它".equals(zhongjiaoStrs[index]))
                                zhongjiao_other_tv.setVisibility(View.VISIBLE);
                            else
                                zhongjiao_other_tv.setVisibility(View.GONE);
                        }
                    });
            selectDialog.show();
            break;
        case R.id.title_back_btn:
            back();
            break;
        case R.id.rightText2:
            submit();
            break;

        default:
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name reflects editModle at resume time, so a screen switched to edit by a
        // lookup pick reports as 编辑个人客户 from then on.
        if (editModle == 0)
            UmengUtil.umengPageStart(this, "新增个人客户");
        else
            UmengUtil.umengPageStart(this, "编辑个人客户");
    }

    /**
     * Only builds the dialog and stores it in selectDialog; callers must call selectDialog.show()
     * right after. A tap passes the item position to the callback and then dismisses the dialog.
     */
    private void setSelectedDialog(final String[] strs,
                                   final AlertDialogCallBack alertDialogCallBack) {
        selectDialog = new AlertDialog.Builder(this)
                .setSingleChoiceItems(
                        new ArrayAdapter(this,
                                android.R.layout.simple_list_item_1, strs), 0,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialogCallBack.onselected(which);
                                selectDialog.dismiss();
                            }
                        }).create();
    }

    /**
     * Joins the names of selected options with commas and cuts the trailing comma: A and B
     * selected gives "A,B". textView13 hides only when neither names nor free text exist, and
     * interest_line_tv stays visible only when both exist, because either empty side hides it.
     */
    private void setInterestStr() {
        interest_line_tv.setVisibility(View.VISIBLE);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < ilist.size(); i++) {
            if (ilist.get(i).getSelected())
                sb.append(ilist.get(i).getInterestName() + ",");
        }
        String str = sb.toString();
        if (str.length() < 1 && StringHelp.isEmpty(orderInterest))// 如果没有选择兴趣
        {
            textView13.setVisibility(View.GONE);
        } else {
            textView13.setVisibility(View.VISIBLE);
        }
        if (str.length() > 1) {
            str = str.substring(0, str.length() - 1);
            interest_list_et.setVisibility(View.VISIBLE);
        } else {
            interest_line_tv.setVisibility(View.GONE);
            interest_list_et.setVisibility(View.GONE);
        }
        if (!StringHelp.isEmpty(orderInterest)) {
            interest_listmore_et.setText(orderInterest);
            interest_listmore_et.setVisibility(View.VISIBLE);
        } else {
            interest_line_tv.setVisibility(View.GONE);
            interest_listmore_et.setVisibility(View.GONE);
        }
        interest_list_et.setText(str);
    }

    /**
     * Same layout rules as setInterestStr for investment picks: invest_line1 hides only when both
     * parts are empty, and touzijingli_line needs both parts present.
     */
    private void setInvestStr() {
        touzijingli_line.setVisibility(View.VISIBLE);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < investlist.size(); i++) {
            if (investlist.get(i).getSelected())
                sb.append(investlist.get(i).getInterestName() + ",");
        }
        String str = sb.toString();
        if (str.length() < 1 && StringHelp.isEmpty(orderIvest))// 如果没有选择投资经历
        {
            invest_line1.setVisibility(View.GONE);
        } else {
            invest_line1.setVisibility(View.VISIBLE);
        }
        if (str.length() > 1) {
            str = str.substring(0, str.length() - 1);
            touzijinglis_tv.setVisibility(View.VISIBLE);
        } else {
            touzijinglis_tv.setVisibility(View.GONE);
            touzijingli_line.setVisibility(View.GONE);
        }
        if (!StringHelp.isEmpty(orderIvest)) {
            touzijingli_more_tv.setText(orderIvest);
            touzijingli_more_tv.setVisibility(View.VISIBLE);
        } else {
            touzijingli_more_tv.setVisibility(View.GONE);
            touzijingli_line.setVisibility(View.GONE);
        }
        touzijinglis_tv.setText(str);
    }

    /**
     * 确认 dismisses the dialog, waits 300 ms on the calling thread, then finishes with result 1112;
     * 取消 only closes the dialog.
     */
    private void back() {
        closeDialog = new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("确认取消编辑吗?")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closeDialog.dismiss();
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                        }
                        setResult(1112);
                        finish();
                    }
                }).setNegativeButton("取消", null).create();
        closeDialog.show();
    }

    /**
     * Handles touches that no child view consumed. If any view has focus, the main mobile field
     * loses focus, which can fire its length warning, and the keyboard is hidden; the hide call's
     * result is returned as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View focusView = this.getCurrentFocus();
        if (focusView != null) {
            customer_phone_edit.clearFocus();
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return mInputMethodManager.hideSoftInputFromWindow(focusView
                    .getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Expands every section and shows loading, then on a worker thread posts accountId to
     * SEARCH_URL, adding detailInfoType "editMy" in edit mode. It parses resultBody.psAccntInfo
     * into clientInfo and copies the record into dataMap and the option lists. Any exception,
     * including a missing key, sends MESSAGE_GETCUSTOMERINFO_ERROR instead.
     */
    private void getCustomerInfoById(final String customerId) {
        base_info.setVisibility(View.VISIBLE);
        contact_info.setVisibility(View.VISIBLE);
        resume_info.setVisibility(View.VISIBLE);
        investment_info.setVisibility(View.VISIBLE);
        customer_base_iv.setImageResource(R.drawable.down);
        customer_contact_iv.setImageResource(R.drawable.down);
        customer_resume_iv.setImageResource(R.drawable.down);
        customer_investment_iv.setImageResource(R.drawable.down);
        if (loadingdialog != null)
            loadingdialog.show();
        new Thread(new Runnable() {

            @Override
            public void run() {

                Map<String, Object> map = new HashMap<String, Object>();
                map.put("accountId", customerId);
                if (editModle == 1)
                    map.put("detailInfoType", "editMy");
                JSONObject object = factory.getResultByPOST(AppState.Base_url
                        + SEARCH_URL, map);
                // Cleared before refilling so keys from a record loaded earlier, for example
                // before a second lookup pick, are not posted with this one.
                dataMap.clear();
                try {
                    clientInfo = gson.fromJson(object
                            .getJSONObject("resultBody")
                            .getJSONObject("psAccntInfo").toString(),
                            PersonalClientInfo.class);

                    dataMap.put("enpCtFlag", clientInfo.getEnpCtlFlag());
                    dataMap.put("enpSeniorMgrFlag",
                            clientInfo.getEnpseniorMgrFlag());
                    dataMap.put("enpContactFlag", clientInfo.getEnpContactFlag());
                    dataMap.put("citizenship", "");
                    dataMap.put("psAccnId", clientInfo.getPsAccntId());
                    dataMap.put("npCountryReg", clientInfo.getCountry());
                    dataMap.put("npProvinceReg", clientInfo.getProvince());
                    dataMap.put("npCityReg", clientInfo.getCity());
                    dataMap.put("lastName", clientInfo.getPsAccntName());
                    // Loading a record also moves tempCustomerName, so leaving the name field
                    // unchanged does not trigger another lookup.
                    tempCustomerName = clientInfo.getPsAccntName();
                    dataMap.put("birthDay", clientInfo.getBirthDay());
                    dataMap.put("sex", getSexCode(clientInfo.getSexStr()));
                    dataMap.put("marry", clientInfo.getMarry());
                    dataMap.put("degree", clientInfo.getDegree());
                    dataMap.put("school", clientInfo.getSchool());
                    dataMap.put("idCardType", clientInfo.getiDCarType());
                    dataMap.put("idCard", clientInfo.getiDCard());
                    dataMap.put("postn", clientInfo.getPostn());
                    dataMap.put("orgName", clientInfo.getWorkUnit());
                    workUnitId = clientInfo.getWorkUnitId();
                    workUnit = clientInfo.getWorkUnit();
                    dataMap.put("department", clientInfo.getDepartment());
                    dataMap.put("incoming", clientInfo.getIncoming());
                    dataMap.put("mobile", clientInfo.getMobile());
                    dataMap.put("wechat", clientInfo.getWechat());
                    dataMap.put("email", clientInfo.getEmail());
                    // Must run before the merges below and before fullView, which read the contact
                    // type and number that this fills from name and val.
                    initContactList();
                    // Merges the contact's phones only when its name equals the record name. Work
                    // numbers, the first mobile if it differs from the record mobile, the second
                    // mobile and the home number are each added through addPhone, which skips
                    // numbers already present.
                    if (pcd != null) {
                        if (clientInfo.getPsAccntName().equals(
                                pcd.getName())) {
                            List<PersonalCustomerContact> pplist = clientInfo
                                    .getContactList();
                            List<PersonContactPhoneDto> pcpdList = pcd
                                    .getPhoneList();
                            String[] phones = new String[2];
                            int index = 0;
                            String homePhone = "";
                            for (int i = 0; i < pcpdList.size(); i++) {
                                if (pcpdList.get(i).getPhoneType() == 2) {// 手机号
                                    if (index <= 1) {
                                        phones[index] = pcpdList.get(i)
                                                .getPhone();
                                        index++;

                                    }
                                } else if (pcpdList.get(i).getPhoneType() == 1)// 家庭号码
                                {
                                    homePhone = pcpdList.get(i).getPhone();
                                } else {
                                    String workPone = pcpdList.get(i)
                                            .getPhone();
                                    if (!StringHelp.isEmpty(workPone)) {
                                        addPhone(workPone, "workPhone",
                                                pplist);
                                    }
                                }
                            }
                            // Queued on the main looper before the success message, so the rows
                            // are cleared first and fullView then rebuilds them from clientInfo's
                            // merged contact list.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    contactList.clear();
                                    cadapter.notifyDataSetChanged();
                                }
                            });
                            if (!StringHelp.isEmpty(phones[0])
                                    && !clientInfo.getMobile().equals(
                                    phones[0])) {
                                addPhone(phones[0], "mobilePhone", pplist);
                            }
                            if (!StringHelp.isEmpty(phones[1])) {
                                addPhone(phones[1], "mobilePhone", pplist);
                            }
                            if (!StringHelp.isEmpty(homePhone)) {
                                addPhone(homePhone, "homePhone", pplist);
                            }
                            clientInfo.setContactList(pplist);
                        }
                    }
                    // A card phone is added as a mobile row only when the card name matches the
                    // record name and the phone differs from the record's main mobile.
                    if (ccd != null) {
                        if (clientInfo.getPsAccntName()
                                .equals(ccd.name)
                                && !StringHelp.isEmpty(ccd.phone)
                                && !clientInfo.getMobile().equals(
                                ccd.phone)) {
                            clientInfo.getContactList().add(
                                    new PersonalCustomerContact("mobilePhone",
                                            ccd.phone, "mobilePhone",
                                            ccd.phone));
                        }

                    }

                    dataMap.put("contactDataListStr",
                            gson.toJson(clientInfo.getContactList()));
                    try {
                        JSONArray array = new JSONArray();
                        // Baseline addresses in the same workAddr and homeAddr form that
                        // submitWorkAndHomeAddress builds; if either conversion throws, the key is
                        // left out and submit3 writes it later.
                        JSONObject workObject = new JSONObject(gson.toJson(clientInfo.getWorkAddr()));
                        workObject.put("addrType", "workAddr");
                        array.put(workObject);
                        JSONObject honeObject = new JSONObject(gson.toJson(clientInfo.getHomeAddr()));
                        honeObject.put("addrType", "homeAddr");
                        array.put(honeObject);
                        dataMap.put("addrAttrDataListStr", array);
                    } catch (Exception e) {

                    }
                    dataMap.put("socialPostnDataListStr",
                            gson.toJson(clientInfo
                                    .getSocialPostnList()));
                    dataMap.put("riskPrefer", clientInfo.getRiskPrefer());

                    dataMap.put("treasureEvaluate",
                            clientInfo.getTreasureEvaluate());
                    dataMap.put("investEvaluate", clientInfo.getInvestEvaluate());
                    // For each option, record entries whose name equals the option code set its
                    // flag: "Y" selects it and any other value clears it. Options with no matching
                    // entry keep the flag from the asset file.
                    for (int i = 0; i < ilist.size(); i++) {
                        for (int j = 0; j < clientInfo.getInterestList()
                                .size(); j++) {
                            if (ilist
                                    .get(i)
                                    .getInterestCode()
                                    .equals(clientInfo.getInterestList().get(j)
                                            .getName())) {
                                if ("Y".equals(clientInfo.getInterestList()
                                        .get(j).getVal()))
                                    ilist.get(i).setSelected(true);
                                else
                                    ilist.get(i).setSelected(false);
                            }
                        }
                    }
                    // The interestMore entry, when non-empty, restores the free-text interest and
                    // its dataMap value.
                    for (int i = 0; i < clientInfo.getInterestList().size(); i++) {
                        if ("interestMore".equals(clientInfo.getInterestList()
                                .get(i).getName())) {
                            if (!StringHelp.isEmpty(clientInfo.getInterestList()
                                    .get(i).getVal())) {
                                orderInterest = clientInfo.getInterestList()
                                        .get(i).getVal();
                                dataMap.put("interestMore", orderInterest);
                            }
                        }
                    }
                    // Same code matching as for interests, applied to the investment experience
                    // entries.
                    for (int i = 0; i < investlist.size(); i++) {
                        for (int j = 0; j < clientInfo
                                .getInvestExperienceList().size(); j++) {
                            if (investlist
                                    .get(i)
                                    .getInterestCode()
                                    .equals(clientInfo
                                            .getInvestExperienceList().get(j)
                                            .getName())) {
                                if ("Y".equals(clientInfo
                                        .getInvestExperienceList().get(j)
                                        .getVal()))
                                    investlist.get(i).setSelected(true);
                                else
                                    investlist.get(i).setSelected(false);
                            }
                        }
                    }
                    // The investDesc entry restores orderIvest, which submit3 later sends under
                    // investDesc.
                    for (int i = 0; i < clientInfo.getInvestExperienceList()
                            .size(); i++) {
                        if ("investDesc".equals(clientInfo
                                .getInvestExperienceList().get(i).getName())) {
                            if (!StringHelp.isEmpty(clientInfo
                                    .getInvestExperienceList().get(i).getVal())) {
                                orderIvest = clientInfo.getInvestExperienceList()
                                        .get(i).getVal();
                                dataMap.put("orderIvest", orderIvest);
                            }
                        }
                    }

                    handler.sendEmptyMessage(MESSAGE_GETCUSTOMERINFO_SUCCESS);
                } catch (Exception e) {
                    FcLog.e(TAG, e.toString());
                    handler.sendEmptyMessage(MESSAGE_GETCUSTOMERINFO_ERROR);
                }
            }
        }).start();
    }

    /**
     * Maps the religion label to its code; 请选择 or any unknown label gives an empty string.
     * getZongjiaoStr is its inverse and must stay in step with it.
     */
    private String getZongjiaoId(String zongjiaoName) {
        String zongjiaoId = "";
        if ("佛教".equals(zongjiaoName)) {
            zongjiaoId = "buddhism";
        } else if ("道教".equals(zongjiaoName)) {
            zongjiaoId = "daoism";
        } else if ("基督教".equals(zongjiaoName)) {
            zongjiaoId = "christianism";
        } else if ("天主教".equals(zongjiaoName)) {
            zongjiaoId = "catholicism";
        } else if ("伊斯兰教".equals(zongjiaoName)) {
            zongjiaoId = "islam";
        } else if ("印度教".equals(zongjiaoName)) {
            zongjiaoId = "hinduism";
        } else if ("其它".equals(zongjiaoName)) {
            zongjiaoId = "other";
        }
        return zongjiaoId;
    }

    private String getZongjiaoStr(String zongjiaoName) {
        String zongjiaoId = "";
        if ("buddhism".equals(zongjiaoName)) {
            zongjiaoId = "佛教";
        } else if ("daoism".equals(zongjiaoName)) {
            zongjiaoId = "道教";
        } else if ("christianism".equals(zongjiaoName)) {
            zongjiaoId = "基督教";
        } else if ("catholicism".equals(zongjiaoName)) {
            zongjiaoId = "天主教";
        } else if ("islam".equals(zongjiaoName)) {
            zongjiaoId = "伊斯兰教";
        } else if ("hinduism".equals(zongjiaoName)) {
            zongjiaoId = "印度教";
        } else if ("other".equals(zongjiaoName)) {
            zongjiaoId = "其它";
        }
        return zongjiaoId;
    }

    /**
     * Marriage label to code: 已婚 M, 未婚 S, 离婚 D, 丧偶 W; anything else gives an empty string.
     * getMarryStr reverses it.
     */
    private String getMarryId(String marryStr) {
        String marryId = "";
        if ("已婚".equals(marryStr)) {
            marryId = "M";
        } else if ("未婚".equals(marryStr)) {
            marryId = "S";
        } else if ("离婚".equals(marryStr)) {
            marryId = "D";
        } else if ("丧偶".equals(marryStr)) {
            marryId = "W";
        }
        return marryId;
    }

    private String getMarryStr(String marryId) {
        String marryStr = "";
        if ("M".equals(marryId)) {
            marryStr = "已婚";
        } else if ("S".equals(marryId)) {
            marryStr = "未婚";
        } else if ("D".equals(marryId)) {
            marryStr = "离婚";
        } else if ("W".equals(marryId)) {
            marryStr = "丧偶";
        }
        return marryStr;
    }

    /**
     * Card label to code; an unknown label gives an empty string.
     */
    private String getCardTypeId(String cardTypeStr) {
        String cardTypeId = "";
        if ("身份证".equals(cardTypeStr)) {
            cardTypeId = "IDCARD";
        } else if ("护照".equals(cardTypeStr)) {
            cardTypeId = "PASSPOST";
        } else if ("港澳通行证".equals(cardTypeStr)) {
            cardTypeId = "HKMCPOSS";
        }
        return cardTypeId;
    }

    /**
     * Unlike the other reverse mappings, an unknown or null code falls back to 身份证, so the card
     * type label is never blank after a load.
     */
    private String getCaedTypeStr(String typeId) {
        String cardTypeStr = "身份证";
        if ("IDCARD".equals(typeId)) {
            cardTypeStr = "身份证";
        } else if ("PASSPOST".equals(typeId)) {
            cardTypeStr = "护照";
        } else if ("HKMCPOSS".equals(typeId)) {
            cardTypeStr = "港澳通行证";
        }
        return cardTypeStr;
    }

    /**
     * Wealth labels map to "-1" through "-6" in picker order: "3亿-5亿" gives "-3".
     * getTreasureEvaluateStr reverses the mapping.
     */
    private String getTreasureEvaluateId(String TreasureEvaluateStr) {
        String TreasureEvaluateId = "";
        if ("1亿以下".equals(TreasureEvaluateStr)) {
            TreasureEvaluateId = "-1";
        } else if ("1亿-3亿".equals(TreasureEvaluateStr)) {
            TreasureEvaluateId = "-2";
        } else if ("3亿-5亿".equals(TreasureEvaluateStr)) {
            TreasureEvaluateId = "-3";
        } else if ("5亿-10亿".equals(TreasureEvaluateStr)) {
            TreasureEvaluateId = "-4";
        } else if ("10亿-20亿".equals(TreasureEvaluateStr)) {
            TreasureEvaluateId = "-5";
        } else if ("20亿以上".equals(TreasureEvaluateStr)) {
            TreasureEvaluateId = "-6";
        }
        return TreasureEvaluateId;
    }

    private String getTreasureEvaluateStr(String TreasureEvaluateStr) {
        String TreasureEvaluateId = "";
        if ("-1".equals(TreasureEvaluateStr)) {
            TreasureEvaluateId = "1亿以下";
        } else if ("-2".equals(TreasureEvaluateStr)) {
            TreasureEvaluateId = "1亿-3亿";
        } else if ("-3".equals(TreasureEvaluateStr)) {
            TreasureEvaluateId = "3亿-5亿";
        } else if ("-4".equals(TreasureEvaluateStr)) {
            TreasureEvaluateId = "5亿-10亿";
        } else if ("-5".equals(TreasureEvaluateStr)) {
            TreasureEvaluateId = "10亿-20亿";
        } else if ("-6".equals(TreasureEvaluateStr)) {
            TreasureEvaluateId = "20亿以上";
        }
        return TreasureEvaluateId;
    }

    /**
     * Investable-amount labels map to "-1" through "-5" in picker order; getinvestStr reverses it.
     */
    private String getinvestId(String investStr) {
        String investId = "";
        if ("1000万以下".equals(investStr)) {
            investId = "-1";
        } else if ("1000万-3000万".equals(investStr)) {
            investId = "-2";
        } else if ("3000万-5000万".equals(investStr)) {
            investId = "-3";
        } else if ("5000万-1亿".equals(investStr)) {
            investId = "-4";
        } else if ("1亿以上".equals(investStr)) {
            investId = "-5";
        }
        return investId;
    }

    private String getinvestStr(String investStr) {
        String investId = "";
        if ("-1".equals(investStr)) {
            investId = "1000万以下";
        } else if ("-2".equals(investStr)) {
            investId = "1000万-3000万";
        } else if ("-3".equals(investStr)) {
            investId = "3000万-5000万";
        } else if ("-4".equals(investStr)) {
            investId = "5000万-1亿";
        } else if ("-5".equals(investStr)) {
            investId = "1亿以上";
        }
        return investId;
    }

    /**
     * Uses the same "-1" to "-5" codes as the investment scale, but over income labels: "-3" means
     * 1000万-5000万 here, not 3000万-5000万, so codes are only meaningful per field.
     */
    private String getIncomingId(String investStr) {
        String incomingId = "";
        if ("100万以下".equals(investStr)) {
            incomingId = "-1";
        } else if ("100万-1000万".equals(investStr)) {
            incomingId = "-2";
        } else if ("1000万-5000万".equals(investStr)) {
            incomingId = "-3";
        } else if ("5000万-1亿".equals(investStr)) {
            incomingId = "-4";
        } else if ("1亿以上".equals(investStr)) {
            incomingId = "-5";
        }
        return incomingId;
    }

    private String getIncomingStr(String investId) {
        String incomingId = "";
        if ("-1".equals(investId)) {
            incomingId = "100万以下";
        } else if ("-2".equals(investId)) {
            incomingId = "100万-1000万";
        } else if ("-3".equals(investId)) {
            incomingId = "1000万-5000万";
        } else if ("-4".equals(investId)) {
            incomingId = "5000万-1亿";
        } else if ("-5".equals(investId)) {
            incomingId = "1亿以上";
        }
        return incomingId;
    }

    /**
     * Sends every option, not just the picked ones, each under its own code as a key with "Y" or
     * "N". Example: three options with only the second picked give keys c1=N, c2=Y, c3=N.
     */
    private void setInvestData() {
        for (int i = 0; i < investlist.size(); i++) {
            String selected;
            if (investlist.get(i).getSelected()) {
                selected = "Y";
            } else {
                selected = "N";
            }
            dataMap.put(investlist.get(i).getInterestCode(), selected);
        }
    }

    /**
     * Same Y/N encoding as setInvestData, applied to the interest options.
     */
    private void setInterestData() {
        for (int i = 0; i < ilist.size(); i++) {
            String selected;
            if (ilist.get(i).getSelected()) {
                selected = "Y";
            } else {
                selected = "N";
            }
            dataMap.put(ilist.get(i).getInterestCode(), selected);
        }
    }

    /**
     * The first religion entry holds the code. For "other", the second entry holds the free text.
     * An empty list or a missing second entry throws inside the try, leaving whatever was set
     * before the failing call.
     */
    private void setReligion() {
        if (clientInfo != null) {
            List<PersonalCustomerReligion> experiences = clientInfo
                    .getReligionList();
            if (experiences != null) {
                try {
                    String religionId = experiences.get(0).getVal();
                    if ("other".equals(religionId)) {
                        zhongjiao_tv.setText("其它");
                        zhongjiao_other_tv.setVisibility(View.VISIBLE);
                        zhongjiao_other_tv.setText(experiences.get(1).getVal());
                    } else {
                        zhongjiao_other_tv.setVisibility(View.GONE);
                        zhongjiao_tv.setText(getZongjiaoStr(religionId));
                    }
                } catch (Exception e) {

                }

            }
        }
    }

    /**
     * Copies each entry's name into contactType and its val into phoneNum, the fields that
     * addPhone, the merges and fullView read.
     */
    private void initContactList() {
        if (clientInfo != null) {
            List<PersonalCustomerContact> experiences = clientInfo
                    .getContactList();
            if (experiences != null) {
                for (int i = 0; i < experiences.size(); i++) {
                    experiences.get(i).setContactType(
                            experiences.get(i).getName());
                    experiences.get(i).setPhoneNum(experiences.get(i).getVal());
                }
            }
        }
    }

    /**
     * Each address is included only when its region text is set; a detail text without a region is
     * dropped. The country is always 中国. An empty array is still posted, replacing any baseline
     * addresses loaded for an edit.
     */
    private void submitWorkAndHomeAddress() {
        try {
            String homeAddrStr = homeaddress_et.getText() + "";
            String workAddrStr = work_address_tv.getText() + "";
            JSONArray array = new JSONArray();
            if (!StringHelp.isEmpty(workAddrStr)) {
                WorkAddr workAddr = new WorkAddr();
                workAddr.setAddrDetail(work_address_et.getText() + "");
                workAddr.setAddrType("workAddr");
                // Address text is read as hyphen-separated parts:
                // province-city-area. For example, 广东-深圳-南山 gives province 广东, city 深圳 and area
                // 南山. A missing or empty part is sent as an empty string.
                workAddr.setArea(addrPart(workAddrStr, 2));
                workAddr.setCity(addrPart(workAddrStr, 1));
                workAddr.setCountry("中国");
                workAddr.setProvince(addrPart(workAddrStr, 0));
                JSONObject workObject = new JSONObject(gson.toJson(workAddr));
                workObject.put("addrType", "workAddr");
                array.put(workObject);
            }
            if (!StringHelp.isEmpty(homeAddrStr)) {
                HomeAddr homeAddr = new HomeAddr();
                homeAddr.setAddrDetail(homeaddress_detail_et.getText() + "");
                homeAddr.setAddrType("homeAddr");
                homeAddr.setArea(addrPart(homeAddrStr, 2));
                homeAddr.setCity(addrPart(homeAddrStr, 1));

                homeAddr.setCountry("中国");
                homeAddr.setProvince(addrPart(homeAddrStr, 0));
                JSONObject honeObject = new JSONObject(gson.toJson(homeAddr));
                honeObject.put("addrType", "homeAddr");
                array.put(honeObject);
            }
            dataMap.put("addrAttrDataListStr", array);
        } catch (Exception e) {
        }

    }

    /**
     * The -1 limit keeps trailing empty parts, so "A-B-" yields three parts with an empty area
     * instead of two, and an index past the end returns an empty string.
     */
    private String addrPart(String addr, int index) {
        String[] parts = addr.split("-", -1);
        return index < parts.length ? parts[index] : "";
    }

    /**
     * Posts the whole position list as JSON, including the blank seed row if it is still there.
     */
    private void submitOtherList() {
        dataMap.put("socialPostnDataListStr", gson.toJson(zhiwuList));
    }

    private void submitContactList() {
        // Posts the visible contact rows as JSON, replacing the baseline contact list loaded for
        // an edit.
        dataMap.put("contactDataListStr", gson.toJson(contactList));
    }

    /**
     * religionMore is written only for 其它; for other choices any value already in dataMap stays.
     */
    private void submitZongjiao() {
        dataMap.put("religion", getZongjiaoId(zhongjiao_tv.getText() + ""));
        if ("其它".equals(zhongjiao_tv.getText() + ""))
            dataMap.put("religionMore", zhongjiao_other_tv.getText() + "");
    }

    /**
     * Clearing focus fires each field's focus listener. The name field is not cleared here, so
     * these taps never start a name lookup.
     */
    private void clearAllFocus() {
        customer_phone_edit.clearFocus();
        id_card_et.clearFocus();
        weixin_et.clearFocus();
        email_et.clearFocus();
        homeaddress_detail_et.clearFocus();
        dept_et.clearFocus();
        job_et.clearFocus();
        work_address_et.clearFocus();
        xueli_et.clearFocus();
    }

    /**
     * Region texts are rebuilt as province-city-area so that addrPart splits them back into the
     * same parts on submit. Setting id_card_et runs the ID watcher, which can overwrite native
     * place, birthday and sex. The native place and birthday lines below then restore the record
     * values, but only when the record has a province, and sex stays as the watcher set it.
     */
    private void fullView(PersonalClientInfo clientInfo) {
        base_guoji_tv.setText(clientInfo.getCountry());
        card_type_tv.setText(getCaedTypeStr(clientInfo.getiDCarType()));
        id_card_et.setText(clientInfo.getiDCard());
        if (!StringHelp.isEmpty(clientInfo.getProvince())) {
            if (!StringHelp.isEmpty(clientInfo.getCity())) {
                jiguan_et.setText(clientInfo.getProvince() + "-" + clientInfo.getCity());
            } else {
                jiguan_et.setText(clientInfo.getProvince());
            }

        }

        birthday_tv.setText(clientInfo.getBirthDay());
        weixin_et.setText(clientInfo.getWechat());
        email_et.setText(clientInfo.getEmail());
        if (clientInfo.getHomeAddr() != null) {
            if (!StringHelp.isEmpty(clientInfo.getHomeAddr().getProvince())) {
                homeaddress_et.setText(clientInfo.getHomeAddr().getProvince()
                        + "-" + clientInfo.getHomeAddr().getCity() + "-"
                        + clientInfo.getHomeAddr().getArea());
            }
            homeaddress_detail_et.setText(clientInfo.getHomeAddr()
                    .getAddrDetail());
        }

        // Rows are replaced only when the record has contacts; otherwise the rows already shown
        // stay.
        if (clientInfo.getContactList() != null
                && clientInfo.getContactList().size() != 0) {
            contactList.clear();
            for (int i = 0; i < clientInfo.getContactList().size(); i++) {
                contactList.add(new PersonalCustomerContact(clientInfo
                        .getContactList().get(i).getName(), clientInfo
                        .getContactList().get(i).getVal(), clientInfo
                        .getContactList().get(i).getName(), clientInfo
                        .getContactList().get(i).getVal()));
            }
            cadapter.notifyDataSetChanged();
            setContactListViewChange();
        }

        marry_et.setText(getMarryStr(clientInfo.getMarry()));
        dept_et.setText(clientInfo.getDepartment());
        job_et.setText(clientInfo.getPostn());
        shouru_tv.setText(getIncomingStr(clientInfo.getIncoming()));
        work_danwei_tv.setText(clientInfo.getWorkUnit());
        if (clientInfo.getWorkAddr() != null) {
            if (!StringHelp.isEmpty(clientInfo.getWorkAddr().getProvince())) {
                work_address_tv.setText(clientInfo.getWorkAddr().getProvince()
                        + "-" + clientInfo.getWorkAddr().getCity() + "-"
                        + clientInfo.getWorkAddr().getArea());

            }
            work_address_et.setText(clientInfo.getWorkAddr().getAddrDetail());
        }

        xueli_tv.setText(clientInfo.getDegree());
        xueli_et.setText(clientInfo.getSchool());
        // Position rows are replaced only when the record has some, keeping the seed row
        // otherwise.
        if (clientInfo.getSocialPostnList() != null
                && clientInfo.getSocialPostnList().size() != 0) {
            zhiwuList.clear();
            if (clientInfo.getSocialPostnList() != null) {
                for (int i = 0; i < clientInfo.getSocialPostnList().size(); i++) {
                    zhiwuList.add(clientInfo.getSocialPostnList().get(i));
                }
            }
            ortheradapter.notifyDataSetChanged();
            setZhiwuListViewChange();
        }
        // The wealth and investable-amount labels are set only when the record has a code, so an
        // empty code leaves the pickers blank and checkData asks for them.
        if (!StringHelp.isEmpty(clientInfo.getTreasureEvaluate())) {
            kongzhicaifu_tv.setText(getTreasureEvaluateStr(clientInfo
                    .getTreasureEvaluate()));
        }
        if (!StringHelp.isEmpty(clientInfo.getInvestEvaluate())) {
            touzijine_tv.setText(getinvestStr(clientInfo.getInvestEvaluate()));
        }
    }

    /**
     * Recomputes the contact ListView height from its rows; call it after contactList changes
     * size.
     */
    public void setContactListViewChange() {
        Util.setListViewHeightBasedOnChildren(phones_lv, cadapter, this);
    }

    /**
     * Same height update for the position list, needed after zhiwuList changes size.
     */
    public void setZhiwuListViewChange() {
        Util.setListViewHeightBasedOnChildren(zhiwu_lv, ortheradapter, this);
    }

    /**
     * Posts the current name to QUERY_SAME_URL on a worker thread and copies
     * resultBody.sameNameList into tongmingList. Only a non-empty list sends a message, which
     * shows the dialog. tempCustomerName takes the sent name before the response arrives, so a
     * failed lookup is not repeated for the same name. Errors are ignored.
     */
    private void searchTongmingPerson() {
        if (isSearch) {
            isSearch = false;
            new Thread(new Runnable() {

                @Override
                public void run() {

                    try {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("name", customer_name_tv.getText() + "");
                        map.put("detailInfoType", "editMy");
                        tempCustomerName = customer_name_tv.getText() + "";
                        JSONObject object = factory.getResultByPOST(
                                AppState.Base_url + QUERY_SAME_URL, map);
                        List<PersonalDto> tongmingListTemp = gson.fromJson(
                                object.getJSONObject("resultBody").getString(
                                        "sameNameList"),
                                new TypeToken<List<PersonalDto>>() {
                                }.getType());
                        tongmingList.clear();
                        for (int i = 0; i < tongmingListTemp.size(); i++) {
                            tongmingList.add(tongmingListTemp.get(i));
                        }
                        if (tongmingList.size() > 0) {
                            Message msg = Message.obtain();
                            msg.what = MESSAGE_PERSONAL_SUCCESS;
                            handler.sendMessage(msg);

                        }
                    } catch (Exception e) {


                    } finally {
                        isSearch = true;
                    }
                }
            }).start();
        }
    }

    /**
     * Picking an entry switches the form to editing that record: it sets the id, name, editModle 1
     * and the title, loads the record and marks isTongming. The dialog ignores taps outside but
     * can still be closed with back or the cancel button.
     */
    private Dialog getTongmingDialog() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_tonging_person, null);
        tongminglv = (ListView) view.findViewById(R.id.personals_lv);
        tongminglv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                psAccntId = tongmingList.get(position).getPsAccntId();
                tempCustomerName = tongmingList.get(position).getPsAccntName();
                editModle = 1;
                title.setText("编辑个人客户");
                getCustomerInfoById(psAccntId);
                tongmingDialog.dismiss();
                isTongming = true;
            }
        });
        padapter = new PersonalAdapter(this, tongmingList);
        tongminglv.setAdapter(padapter);
        Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tongmingDialog.dismiss();
            }
        });
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog width is computed as 80% of the screen, truncated to int: a 1080-pixel screen
        // gives 864.
        lp.width = (int) (0.8 * ScreenUtils
                .getScreenWidth(getApplicationContext()));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Source label from the "from" extra; read only by statistics.
     */
    private String from = "";

    /**
     * Records a save against objId, the new id or psAccntId. In create mode the label follows
     * from: fromAddress gives 通讯录新增, fromCard gives 名片扫描新增 and anything else gives 手动新增. Edit mode
     * records 编辑.
     */
    private void statistics(String objId) {
        String requestUrl = null;
        String currentWindowUrl = null;
        String nameBrowse = null;
        if (editModle == 0) {
            requestUrl = "新建客户-个人客户";
            currentWindowUrl = "新建客户";
            if ("fromAddress".equals(from)) {
                nameBrowse = "通讯录新增";
            } else if ("fromCard".equals(from)) {
                nameBrowse = "名片扫描新增";
            } else {
                nameBrowse = "手动新增";
            }
        } else {
            requestUrl = "新建客户-个人客户";
            currentWindowUrl = "新建客户";
            nameBrowse = "编辑";
        }
        if (requestUrl == null || currentWindowUrl == null) {
            return;
        }
        StatisticsUtil.statistics(requestUrl, currentWindowUrl, objId, "psClient", "single", nameBrowse, getApplicationContext());
    }
}
